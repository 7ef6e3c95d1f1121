/*
 * Builds the settings screen. It shows the current version name and wires five rows. The
 * login-password, clear-cache and help rows each act only in the onGetPass callback of the
 * inherited doPassLogin. They open SetPwdActivity with type "1", show a short toast, or open
 * Common.URL_HELP through commonUtil.jumpToKbWeb. The logout row opens a bottom dialog that is
 * built once and reused. Confirming in that dialog empties the stored "save_logined_lkey", calls
 * ActivityTaskUtil.finishAll5 and starts LoginActivity.
 */
package com.ralvano.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.commonUtil;

public class SettingActivity extends ManagerBaseActivity {
	@InjectView(R.id.tv_title_51)
	TextView tvTitle;
	@InjectView(R.id.btn_back)
	ImageButton btnBack;

	@InjectView(R.id.llLoginPwd)
	LinearLayout llLoginPwd;
	@InjectView(R.id.llHelp)
	LinearLayout mLlHelp;
	@InjectView(R.id.llClearCache)
	LinearLayout llClearCache;
	@InjectView(R.id.tvLogout)
	TextView tvLogout;
	@InjectView(R.id.app_version)
	TextView mAppVersion;

	/**
	 * Created lazily by showPhotoDialog on the first logout tap and kept for later taps, so the
	 * dialog's layout and listeners are built only once.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ButterKnife.inject(this);

		initData();
		setupView();

	}

	/**
	 * Only lkey is read here. The "type" extra is not used on this screen.
	 */
	private void initData() {
		Intent in = getIntent();
		if (in.hasExtra("lkey")) {
			this.lkey = in.getStringExtra("lkey");
		}

	}

	private void setupView() {

		tvTitle.setText(R.string.mine_17);
		btnBack.setVisibility(View.VISIBLE);

		mAppVersion.setText(commonUtil.getCurrVersionName());
		btnBack.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		llLoginPwd.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {

						Intent st = new Intent(SettingActivity.this,
								SetPwdActivity.class);
						st.putExtra("lkey", lkey);
						// The fixed "1" makes SetPwdActivity use its second set of title and label
						// strings.
						st.putExtra("type", "1");
						startActivity(st);

					}
				});
			}
		});
		llClearCache.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {

						// The toast is the only action taken for this row once doPassLogin calls
						// back.
						Toast.makeText(SettingActivity.this, "缓存清除成功",
								Toast.LENGTH_SHORT).show();

					}
				});
			}
		});

		mLlHelp.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {

						commonUtil.jumpToKbWeb(SettingActivity.this,
								Common.URL_HELP);
					}
				});
			}
		});

		tvLogout.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Despite its name, showPhotoDialog shows the logout confirmation dialog.
				showPhotoDialog();

			}
		});

	}

	public void showPhotoDialog() {
		// Everything inside this block runs only on the first call. Later calls skip straight to
		// show().
		if (dialog == null) {
			dialog = new Dialog(this, R.style.myDialogTheme);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_logout, null);
			layout.findViewById(R.id.tvConfirm).setOnClickListener(
					new NoDoubleClickListener() {

						@Override
						public void onNoDoubleClick(View v) {
							// The listeners read the dialog field when clicked, and by then it has
							// already been assigned.
							dialog.dismiss();

							// Writing an empty string under "save_logined_lkey" replaces the
							// stored login key.
							PreferenceUtil.saveSharedPreference(
									SettingActivity.this,
									"save_logined_lkey", "");// 登出

							ActivityTaskUtil.finishAll5();// 完成所有的
							// LoginActivity is started only after finishAll5 has been called.
							Intent intent = new Intent(SettingActivity.this,
									LoginActivity.class);

							startActivity(intent);
						}
					});
			layout.findViewById(R.id.tvCancl).setOnClickListener(
					new NoDoubleClickListener() {

						@Override
						public void onNoDoubleClick(View v) {
							dialog.dismiss();
						}
					});

			dialog.setContentView(layout);

			Window dialogWindow = dialog.getWindow();
			// Bottom gravity anchors the dialog to the lower edge of the screen.
			dialogWindow.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			DisplayMetrics d = new DisplayMetrics();

			WindowManager m = getWindowManager();

			Display display = m.getDefaultDisplay();

			display.getMetrics(d);

			// MATCH_PARENT makes the dialog as wide as its window. The change takes effect only
			// when the attributes are written back on the next line.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度

			dialogWindow.setAttributes(lp);

			// With setCancelable(false), the back key does not close the dialog, so only the
			// confirm or cancel button dismisses it.
			dialog.setCancelable(false);

		}

		dialog.show();
	}

}
