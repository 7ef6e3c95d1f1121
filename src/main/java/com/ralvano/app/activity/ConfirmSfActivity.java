/*
 * Shows the cardholder's name and ID number and then starts a bank-card scan. A successful scan is
 * turned into an AddCardActivity2 launch. initData fetches MemberInfo on a plain thread and
 * switches back with runOnUiThread to call setupView. setupView is what installs the click
 * listeners, so the buttons do nothing until the fetch returns. onActivityResult accepts only
 * resultCode 1 with data, pulls the number, name and org code from the CardInfo, and forwards them
 * with type and the jump flag.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.service.cardScanService;
import com.idcard.CardInfo;
import com.idcard.TFieldID;

public class ConfirmSfActivity extends ManagerBaseActivity {

	@InjectView(R.id.btn_back)
	ImageButton btnBack;

	@InjectView(R.id.tv_title_51)
	TextView tvTitle;

	@InjectView(R.id.tv_name)
	TextView tv_name;
	@InjectView(R.id.tv_cardID)
	TextView tv_cardID;

	@InjectView(R.id.btn_sure)
	TextView btn_sure;

	Controller mController;

	ProgressService mService = null;
	cardScanService cardScan = null;

	private MemberInfo memberInfo;

	/**
	 * Read from the intent and only forwarded to AddCardActivity2.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		ButterKnife.inject(this);
		initParam();
		initData();
	}

	private void initParam() {
		if (getIntent() != null && getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
	}

	private void initData() {
		mService = new ProgressService(this, "请稍后");
		cardScan = new cardScanService(this);
		mController = new Controller(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mService.showProgressDialog();

				// getLkey is inherited from the base activity, and the network call must stay off
				// the UI thread.
				memberInfo = mController.getMemberInfo(getLkey());
				// Both branches call setupView, so a failed fetch still shows the screen and
				// enables the buttons, with the name and ID fields left as the layout sets them.
				if (memberInfo != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							setupView();
							mService.disProgressDialog();
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setupView();
						}
					});
				}

			}
		}).start();

	}

	private void setupView() {
		// Dismissing here also covers the null-result branch, which does not dismiss the dialog
		// itself.
		mService.disProgressDialog();
		tvTitle.setText("持卡人信息");
		btnBack.setVisibility(View.VISIBLE);
		if (memberInfo != null) {
			if (!TextUtils.isEmpty(memberInfo.getName())) {
				tv_name.setText(memberInfo.getName());
			} else {
				// An empty value clears the field instead of leaving layout placeholder text.
				tv_name.setText("");
			}
			if (!TextUtils.isEmpty(memberInfo.getIdber())) {
				tv_cardID.setText(memberInfo.getIdber());
			} else {
				tv_cardID.setText("");
			}
		}

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception while starting the scan becomes a toast instead of a crash.
					cardScan.doScan();
				} catch (Exception e) {
					Toast.makeText(ConfirmSfActivity.this, "扫描启动失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 查看返回的result资料
		if (data != null && resultCode == 1) {

			if (data != null) {
				Intent intent = new Intent(ConfirmSfActivity.this,
						AddCardActivity2.class);
				String Result = data.getExtras().getString("result");
				CardInfo info = (CardInfo) data.getSerializableExtra("cardinfo");
				// Spaces are stripped from the recognised number, so "6222 0211 0000" is forwarded
				// as "622202110000".
				String cardno = info.getFieldString(TFieldID.TBANK_NUM)
						.replace(" ", "").trim();
				intent.putExtra("card_no", cardno);
				String cardName;
				// With an empty card number nothing is launched and this screen stays open.
				if (!TextUtils.isEmpty(cardno)) {
					cardName = info.getFieldString(TFieldID.TBANK_NAME);// 卡名
					intent.putExtra("card_name", cardName);
					String cardid = info.getFieldString(TFieldID.TBANK_ORGCODE);
					intent.putExtra("card_code", cardid);
					intent.putExtra("type", type);
					// The jump flag is passed through from this activity's own intent, defaulting
					// to -1 when absent.
					intent.putExtra("jump_to_addcredit_card", getIntent().getIntExtra("jump_to_addcredit_card", -1));
					startActivity(intent);
					finish();
				}
			}
		}
	}
}
