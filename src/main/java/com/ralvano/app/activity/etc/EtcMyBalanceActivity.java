/*
 * Shows the user's available balance and links to a record list. onCreate binds the views, sets
 * the title and puts an icon in the right-hand view. onResume calls sendData each time the screen
 * is resumed. sendData posts the userId and token from preferences to getPersonInfo and, on the UI
 * thread, writes the balance from the reply into keyongyue.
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

public class EtcMyBalanceActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tv_right)
    TextView tv_bz;
    @InjectView(R.id.keyongyue)
    TextView keyongyue;

    /**
     * Set to this in onCreate. It is used for the request and to reach runOnUiThread in the
     * callback.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_my_balance);
        ButterKnife.inject(this);
        context   = this;

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the balance each time the user returns,
        // for example from the record screen.
        sendData();
    }

    private void sendData(){
        JSONObject json = new JSONObject();
        try {
            json.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
        } catch (Exception e) {
        }
        DialogToast.showLoading(this);
        controller.getPersonInfo(json, context, new HttpListener<JSONObject>() {

            @Override
            public void run(final JSONObject response) {
                ((EtcMyBalanceActivity)context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try{
                            if (response.getString("code").equals("0")) {
                                if (response.has("data")){
                                    JSONArray obj        = response.getJSONArray("data");
                                    // With exactly four entries in data, the balance is read from
                                    // accountBalanceL at index 3. With three or five entries it
                                    // stays "0.00".
                                    String keyongyue_str = "0.00";
                                    if (obj.length() == 4){
                                        // A non-numeric accountBalanceL throws before setText, so
                                        // the previous text stays on screen.
                                        keyongyue_str    = ToolUtil.setTotalMoney(Double.parseDouble(obj.getJSONObject(3).getString("accountBalanceL")));
                                    }

                                    keyongyue.setText(keyongyue_str);
                                }
                            } else {
                                // A non-zero code shows the server's msg. Any exception, including
                                // a missing code or msg, is caught and ignored.
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){}
                        // Runs after the try/catch, so the loading dialog closes whether or not
                        // parsing worked.
                        DialogToast.dismiss();
                    }
                });
            }
        });
    }


    protected void initView() {
        tvTitle51.setText("我的余额");


        ImageSpan image = new ImageSpan(this, R.drawable.mingxi);
        // A one-space string gives the ImageSpan a single character to replace, so tv_right shows
        // only the drawable.
        SpannableString ss = new SpannableString(" ");
        ss.setSpan(image, ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_bz.setText(ss);
        tv_bz.setVisibility(View.VISIBLE);
        tv_bz.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, EtcRechargeRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "3");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

}
