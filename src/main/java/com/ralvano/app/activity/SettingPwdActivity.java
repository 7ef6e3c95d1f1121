/*
 * Collects a new password twice, checks it, and after doPassLogin's callback submits it in
 * SavePwdTask on the AsyncTask thread pool. Two intent extras choose the request. change_or_find 0
 * sends lkey with oldPwd; any other value sends mobile and code. type "0" or "1" picks the request
 * for each branch, which gives four controller calls. On a success reply, type "1" then updates
 * the user's stored password hash and, if that also succeeds, clears the saved lkey and token and
 * opens LoginActivity. Other types open SettingSuccessActivity and close this screen.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.utils.RequestServerDialog;

import org.json.JSONObject;

public class SettingPwdActivity extends ManagerBaseActivity {
    @InjectView(R.id.tv_title_51)
    TextView tvTitle;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    /**
     * Defaults to "0" and selects both the texts and the server call. Values other than "0" or "1"
     * make doInBackground return null.
     */
    private String type = "0";
    private String oldPwd = "";
    /**
     * 0, the default, takes the branch that sends oldPwd. Any other number takes the branch that
     * sends mobile and code.
     */
    private int change_or_find = 0;
    /**
     * mobile and code stay empty unless the intent supplies them. They are only sent when
     * change_or_find is nonzero.
     */
    private String mobile = "";
    private String code = "";

    @InjectView(R.id.edtPwd)
    EditText edtPwd;
    @InjectView(R.id.edtRePwd)
    EditText edtRePwd;

    @InjectView(R.id.tvConfirm)
    TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);

        ButterKnife.inject(this);

        initData();
        setupView();

    }

    private void initData() {
        Intent in = getIntent();
        if (in.hasExtra("lkey")) {
            this.lkey = in.getStringExtra("lkey");
        }
        if (in.hasExtra("type")) {
            type = in.getStringExtra("type");
        }
        if (in.hasExtra("oldPwd")) {
            oldPwd = in.getStringExtra("oldPwd");
        }

        if (in.hasExtra("change_or_find")) {
            change_or_find = in.getIntExtra("change_or_find", 0);
        }

        if (in.hasExtra("mobile"))

        {
            mobile = in.getStringExtra("mobile");
        }

        if (in.hasExtra("code")) {
            code = in.getStringExtra("code");
        }
    }

    private void setupView() {
        btnBack.setVisibility(View.VISIBLE);
        if ("0".equalsIgnoreCase(type)) {
            tvTitle.setText(R.string.mine_42);
            edtPwd.setHint(R.string.mine_44);
            edtRePwd.setHint(R.string.mine_45);
        } else if ("1".equalsIgnoreCase(type)) {
            tvTitle.setText(R.string.mine_43);
            edtPwd.setHint(R.string.mine_46);
            edtRePwd.setHint(R.string.mine_47);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // zpwd is final because the doPassLogin callback and SavePwdTask read it later.
                final String zpwd = edtPwd.getText().toString();
                String nzpwd = edtRePwd.getText().toString();

                // The empty-field messages differ by type. For a type other than "0" or "1" they
                // are skipped, but the length check below still rejects an empty field, since 0 <
                // 6.
                if ("0".equalsIgnoreCase(type)) {
                    if (TextUtils.isEmpty(zpwd)) {
                        DialogToast.showToastShort("请输入新的支付密码!");
                        return;
                    }
                    if (TextUtils.isEmpty(nzpwd)) {
                        DialogToast.showToastShort("请确认新的支付密码!");
                        return;
                    }
                } else if ("1".equalsIgnoreCase(type)) {
                    if (TextUtils.isEmpty(zpwd)) {
                        DialogToast.showToastShort("请输入新的登录密码!");
                        return;
                    }
                    if (TextUtils.isEmpty(nzpwd)) {
                        DialogToast.showToastShort("请确认新的登录密码!");
                        return;
                    }
                }
                // Both entries must be 6 to 16 characters inclusive. For example, "abc12" has
                // length 5 and is rejected, while "abc123" has length 6 and passes.
                if (zpwd.length() > 16 || zpwd.length() < 6 || nzpwd.length() > 16 || nzpwd.length() < 6) {
                    DialogToast.showToastShort("密码长度为6-16位!");
                    return;
                }
                // The equality check is case-sensitive: "Abc123" and "abc123" do not match.
                if (!zpwd.equals(nzpwd)) {
                    DialogToast.showToastShort("两次新密码不一致!");
                    return;
                }
                // 输入正确进行操作
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run alongside
                        // other AsyncTasks instead of queuing behind them on the serial executor.
                        new SavePwdTask(SettingPwdActivity.this, zpwd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                });

            }
        });

    }

    /**
     * Inner class, so it reads the activity's type, change_or_find, oldPwd, mobile, code and lkey
     * at run time. Only the new password is passed in.
     */
    class SavePwdTask extends RequestServerDialog<Void, ParseObjectBean> {
        private String newPwd;

        public SavePwdTask(Activity activity, String newPwd) {
            super(activity, R.string.operatoring, R.string.operatorfail);
            this.newPwd = newPwd;
        }

        @Override
        public ParseObjectBean doInBackground(Void... params) {
            // Request choice, worked case by case: (0, "0") calls savePwd with "zpwd"; (0, "1")
            // calls savePawd; (nonzero, "0") calls resetPayPwd with mobile and code; (nonzero,
            // "1") calls fsavePwd with lkey, mobile, newPwd and code.
            if (change_or_find == 0) {
                if ("0".equalsIgnoreCase(type))
                    return controller.savePwd(lkey, oldPwd, newPwd,"zpwd");
                else if ("1".equalsIgnoreCase(type))
                    return controller.savePawd(lkey, oldPwd, newPwd);
            } else {
                if ("0".equalsIgnoreCase(type))
                    return controller.resetPayPwd(mobile, code, newPwd);
                else if ("1".equalsIgnoreCase(type))
                    return controller.fsavePwd(lkey, mobile, newPwd,code);
            }

            // Reached only for a type other than "0" or "1". doStuffWithResult then does nothing,
            // because it skips a null result.
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void doStuffWithResult(ParseObjectBean result) {
            if (result != null) {
                // Both error codes "0" and "1" count as success. Any other code falls to the
                // branch that shows the server message.
                if ("0".equalsIgnoreCase(result.getError())
                        || "1".equalsIgnoreCase(result.getError())) {

                    if ("1".equalsIgnoreCase(type)) {// 登录密码修改成功...
                        // The update request carries the stored token, the stored default user id,
                        // and the MD5 hash of the new password from MD5Util rather than the plain
                        // text.
                        JSONObject jobj = new JSONObject();
                        try {
                            jobj.put("token",
                                    PreferenceUtil.getSharedPreference(SettingPwdActivity.this, "token"));
                            jobj.put("userId",
                                    PreferenceUtil.getSharedPreference(SettingPwdActivity.this, "save_login_user_default"));
                            String md5Str = MD5Util.MD5(newPwd);
                            jobj.put("userPwd", md5Str);
                        } catch (Exception ex) {
                        }
                        // The reply handler posts its work through runOnUiThread, so the toasts
                        // and startActivity run on the main thread.
                        controller.updateUserInfo(jobj, new HttpListener<ParseObjectBean<ParseListBean>>() {
                            @Override
                            public void run(final ParseObjectBean<ParseListBean> bean) {
                                ((SettingPwdActivity) SettingPwdActivity.this.context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        ParseListBean result = bean.getData();
                                        // Here the inner data's error must equal "0" exactly. Only
                                        // then are the login key and token emptied, the open
                                        // activities finished, and the login screen started.
                                        if (result.getError().equals("0")) {
                                            PreferenceUtil.saveSharedPreference(SettingPwdActivity.this, "save_logined_lkey", "");// 登出
                                            PreferenceUtil.saveSharedPreference(SettingPwdActivity.this, "token", "");// 登出
                                            ActivityTaskUtil.finishAll5();// 完成所有的
                                            ActivityTaskUtil.finishParticularActivity(MineActivity.class);
                                            Intent intent = new Intent(SettingPwdActivity.this, LoginActivity.class);
                                            Toast.makeText(getApplicationContext(),
                                                    "密码修改成功，请重新登录", Toast.LENGTH_SHORT)
                                                    .show();
                                            startActivity(intent);
                                        } else {
                                            // On any other inner error the server's message is
                                            // shown, and the user stays on this screen.
                                            Toast.makeText(getApplicationContext(),
                                                    result.getMsg(), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Covers the type "0" success paths. finish() removes this form so that
                        // Back from the success screen does not return to it.
                        Intent st = new Intent(SettingPwdActivity.this, SettingSuccessActivity.class);
                        st.putExtra("lkey", lkey);
                        startActivity(st);
                        finish();
                    }

                } else {
                    // An empty or null server message produces no toast, so the failure is silent
                    // on screen.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        DialogToast.showToastShort(result.getMsg());
                    }
                }

            }
        }

    }

}
