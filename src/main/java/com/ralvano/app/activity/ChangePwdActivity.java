/*
 * Checks the user's current password before letting them set a new one: the payment password when
 * type is "0", the login password when type is "1". initData reads lkey and type from the intent
 * before setupView uses type to pick the title and hint. Tapping next rejects empty input, calls
 * the inherited doPassLogin, and only in its callback starts GetMemberInfo. GetMemberInfo fetches
 * MemberInfo in the background and compares the MD5 of the typed password with the stored one. On
 * a match it opens SettingPwdActivity with lkey, type and the plain old password.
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
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.utils.RequestServerDialog;

/**
 * 确认密码界面
 */
public class ChangePwdActivity extends ManagerBaseActivity {

	@InjectView(R.id.tv_title_51)
	TextView tvTitle;

	@InjectView(R.id.btn_back)
	ImageButton btnBack;

	@InjectView(R.id.edtPwd)
	EditText edtPwd;

	@InjectView(R.id.tvNext)
	TextView tvNext;

	/**
	 * Defaults to the payment-password mode. A type other than "0" or "1" leaves the layout's
	 * title and hint, and a fetched result then triggers nothing.
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_pwd);
		ButterKnife.inject(this);
		initData();
		setupView();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("lkey")) {
			// Overrides the inherited lkey only when the extra is present.
			lkey = intent.getStringExtra("lkey");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}

	}

	private void setupView() {
		btnBack.setVisibility(View.VISIBLE);
		if ("0".equalsIgnoreCase(type)) {
			tvTitle.setText(R.string.mine_38);
			edtPwd.setHint(R.string.mine_40);
		} else if ("1".equalsIgnoreCase(type)) {
			tvTitle.setText(R.string.mine_39);
			edtPwd.setHint(R.string.mine_41);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvNext.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View view) {
				final String password = edtPwd.getText().toString();
				if (TextUtils.isEmpty(password)) {
					// The hint doubles as the error toast, so the user sees the same prompt that
					// matches the current mode.
					Toast.makeText(ChangePwdActivity.this, edtPwd.getHint(),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The member lookup waits for doPassLogin's callback; its PassBean argument is not
				// used here.
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {
						// THREAD_POOL_EXECUTOR lets the task run in parallel instead of on
						// AsyncTask's default serial executor.
						new GetMemberInfo(ChangePwdActivity.this, password)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[0]);
					}
				});
			}
		});
	}

	class GetMemberInfo extends RequestServerDialog<Void, MemberInfo> {

		private String password;

		public GetMemberInfo(Activity activity, String password) {
			super(activity, R.string.operatoring, R.string.operatorfail);
			this.password = password;
		}

		@Override
		public MemberInfo doInBackground(Void... params) {
			// Runs off the UI thread and uses the lkey read in initData.
			return controller.getMemberInfo(lkey);
		}

		@Override
		public void doStuffWithResult(MemberInfo memberInfo) {
			// An error of "0" means success. A null result or any other code stops here, showing
			// the server's msg only when one is present.
			if (memberInfo == null
					|| !"0".equalsIgnoreCase(memberInfo.getError())) {
				if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getMsg())) {
					Toast.makeText(ChangePwdActivity.this,
							memberInfo.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if ("0".equalsIgnoreCase(type)) {
				// The comparison ignores case, so an upper- or lower-case hex MD5 stored as zpwd
				// both match.
				if (MD5Util.MD5(password).equalsIgnoreCase(
						memberInfo.getZpwd())) {
					Intent intent = new Intent(ChangePwdActivity.this,
							SettingPwdActivity.class);
					intent.putExtra("lkey", lkey);
					intent.putExtra("type", type);
					intent.putExtra("oldPwd", password);
					startActivity(intent);
				} else {
					Toast.makeText(ChangePwdActivity.this, "支付密码不正确",
							Toast.LENGTH_SHORT).show();
				}
			} else if ("1".equalsIgnoreCase(type)) {
				// Login mode checks against pwd instead of zpwd, but otherwise passes the same
				// extras.
				if (MD5Util.MD5(password).equalsIgnoreCase(memberInfo.getPwd())) {
					Intent intent = new Intent(ChangePwdActivity.this,
							SettingPwdActivity.class);
					intent.putExtra("lkey", lkey);
					intent.putExtra("type", type);
					intent.putExtra("oldPwd", password);
					startActivity(intent);
				} else {
					Toast.makeText(ChangePwdActivity.this, "登录密码不正确",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
