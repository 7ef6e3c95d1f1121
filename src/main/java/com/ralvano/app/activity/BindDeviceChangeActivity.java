/*
 * Shows the ksnno device number passed in the intent and lets the user move on to
 * DeviceListActivity to choose a device. initView reads lkey, shopno and ksnno from the intent,
 * and onClick forwards lkey and shopno in a bundle, then finishes this screen so back navigation
 * from the list skips it.
 */
package com.ralvano.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;

public class BindDeviceChangeActivity  extends ManagerBaseActivity implements View.OnClickListener {

	TextView tv_device_num,tv_binddevice,tv_title_51;
	ImageButton btnBack;
	Controller controller2;
	protected ProgressDialog loadDialog;
	String lkey ="";
	String shopno = "";
	String ksnno = "";
	String device_num = "";
	String chose_device = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.bind_device_change);
		initView();
	}

	void initView() {
		loadDialog = new ProgressDialog(this);
		loadDialog.setCancelable(false);
		controller2 =new Controller(getApplicationContext());
		tv_device_num = (TextView) findViewById(R.id.tv_deviceid);
		tv_binddevice = (TextView) findViewById(R.id.txt_bind);
		tv_binddevice.setOnClickListener(this);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tv_title_51 = (TextView) findViewById(R.id.tv_title_51);
		tv_title_51.setText("绑定设备");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		if (getIntent()!=null) {
			lkey = getIntent().getStringExtra("lkey");
			shopno = getIntent().getStringExtra("shopno");
			// Appending "" turns a missing ksnno extra into the text "null" instead of a null
			// reference, so the label always gets a string.
			ksnno = getIntent().getStringExtra("ksnno")+"";
			tv_device_num.setText("设备编号:"+ksnno);
		}
				
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; the bind label and the back button both end the activity,
		// the bind label after starting the list screen.
		if (v == tv_binddevice) {
			Intent intent = new Intent(this, DeviceListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("lkey", lkey);
			bundle.putString("shopno", shopno);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		if (v==btnBack) {
			finish();
		}
		
	}
}
