/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then submits the phone and code for checking. Button clicks arrive in onClick, which hands them
 * to getIdentify or validateIdentify. Both validate on the main thread, run the Controller request
 * on a new background thread, and pass the resulting RegisterBean to handlerMsg. handlerMsg goes
 * back to the main thread to close the progress dialog and act on the result. A successful code
 * request starts the countdown in countR, which is driven by handler and the shared count field. A
 * successful check sends the bean, with phone and code filled in, to ForgetPwdSecondAcitvity and
 * closes this screen.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ralvano.app.utils.Common;

public class ForgetPwdFirstActivity extends ManagerBaseActivity{

    @InjectView(R.id.btn_back)ImageButton btnBack;
    @InjectView(R.id.tv_title_51)TextView tv_title_51;
    @InjectView(R.id.et_forgetPhone)EditText etForgetPhone;
    @InjectView(R.id.et_forgetIdentify)EditText etForgetIdentify;
    @InjectView(R.id.btn_identify)TextView   btnIdentify;
    @InjectView(R.id.btn_forgetNext)TextView btnForgetNext;
    Controller controller;
    /**
     * Holds the latest successful bean; the code-check success path overwrites it and forwards it
     * to the next screen.
     */
    RegisterBean forgetPwd;//忘记密码
    ProgressService progressService=null;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forget_pwd_first);
        ButterKnife.inject(this);
        // Created in onCreate, so it posts to the main thread, where countR changes btnIdentify's
        // text.
        handler=new Handler();
        controller=new Controller(this);
        progressService=new ProgressService(this,"正在获取验证码");
        tv_title_51.setText("找回密码");
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes pending countR ticks and label updates so that none of them run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //验证用户输入的正确性  手机号是否为空  验证码是否为空
    private void validateIdentify() {

        // Checks run in order: empty phone, phone shorter than 11 characters, empty code. Only the
        // length is tested, so a 10-character entry is rejected and any entry of 11 or more
        // characters passes. The first failing check shows a toast and stops.
        if(etForgetPhone.getText().toString()==null||etForgetPhone.length()==0){
            Toast.makeText(getApplicationContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
        }else{
            if(etForgetPhone.length()<11){
                Toast.makeText(getApplicationContext(),"请输入正确手机号",Toast.LENGTH_SHORT).show();
            }else{
                if(etForgetIdentify.getText().toString()==null||etForgetIdentify.length()==0){
                    Toast.makeText(getApplicationContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
                }
                else{
                    doNext(etForgetPhone.getText().toString(),etForgetIdentify.getText().toString());
                }
            }
        }
    }

    /**
     * The progress dialog is shown before the thread starts and is closed either by handlerMsg or
     * by the null branch below.
     */
    private void doNext(final String mobile,final String code) {
        progressService.showProgressDialog("请稍后");
        new Thread(){
            @Override
            public void run() {
               RegisterBean registerBean = controller.checkCode(mobile,code);
                // A null bean produces no toast; the UI only closes the dialog.
                if(registerBean!=null){
                    handlerMsg(registerBean,1);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressService.disProgressDialog();
                        }
                    });
                }
            }
        }.start();
    }

    //获取验证码
    private void getIdentify() {
        final String userPhone=etForgetPhone.getText().toString();
        // Network availability is checked first, then the same phone rules that validateIdentify
        // applies.
        if (!Common.checkNetWork(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "当前没有网络", Toast.LENGTH_LONG).show();
        } else {
            if (userPhone == null || userPhone.length() == 0) {
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                if (etForgetPhone.length() < 11) {
                    Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // count is 60 when idle and drops to 59 on the first tick, so this refuses a
                    // new request while a countdown is running.
                    if(count>0&&count<60){
                        Toast.makeText(getApplicationContext(), "请稍后重新获取", Toast.LENGTH_SHORT).show();

                    }else {
                        progressService.showProgressDialog();
                        new Thread() {
                            @Override
                            public void run() {
                                RegisterBean registerBean = controller.forgetPwdCode(userPhone);
                                if(registerBean!=null){
                                    // The phone is stored on the bean here because handlerMsg
                                    // keeps this result in forgetPwd on success.
                                    registerBean.setPhone(userPhone);
                                    handlerMsg(registerBean,0);
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressService.disProgressDialog();
                                        }
                                    });
                                }

                            }
                        }.start();
                    }
                }
            }
        }
    }

    ///获取验证码延时
    int count=60;
    /**
     * The label runnable reads count when it runs, which is after the decrement below. So the
     * first tick, entered with 60, shows 59s, and the last counting tick, entered with 1, shows
     * 0s. The tick after that finds 0, restores the button label and resets count to 60 without
     * scheduling itself again.
     */
    Runnable countR=new Runnable() {
        @Override
        public void run() {
            if(count!=0){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnIdentify.setText(count+"s");
                    }
                });
                handler.postDelayed(countR,1000);
                count--;
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnIdentify.setText("获取验证码");
                    }
                });
                count=60;
            }
        }
    };
    /**
     * type 0 is the result of the code request and type 1 the result of the code check. In both
     * cases an error value of "0" takes the success path and any other non-empty value shows the
     * bean's msg. A null or empty error does nothing beyond closing the dialog.
     */
    private void handlerMsg(final RegisterBean forgetBean,final int type) {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               if (progressService != null) {
                   progressService.disProgressDialog();
               }
               if (type == 0) {//验证码
                   if (forgetBean.getError() != null && forgetBean.getError().length() > 0) {
                       if (forgetBean.getError().equals("0")) {
                           // The countdown starts only on success, so count stays at 60 and a
                           // failed request can be retried at once.
                           handler.post(countR);

                           Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                           forgetPwd = forgetBean;
                       } else {
                           Toast.makeText(getApplicationContext(), "" + forgetBean.getMsg(), Toast.LENGTH_SHORT).show();
                       }
                   }
               } else if (type == 1) {// 验证验证码
                   if (forgetBean.getError() != null && forgetBean.getError().length() > 0) {
                       if (forgetBean.getError().equals("0")) {
                           forgetPwd = forgetBean;
                           // Phone and code are read from the fields at this moment, not taken
                           // from the values that were sent, and are set on the bean that the next
                           // screen uses for the reset request.
                           forgetPwd.setPhone(etForgetPhone.getText().toString());
                           Intent intent = new Intent(ForgetPwdFirstActivity.this, ForgetPwdSecondAcitvity.class);
                           forgetPwd.setCode(etForgetIdentify.getText().toString());/// 设置用户输入的验证码
                           intent.putExtra("forgetPwd", forgetPwd);
                           startActivity(intent);
                           // Finishing removes this screen from the back stack, so backing out of
                           // the next screen does not return here.
                           finish();
                       } else {
                           Toast.makeText(getApplicationContext(), "" + forgetBean.getMsg(), Toast.LENGTH_SHORT).show();
                       }
                   }
               }
           }
       });
    }
    /**
     * One handler serves all three buttons, and each id selects its own action.
     */
    @OnClick({R.id.btn_back, R.id.btn_identify,R.id.btn_forgetNext})
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_identify://获取验证码
                getIdentify();
                break;
            case R.id.btn_forgetNext://下一步
                validateIdentify();
                break;
        }
    }
}
