/*
 * Shows a two-row password menu whose title and row labels depend on the "type" intent extra, "0"
 * or "1". Each row first calls the inherited doPassLogin. Only inside its onGetPass callback does
 * the row start ChangePwdActivity or FindPwdActivity, passing on lkey and type. The view fields
 * are filled by ButterKnife, so they stay null until inject runs in onCreate.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.NoDoubleClickListener;

public class SetPwdActivity extends ManagerBaseActivity {
	@InjectView(R.id.tv_title_51)
	TextView tvTitle;
	@InjectView(R.id.btn_back)
	ImageButton btnBack;

	/**
	 * Stays "0" when the intent carries no "type" extra. SettingActivity passes "1".
	 */
	private String type = "0";

	@InjectView(R.id.llChangePwd)
	LinearLayout llChangePwd;
	@InjectView(R.id.llFindPwd)
	LinearLayout llFindPwd;
	@InjectView(R.id.tvFind)
	TextView tvFind;
	@InjectView(R.id.tvChange)
	TextView tvChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);

		ButterKnife.inject(this);

		// initData must run before setupView, because setupView reads type to choose the texts.
		initData();
		setupView();

	}

	private void initData() {
		Intent in = getIntent();
		if (in.hasExtra("lkey")) {
			// lkey is a field of ManagerBaseActivity and is forwarded unchanged to the next
			// screen.
			this.lkey = in.getStringExtra("lkey");
		}
		if (in.hasExtra("type")) {
			type = in.getStringExtra("type");
		}

	}

	private void setupView() {
		btnBack.setVisibility(View.VISIBLE);
		// The comparison is written on the literal, so a null type extra does not throw. Any value
		// other than "0" or "1" leaves the layout's own texts in place.
		if ("0".equalsIgnoreCase(type)) {
			tvTitle.setText(R.string.mine_32);
			tvChange.setText(R.string.mine_33);
			tvFind.setText(R.string.mine_34);
		} else if ("1".equalsIgnoreCase(type)) {
			tvTitle.setText(R.string.mine_35);
			tvChange.setText(R.string.mine_36);
			tvFind.setText(R.string.mine_37);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llChangePwd.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// The next screen opens only when doPassLogin calls back onGetPass. lkey is read
				// at that moment, not when the listener was created.
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {

						Intent st = new Intent(SetPwdActivity.this,
								ChangePwdActivity.class);					
						st.putExtra("lkey", lkey);
						// Forwarding type keeps the next screen in the same mode. For example, "1"
						// from SettingActivity reaches ChangePwdActivity as "1".
						st.putExtra("type", type);
						startActivity(st);

					}
				});
			}
		});
		llFindPwd.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {
						Intent st = new Intent(SetPwdActivity.this,
								FindPwdActivity.class);

						st.putExtra("lkey", lkey);
						st.putExtra("type", type);
						startActivity(st);
					}
				});

			}
		});

	}

}
