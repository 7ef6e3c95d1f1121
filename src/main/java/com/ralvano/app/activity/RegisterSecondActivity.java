/*
 * Second registration step. It takes the RegisterBean handed over by the previous screen, checks
 * the password the user types twice, and submits it in two stages. controller.getRegisterUser
 * sends the phone and the MD5 of the password. On code "0" the token is saved, and a worker thread
 * calls controller.register and passes its result to handlerMsg. handlerMsg switches to the UI
 * thread, stores the lkey and user type, and may open HomeActivity. The progress dialog is shown
 * at submit and dismissed on each failure branch or in handlerMsg.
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
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.RegisterBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.utils.PreferenceUtil;

import org.json.JSONObject;

public class RegisterSecondActivity extends ManagerBaseActivity{	
	@InjectView(R.id.btn_back)
	ImageButton btnBack;
	@InjectView(R.id.tv_title_51)
	TextView tv_title_51;
	@InjectView(R.id.et_registerPwd)
	EditText etRegisterPwd;
	@InjectView(R.id.et_registerPwdRe)
	EditText etRegisterPwdRe;
	@InjectView(R.id.btn_registerSubmit)
	TextView btnRegisterSubmit;

	/**
	 * Used for the callback-based getRegisterUser and for the register and doHome calls, which run
	 * on worker threads.
	 */
	Controller controller;
	
	/**
	 * Carries the phone and appKey from the previous step; when it is null, getRegister finishes
	 * the activity.
	 */
	RegisterBean registerBean;
	
	ProgressService progressService = null;
	
	/**
	 * Token returned by getRegisterUser, also saved in preferences under "token".
	 */
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		ButterKnife.inject(this);
		btnBack.setVisibility(View.VISIBLE);
		tv_title_51.setText("设定密码");

		controller = new Controller(this);
		progressService = new ProgressService(this, "注册中");
		getRegister();
	}
	
	/**
	 * Reads the Serializable "register" extra; without it the user is asked to fetch a
	 * verification code again and the activity finishes.
	 */
	private void getRegister() {
		// 获取上个activity穿过来的参数
		Intent intent = this.getIntent();
		registerBean = (RegisterBean) intent
				.getSerializableExtra("register");
		if(registerBean==null){
			Toast.makeText(getApplicationContext(), "请重新获取验证码", Toast.LENGTH_SHORT)
			.show();
			finish();
		}
	}
	
	/**
	 * 提交注册数据
	 */
	private void submitRegister() {
		final String registerPwd = etRegisterPwd.getText().toString();
		String registerPwdRe = etRegisterPwdRe.getText().toString();
		
		final String phone = registerBean.getPhone();
		final String appKey = registerBean.getAppKey();
		registerBean.getCode();
		// Checks run in this order and only the first failure is shown: network, empty password,
		// length outside 6 to 16, empty repeat, mismatch. For example, a 5 or 17 character
		// password is rejected before the repeat is even looked at.
		if (!Common.checkNetWork(getApplicationContext())) {
			// 网络不可用
			Toast.makeText(getApplicationContext(), "当前没有网络",
					Toast.LENGTH_LONG).show();
		} else if (registerPwd == null || registerPwd.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT)
					.show();
		} else if (registerPwd.length() < 6 || registerPwd.length() > 16) {
			Toast.makeText(getApplicationContext(), "密码长度为6-16位",
					Toast.LENGTH_SHORT).show();
		} else if (registerPwdRe == null || registerPwdRe.length() == 0) {
			Toast.makeText(getApplicationContext(), "请再次输入密码",
					Toast.LENGTH_SHORT).show();
		} else if (!registerPwd.equals(registerPwdRe)) {
			Toast.makeText(getApplicationContext(), "两次密码输入不同",
					Toast.LENGTH_SHORT).show();
		} else {
			
			// The dialog stays up until the non-"0" branch or handlerMsg dismisses it.
			progressService.showProgressDialog();
			JSONObject json = new JSONObject();
			
			// Any exception while building the JSON is ignored, and the request is still sent with
			// whatever fields were put.
			try {
				json.put("userId", phone);
				// The password travels only as its MD5 hash; register later recomputes the same
				// hash from the plain text.
				String md5Str = MD5Util.MD5(registerPwd);
				json.put("userPwd", md5Str);
			} catch (Exception e) {
			}
			
			controller.getRegisterUser(json, new HttpListener<ParseObjectBean<RegisterBean>>() {

				@Override
				public void run(ParseObjectBean<RegisterBean> arg0) {
					
					RegisterBean data = arg0.getData();
					// Only code "0" leads to the second request; any other code dismisses the
					// dialog and shows the server's message.
					if(data.getCode().equals("0")){
						token = data.getToken();
						
						// 保存SharedPreferences
						PreferenceUtil.saveSharedPreference(RegisterSecondActivity.this, "token", token);
						
						// controller.register is called on a new thread, so its result goes
						// through handlerMsg, which posts back to the UI thread.
						new Thread(){
							public void run() {
								RegisterBean registerBean = controller.register(phone, appKey, "pos", MD5Util.MD5(registerPwd),
										"30.280892-120.138667", "");
								handlerMsg(registerBean);
							};
						}.start();
						
					}else{
						if (progressService != null)
							progressService.disProgressDialog();
						// Posted to the UI thread so the toast works whichever thread runs the
						// listener.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), data.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		}

	}

	/**
	 * 处理注册结果
	 * 
	 * @param registerBean
	 */
	private void handlerMsg(final RegisterBean registerBean) {
		// The dialog is dismissed before anything else, so every outcome clears it; a null result
		// or null error then returns with no message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressService != null)
					progressService.disProgressDialog();
				if (registerBean == null
						|| registerBean.getError() == null)
					return;
				// Error "0" means success: the lkey is saved under "save_logined_lkey" and
				// userType is set to "0".
				if (registerBean.getError().equals("0")) {
					Toast.makeText(getApplicationContext(), "注册成功",
							Toast.LENGTH_SHORT).show();

					final String lKey = registerBean.getLkey();
					// 保存SharedPreferences
					PreferenceUtil.saveSharedPreference(
							RegisterSecondActivity.this,
							"save_logined_lkey", lKey);
					PreferenceUtil.saveSharedPreference(
							RegisterSecondActivity.this, "userType",
							"0");
					
					// HomeActivity is opened, and doHome is run on a worker thread, only when
					// getclassActivity(SwipActivity.class) returns false; finishAll5 runs in both
					// cases.
					if (!ActivityTaskUtil
							.getclassActivity(SwipActivity.class)) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								controller.doHome(lKey);
							}
						}).start();
						
						Intent intent = new Intent();
						intent.setClass(RegisterSecondActivity.this,
								HomeActivity.class);
						startActivity(intent);
					}
					ActivityTaskUtil.finishAll5();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"注册失败："
									+ registerBean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	
	// 点击事件
	@OnClick({ R.id.btn_back, R.id.btn_registerSubmit })
	public void onClick(View view) {
		// Both buttons reach this handler through the view injector; any other id does nothing.
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_registerSubmit:
			submitRegister();
			break;
		}
	}
}
