/*
 * Shows the logged-in user's allocation balance and credit balance and links to allocation and to
 * record details. Each time the activity resumes, sendData posts userId and token to
 * getPersonInfo. On code "0" it reads the second element of the data array and formats its
 * accountBalanceL and accountBalance with ToolUtil.setTotalMoney into the two balance views. The
 * top-right view shows an icon span and opens EtcRechargeRecordActivity with type "2", another
 * button opens EtcBalanceFenPeiActivity, and back finishes the screen.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

/**
 * 授信余额管理
 */
public class EtcBalanceActivity extends ManagerBaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the network callback can cast it back and call runOnUiThread.
     */
    private Context context;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tv_right)
    TextView tv_bz;
    @InjectView(R.id.btn_toFenPei)
    TextView btn_toFenPei;
    @InjectView(R.id.balanceFenbPei)
    TextView balanceFenbPei;
    @InjectView(R.id.balanceXinYu)
    TextView balanceXinYu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_balance);
        ButterKnife.inject(this);
        this.context = this;
        initView();
    }

    /**
     * Balances reload on every resume, not only on first creation, so returning from the
     * allocation screen shows fresh figures.
     */
    protected void onResume() {
        super.onResume();
        sendData();
    }

    private void sendData(){
        JSONObject json = new JSONObject();
        try {
            json.put("userId", PreferenceUtil.getSharedPreference(this,"save_login_user_default"));
            json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
        } catch (Exception e) {}
        // The loading dialog is dismissed after the try block in the callback, so it closes on
        // success, on an error code and when parsing throws.
        DialogToast.showLoading(this);
        controller.getPersonInfo(json, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcBalanceActivity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (response.getString("code").equals("0")) {
                                if (response.has("data")) {
                                    JSONArray personInfo = response.getJSONArray("data");
                                    // Reads index 1, the second element of the data array. With
                                    // fewer than two elements this throws, the exception is
                                    // swallowed and both balances keep their previous text.
                                    JSONObject data = personInfo.getJSONObject(1);
                                    /** 分配余额与信誉余额*/
                                    balanceFenbPei.setText(ToolUtil.setTotalMoney(Double.parseDouble(data.getString("accountBalanceL"))));
                                    balanceXinYu.setText(ToolUtil.setTotalMoney(Double.parseDouble(data.getString("accountBalance"))));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e1) {}
                        DialogToast.dismiss();
                    }
                });
            }
        });

    }

    protected void initView() {
        tvTitle51.setText("授信管理");
        /**　印记icon填充**/
        ImageSpan span = new ImageSpan(this,R.drawable.mingxi);
        // The single space is the placeholder the image is drawn over.
        SpannableString spanStr = new SpannableString(" ");                          //留一个空格的位置放图片
        // With a one-character string, the span runs from length − 1 = 0 to 1, so it covers
        // exactly the space.
        spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_bz.setText(spanStr);
        tv_bz.setVisibility(View.VISIBLE);
        tv_bz.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btn_toFenPei.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_toFenPei:
                /** 跳转分配 */
                Intent intent4 = new Intent(this,EtcBalanceFenPeiActivity.class);
                startActivity(intent4);
                break;
            case R.id.btn_back:
                EtcBalanceActivity.this.finish();
                break;
            case R.id.tv_right:
                /** 跳转充值记录及明细 */
                Intent intent = new Intent(this, EtcRechargeRecordActivity.class);
                Bundle bundle = new Bundle();
                // Type "2" tells the record screen which kind of records to show for this entry
                // point.
                bundle.putString("type","2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
