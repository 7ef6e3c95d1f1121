/*
 * Shows a company customer's credit application and either lets the user submit one or shows it
 * locked in a review state. onCreate binds the views, opens a loading dialog and asks the server
 * for the current application through Type. Its reply, handled on the UI thread, decides the
 * form's mode: initState keeps it editable with a submit handler, and initState1 fills it and
 * greys it out. Submitting through onClick sends the amount and memo, and on success locks the
 * form the same way.
 */
package com.ralvano.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * 企业客户信息审核
 *
 */

public class CreditApplicationActivity extends ManagerBaseActivity implements
        View.OnClickListener{
    @InjectView(R.id.btn_back) ImageButton btnBack;
    @InjectView(R.id.tv_title_51) TextView tvTitle51;
    @InjectView(R.id.etCarEngine)EditText etCarEngine;
    @InjectView(R.id.etduohang)EditText etduohang;
    @InjectView(R.id.btn_sure)TextView btn_sure;

    /**
     * Set to this in onCreate. It is used as the request context and is cast back to the activity
     * to reach runOnUiThread from the callbacks.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_application);
        ButterKnife.inject(this);
        DialogToast.showLoading(this);
        // Must be assigned before Type runs, because Type passes context to the request and calls
        // runOnUiThread on it in the callback.
        context = this;
        Type();
        initView();
    }
    /**
     * The only place the submit listener is attached. It is used when the server has no
     * application or reports regState "2".
     */
    private void initState(){
        btn_sure.setOnClickListener(this);
    }
    /**
     * Fills the form from a stored application and locks it. The amount is data.creditNum parsed
     * as a double and passed through ToolUtil.setTotalMoney, and the memo is data.memo. If reading
     * or parsing throws, the fields keep their current text but are still made unfocusable, and
     * the button still gets the grey style and the label. No click listener is set here.
     */
    private void initState1( JSONObject obj ,String text) {
        try {
            etCarEngine.setText(ToolUtil.setTotalMoney(Double.parseDouble(obj.getString("creditNum").toString())));
            etduohang.setText(obj.getString("memo").toString());
        }catch (Exception e){}
        etCarEngine.setFocusable(false);
        etduohang.setFocusable(false);
        btn_sure.setText(text);
        btn_sure.setBackgroundResource(R.drawable.kabao_btn_gray_bg_radious2);
        btn_sure.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 企业申请状态
     */
    private void Type() {
        // If putting either value throws, the request still goes out with whatever was added.
        JSONObject json = new JSONObject();
        try {
            json.put("userId",  PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
        }catch (Exception e){}
        Controller.getQueryApply(json, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((CreditApplicationActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // code "0" means success. regState "0" locks the form as under review,
                            // "1" locks it as approved, and "2" or a missing data object leaves it
                            // editable. Any other regState changes nothing, which leaves the
                            // button with no listener.
                            if (response.getString("code").equals("0")) {
                                if(response.has("data")){
                                    final JSONObject obj = response.getJSONObject("data");
                                    String state = obj.getString("regState").toString();
                                    if(state.equals("0")){;
                                        initState1(obj ,"审核中...");
                                    }else if(state.equals("1")){
                                        initState1(obj ,"审核通过...");
                                    }else if(state.equals("2")){
                                        initState();
                                    }
                                }else {
                                    initState();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }
                        // Sits outside the try block, so the dialog from onCreate is closed once
                        // the reply arrives, whether it succeeded, failed or threw.
                        DialogToast.dismiss();
                    }
                });
            }
        });
    }

    protected void initView() {
        tvTitle51.setText("企业客户申请");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                // Builds the submission from the stored user id and token plus both fields. The
                // Editable values are read back as text by getString.
                JSONObject json = new JSONObject();
                try {
                    json.put("userId",  PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
                    json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
                    json.put("creditNum",etCarEngine.getText());
                    json.put("memo",etduohang.getText());
                    // A break inside the try leaves the switch. After either check fails, only the
                    // toast appears: no loading dialog and no request follow. An empty amount
                    // field stops here with the amount prompt.
                    if ("".equals(json.optString("comId", null))) {
                        Toast.makeText(getApplicationContext(), "请选择公司", Toast.LENGTH_LONG).show();
                        break;
                    }else if(json.getString("creditNum").equals("")){
                        Toast.makeText(getApplicationContext(), "请输入正确的金额", Toast.LENGTH_LONG).show();
                        break;
                    }
                }catch (Exception e){}
                // Dismissed at the end of the reply handler whatever the reply.
                DialogToast.showLoading(this);
                Controller.setCompanyApply(json, context, new HttpListener<JSONObject>() {
                    @Override
                    public void run(final JSONObject response) {
                        ((CreditApplicationActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // On success the form is locked as under review and the submit
                                    // listener is removed, so the same application can't be sent
                                    // twice from this screen. Otherwise the server's msg is shown
                                    // and the form stays as it was.
                                    if (response.getString("code").equals("0")) {
                                        etCarEngine.setFocusable(false);
                                        etduohang.setFocusable(false);
                                        btn_sure.setText("审核中...");
                                        btn_sure.setBackgroundResource(R.drawable.kabao_btn_gray_bg_radious2);
                                        btn_sure.setTextColor(Color.parseColor("#999999"));
                                        btn_sure.setOnClickListener(null);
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

                break;
        }
    }
}
