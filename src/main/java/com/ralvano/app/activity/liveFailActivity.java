/*
 * Shown when verification fails, this screen offers two ways forward. tv_sh hands off to
 * PassService and closes the screen. tv_rg opens ScIdcardActivity to retry with the same key and
 * intent bean, and a retry that returns 601 for request 600 takes the same PassService path and
 * closes. PassService exists only when the launching intent carried "key_base_intent"; without it,
 * both paths just finish.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.ProgressService;

public class liveFailActivity extends ManagerBaseActivity implements View.OnClickListener {
	ImageButton btnBack;
	TextView tv_sh;
	TextView tv_rg;
	String lkey = "";
	ProgressService pgService = null;
	Controller controller = null;
	PassService passService = null;
	BaseIntentBean baseIntent = null;
	RgShBean rgShResponse = null;
	TextView tv_title;
	/**
	 * Request code for the retry screen. Only the pair 600 and 601 counts as success in
	 * onActivityResult; any other result leaves this screen open.
	 */
	public static final int CODE_REQUEST_FOR_RZ = 600;
	public static final int CODE_RESULT_FOR_RZ_SUCCESS = 601;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.layout_ocr_fail);
		initView();
		initParam();
	}

	void initView() {
		controller = new Controller(this);
		pgService = new ProgressService(this, "正在提交申请");
		tv_sh = (TextView) findViewById(R.id.txt_rz);
		tv_sh.setOnClickListener(this);
		tv_rg = (TextView) findViewById(R.id.txt_rg);
		tv_rg.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_51);
		tv_title.setText("认证失败");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
	}

	void initParam() {
		if (getIntent() != null) {
			// Read without a hasExtra check, so lkey becomes null when the extra is absent and is
			// passed on as null on retry.
			lkey = getIntent().getStringExtra("lkey");
			if (getIntent().hasExtra("key_base_intent")) {
				baseIntent = (BaseIntentBean) getIntent().getSerializableExtra("key_base_intent");
				passService = new PassService(this, baseIntent);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_REQUEST_FOR_RZ && resultCode == CODE_RESULT_FOR_RZ_SUCCESS) {
			if (passService != null)
				passService.doPass(null);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tv_sh) {
			if (passService != null)
				passService.doPass(null);
			finish();
		}
		if (v == tv_rg) {
			Intent intent2 = new Intent(this, ScIdcardActivity.class);
			intent2.putExtra("lkey", lkey);
			intent2.putExtra("key_base_intent", baseIntent);
			startActivityForResult(intent2, CODE_REQUEST_FOR_RZ);
		}

	}
	/**
	 * Posts a short toast to the UI thread, so it can be called from worker threads. Appending ""
	 * turns a null msg into the text "null".
	 */
	public void Tip(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(liveFailActivity.this, msg + "", Toast.LENGTH_SHORT).show();
			};
		});
	}

}
