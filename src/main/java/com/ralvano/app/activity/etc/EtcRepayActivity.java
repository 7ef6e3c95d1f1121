/*
 * Shows two balances and links to a repayment list and a record screen. onCreate injects the
 * views, keeps this as context, and sets up the title, a right-hand icon and the click handlers.
 * onResume calls sendData each time the screen resumes, so the balances reload whenever it comes
 * back into view, for example after returning from EtcRePayAllList. sendData applies the server
 * reply on the UI thread.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.ToolUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class EtcRepayActivity extends ManagerBaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tv_right)
    TextView tv_bz;
    @InjectView(R.id.repayYuE)
    TextView repayYuE;
    @InjectView(R.id.zongedu)
    TextView zongedu;
    @InjectView(R.id.btn_toPayetc)
    TextView btn_toPayetc;
    /**
     * Set to this in onCreate, which runs before onResume. sendData casts it back to
     * EtcRepayActivity to reach runOnUiThread.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_repay);
        ButterKnife.inject(this);
        context = this;
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        sendData();
    }

    private void sendData() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            params.put("token", PreferenceUtil.getSharedPreference(this, "token"));
        } catch (Exception e) {
        }
        // The dialog is dismissed after the try block, so it closes whether the reply succeeds,
        // fails or cannot be parsed.
        DialogToast.showLoading(this);
        controller.getPersonInfo(params, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcRepayActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.getString("code").equals("0")) {
                                if (response.has("data")) {
                                    JSONArray objArr = response.getJSONArray("data");
                                    // Reads the second element (index 1) of the data array:
                                    // accountBalanceL goes to repayYuE and accountBalance to
                                    // zongedu. An array with fewer than two entries throws into
                                    // the empty catch and leaves both views unchanged.
                                    JSONObject objectOne = objArr.getJSONObject(1);
                                    repayYuE.setText(ToolUtil.setTotalMoney(Double.parseDouble(objectOne.getString("accountBalanceL"))));
                                    zongedu.setText(ToolUtil.setTotalMoney(Double.parseDouble(objectOne.getString("accountBalance"))));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                        DialogToast.dismiss();
                    }
                });
            }
        });
    }


    protected void initView() {
        tvTitle51.setText("我的充呗");

        // The single space is drawn as the mingxi drawable through an ImageSpan covering index 0
        // to 1, which makes tv_bz show as an icon.
        ImageSpan span = new ImageSpan(this, R.drawable.mingxi);
        SpannableString sps = new SpannableString(" ");
        sps.setSpan(span, sps.length() - 1, sps.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_bz.setText(sps);
        tv_bz.setVisibility(View.VISIBLE);
        tv_bz.setOnClickListener(this);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btn_toPayetc.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_toPayetc:
                startActivity(new Intent(this, EtcRePayAllList.class));
                break;
            case R.id.tv_right:
                // 跳转至详情
                Intent intent = new Intent(EtcRepayActivity.this, EtcRechargeRecordActivity.class);
                // Opens EtcRechargeRecordActivity with type "1" in its extras.
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "1");
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

        }
    }
}
