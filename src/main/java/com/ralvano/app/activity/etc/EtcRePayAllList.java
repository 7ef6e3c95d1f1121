/*
 * Repayment hub that shows the user's outstanding amount and offers three repayment paths.
 * onCreate binds the views, wires the rows and opens a loading dialog. Every onResume calls
 * sendData, which posts the stored user id and token to Controller.getPersonInfo. The response is
 * handled on the UI thread, where the dialog is closed and the amount is computed. Each row opens
 * its own repayment activity.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.ToolUtil;

import org.json.JSONObject;

public class EtcRePayAllList extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.weihuanjine)
    TextView weihuanjine;
    @InjectView(R.id.benjinhuankuan)
    LinearLayout benjinhuankuan;
    @InjectView(R.id.tiqianhuankuan)
    LinearLayout tiqianhuankuan;
    @InjectView(R.id.yuqihuankuan)
    LinearLayout yuqihuankuan;
    private String currentAmont;
    private String currentDate;
    private String lastDate;
    private String currentLastDate;
    /**
     * Assigned in onCreate, which always runs before onResume, so sendData sees it set.
     */
    private Context context;
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_re_pay_all_list);
        ButterKnife.inject(this);
        initView();
        context=this;
        benjinhuankuan.setOnClickListener(this);
        yuqihuankuan.setOnClickListener(this);
        tiqianhuankuan.setOnClickListener(this);

        // Shown once here; later onResume calls refresh the amount without a loading dialog.
        DialogToast.showLoading(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume updates the amount after the user returns from one of the
        // repayment screens.
        sendData();
    }

    private void sendData(){
        JSONObject json =new JSONObject();
        try{
            json.put("userId",PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            json.put("token",PreferenceUtil.getSharedPreference(this,"token"));
        }catch (Exception e){}

        Controller.getPersonInfo(json, context, new HttpListener<JSONObject>() {

            @Override
            public void run(final JSONObject response) {
                ((EtcRePayAllList)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            // "0" is success; any other code shows the server's msg as a long
                            // toast.
                            if (response.getString("code").equals("0")) {
                                if(response.has("data")) {
                                    // 未还金额 = accountBalance - accountBalanceL（取 data 第二项）
                                    JSONObject data = response.getJSONArray("data").getJSONObject(1);
                                    // For example, an accountBalance of "500.00" and an
                                    // accountBalanceL of "120.50" give 379.5, which setTotalMoney
                                    // formats. Fewer than two entries in data, or a missing key,
                                    // throws here and leaves the text unchanged.
                                    float a = Float.parseFloat(data.getString("accountBalance")) - Float.parseFloat(data.getString("accountBalanceL"));
                                    weihuanjine.setText(ToolUtil.setTotalMoney(a));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });

            }
        });
    }

    protected void initView(){
        tvTitle51.setText("还款");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; each row starts its own activity and keeps this one on the
        // stack.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.benjinhuankuan:
                Intent intent=new Intent(this,EtcRepayBenActivity.class);
                startActivity(intent);
                break;
            case R.id.tiqianhuankuan:
                Intent intent3=new Intent(this,EtcRepayTiQianActivity.class);
                startActivity(intent3);
                break;
            case R.id.yuqihuankuan:
                Intent intent5=new Intent(this,EtcRepayYuActivity.class);
                startActivity(intent5);
                break;
        }

    }
}
