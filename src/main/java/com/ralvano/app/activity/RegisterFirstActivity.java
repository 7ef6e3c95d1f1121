/*
 * First registration step: checks a phone number, requests a verification code for it with a
 * 60-second resend countdown, then checks the entered code and hands the request result to
 * RegisterSecondActivity. Two pieces of state are shared. register is set only after a successful
 * code request and is required before the code can be checked. count drives countR's label and
 * blocks new requests while it lies between 1 and 59. Code requests run on a plain thread and
 * return through handlerMsg on the UI thread; the check runs as CheckCodeTask, whose success calls
 * doNext.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.ralvano.app.api.Constant;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.RegisterBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.commonUtil;

/**
 * 注册第一步，输入手机号，获取验证码
 */
public class RegisterFirstActivity extends ManagerBaseActivity {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tv_title_51;
    @InjectView(R.id.et_registerPhone)
    EditText etRegisterPhone;
    @InjectView(R.id.et_registerIdentify)
    EditText etRegisterIdentify;
    @InjectView(R.id.btn_identify)
    TextView btnIdentify;
    @InjectView(R.id.btn_registerNext)
    TextView btnRegisterNext;
    @InjectView(R.id.tvTip)
    TextView tvTip;
    private Handler handler;
    Controller controller;
    ProgressService progressService = null;
    RegisterBean register;
    /**
     * 60 means idle; countR lowers it once a second and resets it to 60 on reaching 0.
     */
    int count = 60;
    /**
     * Each run shows count with an "s" suffix, reschedules itself one second later and decrements,
     * so the label reads 60s down to 1s. The run that finds 0 restores the prompt text and resets
     * count, ending the chain about 60 seconds after it began.
     */
    Runnable countR = new Runnable() {
        @Override
        public void run() {
            if (count != 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnIdentify.setText(count + "s");
                    }
                });
                handler.postDelayed(countR, 1000);
                count--;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnIdentify.setText("获取验证码");
                    }
                });
                count = 60;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        ButterKnife.inject(this);
        // The Handler is created on the main thread here, so countR and its posted label updates
        // run there; it must exist before handlerMsg first posts countR.
        handler = new Handler();
        controller = new Controller(this);
        tv_title_51.setText("注册");

        progressService = new ProgressService(this, "正在获取验证码");
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback stops a running countdown so it cannot touch views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * The bindings in RegisterFirstActivity$$ViewInjector route all four views here; any other id
     * falls to the empty default.
     */
    @OnClick({R.id.tvTip, R.id.btn_back, R.id.btn_identify, R.id.btn_registerNext})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvTip:
                commonUtil.jumpToKbWeb(this, Common.URL_REGIST);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_identify:
                getIdentify();
                break;
            case R.id.btn_registerNext:
                validateIdentify();
                break;
            default:
                break;
        }
    }

    /**
     * 验证验证码
     */
    private void validateIdentify() {
        String userPhone = etRegisterPhone.getText().toString();
        final String code = etRegisterIdentify.getText().toString();
        // Only emptiness and a minimum of 11 characters are tested for the phone here.
        if (userPhone == null || userPhone.length() == 0) {
            DialogToast.showToastShort("请输入手机号");
            return;
        }
        if (userPhone.length() < 11) {
            DialogToast.showToastShort("请输入正确手机号");
            return;
        }
        if (code == null || code.length() == 0) {
            DialogToast.showToastShort("请输入验证码");
            return;
        }
        // register is non-null only after a code request returned error "0", so checking is
        // refused until a code has been obtained.
        if (register != null) {
            new CheckCodeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userPhone, code);
        } else {
            DialogToast.showToastShort("请先获取验证码");
        }

    }


    /**
     * 去下一步，注册界面
     */
    private void doNext() {
        Intent intent = new Intent(this, RegisterSecondActivity.class);
        intent.putExtra("register", register);
        startActivity(intent);
        // finish removes this screen, so going back from the next step does not return here.
        finish();
    }

    /**
     * 获取验证码，发起请求，验证码必须为60秒后才能继续发送。
     */
    private void getIdentify() {
        final String userPhone = etRegisterPhone.getText().toString();
        final String appKey = Constant.appkey;
        if (!Common.checkNetWork(getApplicationContext())) {
            DialogToast.showToastShort("当前没有网络");
            return;
        }
        if (userPhone == null || userPhone.length() == 0) {
            DialogToast.showToastShort("请输入手机号");
            return;
        }
        if (userPhone.length() < 11) {
            DialogToast.showToastShort("请输入正确手机号");
            return;
        }
        // A count strictly between 0 and 60 means a countdown is running, so a new request is
        // refused; the idle value 60 lets it through.
        if (count > 0 && count < 60) {
            DialogToast.showToastShort("请稍后重新获取");
            return;
        }
        // The dialog shown here is closed at the start of handlerMsg's UI-thread runnable.
        progressService.showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread. handlerMsg is always reached; a non-null result
                // carries the phone and appKey forward.
                RegisterBean registerBean = controller.registerCode(userPhone, appKey);
                if (registerBean != null) {
                    registerBean.setPhone(userPhone);
                    registerBean.setAppKey(appKey);
                }
                handlerMsg(registerBean);

            }
        }.start();
    }

    /**
     * 处理注册返回的详细信息
     */
    private void handlerMsg(final RegisterBean registerBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressService != null) {
                    progressService.disProgressDialog();
                }
                // An error of "0" starts the countdown and keeps the bean for the next step. A
                // null result or a null or empty error shows nothing beyond closing the dialog.
                if (registerBean != null && registerBean.getError() != null && registerBean.getError().length() > 0) {
                    if (registerBean.getError().equals("0")) {
                        handler.post(countR);
                        DialogToast.showToastShort("获取验证码成功");
                        register = registerBean;
                    } else {
                        Toast.makeText(getApplicationContext(), registerBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 检验验证码
     */
    class CheckCodeTask extends RequestServerDialog<String, RgShBean> {

        public CheckCodeTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public RgShBean doInBackground(String... params) {
            return controller.checkRegisterCode(params[0], params[1]);
        }

        @Override
        public void doStuffWithResult(RgShBean backinfo) {
            DialogToast.dismiss();
            // Only an error of "0" moves on to doNext; any other code or a null result gives the
            // same wrong-code toast.
            if (backinfo != null && backinfo.getError().equals("0")) {
                doNext();
            } else {
                DialogToast.showToastShort("验证码错误");
            }
        }
    }
}
