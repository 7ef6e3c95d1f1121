/*
 * Second step of password recovery: reads the RegisterBean passed from ForgetPwdFirstActivity,
 * takes a new password twice, and sends the phone, code and password through Controller.forgetPwd.
 * onCreate binds the views and loads the bean. onClick sends the submit button to submitResetPwd,
 * which validates on the main thread and runs the request on a background thread. handlerMsg then
 * goes back to the main thread to close the progress dialog and report the result. On success it
 * opens LoginActivity and calls ActivityTaskUtil.finishAll2.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.RegisterBean;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;

public class ForgetPwdSecondAcitvity extends ManagerBaseActivity{

    @InjectView(R.id.btn_back)ImageButton btnBack;
    @InjectView(R.id.tv_title_51)TextView tv_title_51;
    @InjectView(R.id.et_forgetPwd)EditText etForgetPwd;
    @InjectView(R.id.et_forgetPwdRe)EditText etForgetPwdRe;
    @InjectView(R.id.btn_registerSubmit)TextView btnRegisterSubmit;
    Controller controller;
    ProgressService progressService=null;
    RegisterBean forgetBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forget_pwd_second_acitvity);
        ButterKnife.inject(this);
        controller=new Controller(this);
        tv_title_51.setText("重置密码");
        btnBack.setVisibility(View.VISIBLE);
        progressService=new ProgressService(this,"正在修改");
        forgetPwdInfo();//forgetBean赋值
    }

    /**
     * The bean carries the phone and code set by the first screen. Without it this screen
     * finishes, because submitResetPwd reads both values from forgetBean.
     */
    private void forgetPwdInfo() {
        forgetBean=(RegisterBean)getIntent().getSerializableExtra("forgetPwd");
        if(forgetBean==null){
            Toast.makeText(getApplicationContext(),"请重新获取验证码",Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_registerSubmit})
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_registerSubmit:
                submitResetPwd();
                break;
        }
    }

    private void submitResetPwd() {
        // Phone and code come from the bean, not from any field on this screen.
        final String registerPwd=etForgetPwd.getText().toString();
        String registerPwdRe=etForgetPwdRe.getText().toString();
        final String phone=forgetBean.getPhone();
        final String code=forgetBean.getCode();
        if (!Common.checkNetWork(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "当前没有网络", Toast.LENGTH_LONG).show();
        }else{
            // Checks stop at the first failure: empty password, then length outside 6 to 16 (a 5-
            // or 17-character entry is rejected, while 6 and 16 pass), then an empty confirmation,
            // then a mismatch found with equals.
            if(registerPwd==null||registerPwd.length()==0){
                Toast.makeText(getApplicationContext(),"请输入密码",Toast.LENGTH_SHORT).show();
            }else if(registerPwd.length()<6||registerPwd.length()>16){
                Toast.makeText(getApplicationContext(),"密码长度为6-16位",Toast.LENGTH_SHORT).show();
            }else if(registerPwdRe==null||registerPwdRe.length()==0){
                Toast.makeText(getApplicationContext(),"请再次输入密码",Toast.LENGTH_SHORT).show();
            }
            else if(!registerPwd.equals(registerPwdRe)){
                Toast.makeText(getApplicationContext(),"两次密码输入不同",Toast.LENGTH_SHORT).show();
            }else{
                progressService.showProgressDialog();
                new Thread(){
                    @Override
                    public void run() {
                        RegisterBean registerBean = controller.forgetPwd(phone,code,registerPwd);
                        // handlerMsg is called even for a null result, which it handles by only
                        // closing the dialog.
                        handlerMsg(registerBean);
                    }
                }.start();
            }
        }
    }

    private void handlerMsg(final RegisterBean registerBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressService!=null){
                    progressService.disProgressDialog();
                }
                // Success requires an error value of exactly "0". Any other value shows the bean's
                // msg after the failure prefix, and a null bean or null error only closes the
                // dialog.
                if(registerBean!=null&&registerBean.getError()!=null){
                    if(registerBean.getError().equals("0")){
                        Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(ForgetPwdSecondAcitvity.this,LoginActivity.class);
                        startActivity(intent);
                        ActivityTaskUtil.finishAll2();
                    }else{
                        Toast.makeText(getApplicationContext(),"修改失败："+registerBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
