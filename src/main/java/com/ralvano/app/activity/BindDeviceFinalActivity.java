/*
 * Ends the binding of a card reader. onCreate reads the reader's type, serial, shop number and,
 * when present, the lkey from the intent, and shows the serial. The confirm button disables itself
 * and starts bind, which calls the controller on a worker thread. The reply comes back on the UI
 * thread, where success sets RESULT_OK and closes the screen and any other outcome re-enables the
 * button.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.BaseModule;

/**
 * Last step of binding a reader: shows the serial read from the reader (extra device_num) and,
 * on confirm, binds it to the merchant on the server with its type (chose_device). Ends with
 * RESULT_OK once bound.
 */
public class BindDeviceFinalActivity extends ManagerBaseActivity {
	String chose_device = "";
	String device_num = "";
	String shopno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.bind_device_change);
		// Concatenating with "" turns a missing extra into the text "null" instead of a null
		// reference.
		chose_device = "" + getIntent().getStringExtra("chose_device");
		device_num = "" + getIntent().getStringExtra("device_num");
		shopno = "" + getIntent().getStringExtra("shopno");
		// Replaces the inherited lkey only when the caller passed one.
		if (getIntent().hasExtra("lkey")) {
			lkey = getIntent().getStringExtra("lkey");
		}
		((TextView) findViewById(R.id.tv_title_51)).setText("绑定设备");
		((TextView) findViewById(R.id.tv_deviceid)).setText("设备编号:" + device_num);
		TextView bind = (TextView) findViewById(R.id.txt_bind);
		bind.setText("确认绑定");
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button at once keeps a second tap from sending a second bind while
				// the first is still running.
				v.setEnabled(false);
				bind(v);
			}
		});
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void bind(final View button) {
		new Thread() {
			@Override
			public void run() {
				// A blocking network call; a null result means no reply came.
				final BaseModule result = controller.bindDevice(lkey, device_num, chose_device, shopno);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Re-enabled on every outcome so the user can retry; on success the screen
						// closes anyway.
						button.setEnabled(true);
						if (result == null) {
							Toast.makeText(BindDeviceFinalActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
						} else if ("0".equals(result.getError())) {
							Toast.makeText(BindDeviceFinalActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(BindDeviceFinalActivity.this, "" + result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
