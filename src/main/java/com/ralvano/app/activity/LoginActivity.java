/*
 * Handles phone-and-password login for the app in two stages. onCreate injects the views, shows a
 * notice if opened with errUser "1", prefills the last saved user name and loads a logo image from
 * a stored JSON preference. The login button calls getLoginBrand, which validates input, sends the
 * user id and an MD5 of the password for a token, stores five returned values, then calls
 * LoginBrand on a background thread. handlerMsg either treats the result's error field as the
 * login key and goes to HomeActivity, or, on "9999", shows a list dialog of brands; picking one
 * runs userLogin with that brand's shop number.
 */
package com.ralvano.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.api.LoginBrandAdapter;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.bean.LoginBrandBean;
import com.ralvano.app.bean.LogoBean;
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.BusProvider;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.utils.PreferenceUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends ManagerBaseActivity {

    private Controller controller;

    @InjectView(R.id.im_close)
    ImageView imClose;
    @InjectView(R.id.et_userName)
    EditText etUserName;
    @InjectView(R.id.et_userPwd)
    EditText etUserPwd;
    @InjectView(R.id.btn_forgetPwd)
    TextView tvForgetPwd;
    @InjectView(R.id.btn_login)
    ImageView btnLogin;
    @InjectView(R.id.btn_register)
    ImageView btnRegister;
    @InjectView(R.id.logo)
    ImageView logo;


    ProgressService progressService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        initData();
        setupView();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        // Checked with hasExtra first so getExtras is only read when the extra is present; a value
        // of "1" shows the re-login notice.
        if (getIntent().hasExtra("errUser") && getIntent().getExtras().get("errUser").equals("1")) {
            Toast.makeText(context, "登陆失效或在其它地方登陆，请尝试重新登陆", Toast.LENGTH_LONG).show();
        }

        cleanLkey();

        controller = new Controller(this);
        progressService = new ProgressService(this, "登录中");

        String user = PreferenceUtil.getSharedPreference(this,
                "save_login_user_default");
        // A stored empty string means no user was saved, so the field is left blank.
        if (!user.equals("")) {
            etUserName.setText(user);
        }
    }

    private void setupView() {
        // Fully qualified because the simple name PreferenceUtil is imported from the utils
        // package; the stored "logo" value is a JSON LogoBean, and only a non-empty l2 URL is
        // loaded into the logo view.
        String logoStr = com.ralvano.app.service.PreferenceUtil.getSharedPreference(this, "logo");
        if (!TextUtils.isEmpty(logoStr)) {
            LogoBean logoBean = JSON.parseObject(logoStr, LogoBean.class);
            if (logoBean != null && !TextUtils.isEmpty(logoBean.getL2())) {
                Picasso.with(this).load(logoBean.getL2()).into(logo);
            }
        }
    }

    @OnClick({R.id.im_close, R.id.btn_forgetPwd, R.id.btn_login, R.id.btn_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                ActivityTaskUtil.finishAll5(); //关闭全部的activity
                break;
            case R.id.btn_forgetPwd:
                Intent intent1 = new Intent(this, ForgetPwdFirstActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_login:
                getLoginBrand();
                break;
            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterFirstActivity.class);
                startActivity(intent);
                break;

        }

    }


    /**
     * 登录
     */
    private void userLogin(final LoginBrandBean brandBean) {
        // Same network, phone and password checks as getLoginBrand, repeated because this path is
        // reached from the brand dialog.
        final String userPhone = etUserName.getText().toString();
        final String pwd = etUserPwd.getText().toString();


        if (Common.checkNetWork(getApplicationContext()) == false) {
            DialogToast.showToastShort("当前没有网络");
            return;
        }

        if (userPhone == null || userPhone.length() == 0) {
            DialogToast.showToastShort("请输入手机号");
            return;
        }

        if (pwd == null || pwd.length() == 0) {
            DialogToast.showToastShort("请输入密码");
            return;
        }
        progressService.showProgressDialog();

        new Thread() {

            @Override
            public void run() {
                // Login3 runs off the UI thread; its result goes to the BaseInfoBean overload of
                // handlerMsg, which posts back to the UI thread.
                BaseInfoBean info = controller.Login3(userPhone, pwd, brandBean.getShopno());
                handlerMsg(info);
            }
        }.start();
    }


    private void getLoginBrand() {
        final String userPhone = etUserName.getText().toString();
        final String pwd = etUserPwd.getText().toString();


        if (Common.checkNetWork(getApplicationContext()) == false) {
            DialogToast.showToastShort("当前没有网络");
            return;
        }

        if (userPhone == null || userPhone.length() == 0) {
            DialogToast.showToastShort("请输入手机号");
            return;
        }

        if (pwd == null || pwd.length() == 0) {
            DialogToast.showToastShort("请输入密码");
            return;
        }
        // The progress dialog is shown only after all three checks pass; each failure path returns
        // with a toast and no dialog.
        progressService.showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userPhone);
            // The password is sent as the MD5Util digest, not as typed.
            String md5Str = MD5Util.MD5(pwd);
            json.put("userPwd", md5Str);
        } catch (Exception e) {
        }

        controller.getLoginToken(json, new HttpListener<ParseObjectBean<ParseListBean>>() {
            @Override
            public void run(final ParseObjectBean<ParseListBean> dataBean) {
                ParseListBean data = dataBean.getData();
                // Error "0" marks success; the returned list is read by position, so indexes 0 to
                // 4 must stay token, userType, interestDate, repayDate and billDate in that order.
                if (data.getError().equals("0")) {

                    com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this, "token", data.getData().get(0).toString());
                    com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this, "userType", data.getData().get(1).toString());
                    com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this, "interestDate", data.getData().get(2).toString());
                    com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this, "repayDate", data.getData().get(3).toString());
                    com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this, "billDate", data.getData().get(4).toString());

                    new Thread() {

                        @Override
                        public void run() {
                            // The password is hashed again here because only the raw pwd is
                            // captured by this thread.
                            ParseListBean info = controller.LoginBrand(userPhone, MD5Util.MD5(pwd));
                            handlerMsg(info);
                        }
                    }.start();
                } else {
                    // On failure the progress dialog is closed and the server message is shown
                    // through runOnUiThread.
                    if (progressService != null) {
                        progressService.disProgressDialog();
                    }
                    ((LoginActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), data.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }

        });
    }

    /**
     * 登录处理
     *
     * @param info
     */
    private void handlerMsg(final BaseInfoBean info) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressService != null) {
                    progressService.disProgressDialog();
                }

                // A null info means the call gave no result; an empty msg means success, and then
                // the error field carries the login key.
                if (info != null) {
                    if (info.msg == null || info.msg.length() == 0) {
                        com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this,
                                "save_login_user_default",
                                etUserName.getText().toString());

                        String lKey = info.error;
                        // jumpMainActivity calls finish, but finish only schedules the end of the
                        // activity, so the startActivity call after it still runs from this
                        // activity.
                        jumpMainActivity(lKey);
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        intent.putExtra("lkey", lKey);
                        startActivity(intent);

                    } else {
                        DialogToast.showToastShort("登录失败：" + info.msg);
                    }
                } else {
                    DialogToast.showToastShort("登录失败：服务异常");
                }
            }
        });
    }

    /**
     * 登录处理
     *
     * @param info
     */
    private void handlerMsg(final ParseListBean info) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressService != null) {
                    progressService.disProgressDialog();
                }

                if (info != null) {
                    if (info.getMsg() == null || info.getMsg().length() == 0) {
						// An empty msg with any error other than "9999" is success, and the error
						// value is the login key; "9999" means the user must pick a brand first.
						if (!info.getError().equals("9999")) {
                            String lKey = info.getError();
                            jumpMainActivity(lKey);
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            intent.putExtra("lkey", lKey);
                            startActivity(intent);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // doHome is called with the key on a separate thread, while
                                    // HomeActivity has already been started with the same key.
                                    controller.doHome(lKey);
                                }
                            }).start();
                            return;
                        }

                        // For "9999" with a null list, nothing more happens beyond closing the
                        // progress dialog.
                        if (info.getList() != null) {
                            createSearchLoginDialog(info.getList());
                        }
                    } else {
                        DialogToast.showToastShort("" + info.getMsg());
                    }
                } else {
                    DialogToast.showToastShort("登录失败：服务异常");
                }
            }
        });
    }

    /**
     * 保存登录信息并通知登录成功
     */
    private void jumpMainActivity(String lKey) {
        // Stores the user name for prefilling next time and the login key under save_logined_lkey
        // before other screens are told.
        com.ralvano.app.service.PreferenceUtil.saveSharedPreference(LoginActivity.this,
                "save_login_user_default",
                etUserName.getText().toString());

        com.ralvano.app.service.PreferenceUtil.saveSharedPreference(this, "save_logined_lkey",
                lKey);

        OnLoginSuccessListener listener = new OnLoginSuccessListener();
        listener.lkey = lKey;

        // OnLoginSuccessListener is used as the bus event carrying lkey to any subscriber.
        BusProvider.getInstance().post(listener);

        finish();
    }

    Dialog loginSearchDialog;
    View loginSearchView;


    public void createSearchLoginDialog(final List<LoginBrandBean> brandBeenList) {

        // Each call builds a new dialog and view and overwrites these fields, so only the newest
        // dialog is reachable through loginSearchDialog.
        loginSearchDialog = new Dialog(LoginActivity.this, R.style.processDialog);
        //对话框的视图
        loginSearchView = getLayoutInflater().inflate(R.layout.layout_login_search_dialog, null);
        ListView lv_login = (ListView) loginSearchView.findViewById(R.id.lv_login);
        LoginBrandAdapter brandAdapter = new LoginBrandAdapter(LoginActivity.this, brandBeenList);
        lv_login.setAdapter(brandAdapter);
        lv_login.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs in with the chosen brand from the same list the adapter shows, so position
                // maps straight to that brand.
                userLogin(brandBeenList.get(position));
                loginSearchDialog.dismiss();
            }
        });
        TextView tv_close_dialog = (TextView) loginSearchView.findViewById(R.id.tv_ok);
        tv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the list without logging in; the progress dialog was already closed by
                // handlerMsg.
                loginSearchDialog.dismiss();
            }
        });
        loginSearchDialog.setContentView(loginSearchView);
        Window window = loginSearchDialog.getWindow();
        window.setGravity(Gravity.CENTER);
//设置显示动画
        window.setWindowAnimations(R.style.dialog_in_and_out);
        loginSearchDialog.show();

    }
}
