/*
 * Dialog-style screen that takes a bid amount for the bill code passed in its intent and submits
 * it. onCreate stretches the window to screen width, reads the bill code and wires the submit
 * button and the background layout. onClick builds a JSON body from the stored user id, token,
 * amount and bill code and sends it through Controller.addBidding, closing the screen only when
 * the reply code is "0". Any touch on the background layout closes the screen at once.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;

import org.json.JSONObject;

public class AddBiddingWindow extends Activity implements View.OnClickListener , View.OnTouchListener{

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private RelativeLayout layout;
	private Context context;
	private EditText num;
	private Controller controller = new Controller();
	/**
	 * Stays empty when the intent carries no billcode extra, and is then sent as an empty
	 * bill_code.
	 */
	private String billcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bidding_window);
		
		 WindowManager m = getWindowManager();  
	        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
	        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
	        p.width = (int) (d.getWidth());    //宽度设置为屏幕宽度
	        getWindow().setAttributes(p);     //设置生效
		
		getParams_2();
		
		// 控件
		layout = (RelativeLayout) findViewById(R.id.add_bidding_window);
		TextView btn_bidding = (TextView) findViewById(R.id.btn_bidding);
		num = (EditText) findViewById(R.id.biddingNum);
		
		// 注册点击事件
		layout.setOnTouchListener(this);
		btn_bidding.setOnClickListener(this);
	}
	
	/**
	 * 读取传入的 billcode 参数
	 */
	private void getParams_2() {
		if (getIntent().hasExtra("billcode")) {
			billcode = getIntent().getExtras().getString("billcode");
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bidding:
				// 竞价确认
				if(num.getText().toString().equals("")){
					Toast.makeText(this, "请输入竞价金额!", Toast.LENGTH_LONG).show();
					break;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
					json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
					json.put("balance", num.getText());
					json.put("bill_code", billcode);
				} catch (Exception e) {
					
				}
				controller.addBidding(json, this, new HttpListener<JSONObject>() {
					@Override
					public void run(JSONObject result) {
						Toast.makeText(AddBiddingWindow.this, result.optString("msg"), Toast.LENGTH_LONG).show();
						// The server message is always shown; for any code other than "0" the
						// window stays open so the user can retry.
						if ("0".equals(result.optString("code"))) finish();
					}
				});
				break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.add_bidding_window:
			finish();
			break;

		}
		// Returning true consumes the event, so the first touch event that reaches the background
		// layout, its down event, finishes the window.
		return true;  
	}
}
