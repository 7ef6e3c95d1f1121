/*
 * Drives the verification step of a password flow. The user requests an SMS code for the stored
 * mobile number, waits out a 60-second countdown, then submits the code to be checked. Requests
 * run as RequestServerDialog tasks on the thread pool. The shared isOver flag is false while
 * either task's request is in flight, and clicks that find it false do nothing. A Timer thread
 * counts down and posts each remaining second to iHandler. A correct code opens SettingPwdActivity
 * with the key, type, code and mobile.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.RegisterBean;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.utils.RequestServerDialog;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends ManagerBaseActivity {

	@InjectView(R.id.tv_title_51) TextView tvTitle;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tvMobile) TextView tvMobile;
    @InjectView(R.id.edtYzm) EditText edtYzm;
    @InjectView(R.id.tv_getcode) TextView tv_getcode;
    @InjectView(R.id.tvNext) TextView tvNext;

    /**
     * Picks the title and the code request. "0" uses getYZM2 and "1" uses getYZM; any other value
     * leaves the layout's title and sends no request.
     */
    private String type="0";
	private String mobile = "";
	/**
	 * Countdown state shared with the Timer thread. It starts at 60 and is reset to 60 when a
	 * countdown ends.
	 */
	private int second=60;
	/**
	 * False from the start of a task's background work until its onPostExecute, which blocks new
	 * requests from both buttons.
	 */
	private boolean isOver = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.inject(this);

		initData();
		setupView();
		addMessageHandler();
	}
	
	private void initData(){
		Intent intent = getIntent();
		if(intent.hasExtra("lkey")){
			lkey = intent.getStringExtra("lkey");
		}
		if(intent.hasExtra("type")){
	        type = intent.getStringExtra("type");
		}
        // Read from the "User" preferences, and empty if never saved. Codes are sent to and
        // checked against this number.
        mobile=getSharedPreferences("User", MODE_PRIVATE).getString("mobile","");
    }

    private void setupView(){
    	btnBack.setVisibility(View.VISIBLE);
        if("0".equalsIgnoreCase(type)){
            tvTitle.setText(R.string.mine_34);
        }else if("1".equalsIgnoreCase(type)){
            tvTitle.setText(R.string.mine_37);
        }
    	btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        tvMobile.setText(mobile);

		tv_getcode.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(isOver){
					new GetYZMTask(FindPwdActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		
		tvNext.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				String code = edtYzm.getText().toString();
				if(TextUtils.isEmpty(code)){
					Toast.makeText(FindPwdActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Stored before the task starts, because doInBackground reads server_code. It is
				// also passed on to the next screen.
				server_code = code;
				if(isOver){
					new CheckYZMTask(FindPwdActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				
			}
		});
	}
    

	private void addMessageHandler() {
		// Created during onCreate, so its messages are handled on the main thread, where the
		// button may be changed.
		iHandler = new Handler() {
			public void handleMessage(Message msg) { 
				switch (msg.what) { 
				case FRESH_SECOND:
					int second = msg.arg1;
					// For example, arg1 59 disables the button and shows "59s", while arg1 0
					// re-enables it with the resend text.
					if(second>0){
						tv_getcode.setEnabled(false);
						tv_getcode.setText(second+"s");
					}else{
						tv_getcode.setEnabled(true);
						tv_getcode.setText(R.string.mine_49);
					}
					break;
				}
			}
		};

	}
	protected static final int FRESH_SECOND = 0;
	/**
	 * Ticks at once and then every 1000 ms; each tick decrements second and posts it. Starting
	 * from 60, the 60th tick posts 0 about 59 seconds in, then cancels the timer and resets second
	 * to 60.
	 */
	public void initTimer(){
		//实例化Timer类
		final Timer timer=new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				FindPwdActivity.this.second--;
				Message msg = new Message();
				msg.arg1 = FindPwdActivity.this.second;
				msg.what = FRESH_SECOND;
				iHandler.sendMessage(msg);
				if(FindPwdActivity.this.second<=0){
					timer.cancel();
					FindPwdActivity.this.second = 60;
					
				}
				
	
			}},0, 1000);
	}
	
	private String server_code="";
	
	
	
	class CheckYZMTask extends RequestServerDialog<Void, RegisterBean>{


		public CheckYZMTask(Activity activity) {
			super(activity, false, true);
		}

		@Override
		public RegisterBean doInBackground(Void... params) {
			isOver = false;
			return controller.checkCode(mobile, server_code);
		}

		@Override
		public void onPostExecute(RegisterBean parseObjectBean) {
			super.onPostExecute(parseObjectBean);
			isOver = true;
		}

		@Override
		public void doStuffWithResult(RegisterBean ret) {
			// Error "0" means the code matched. On a failure with a non-empty msg, a fixed
			// wrong-code text is shown instead of msg; a null result shows nothing.
			if(ret != null && "0".equalsIgnoreCase(ret.getError())){
                Intent intent = new Intent(FindPwdActivity.this,SettingPwdActivity.class);
                intent.putExtra("lkey", lkey);
                intent.putExtra("type", type);
                intent.putExtra("code", server_code);
                intent.putExtra("mobile", mobile);
                intent.putExtra("change_or_find", 1);
                startActivity(intent);
            }else{
				if(ret != null && !TextUtils.isEmpty(ret.getMsg())){
					Toast.makeText(FindPwdActivity.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class GetYZMTask extends RequestServerDialog<Void, ParseObjectBean>{

		public GetYZMTask(Activity activity) {
			super(activity, false, true);
		}

		@Override
		public ParseObjectBean doInBackground(Void... params) {
			isOver = false;
            if("0".equalsIgnoreCase(type)){
                return controller.getYZM2(lkey, mobile);
            }else if("1".equalsIgnoreCase(type)){
			    return controller.getYZM(lkey, mobile);
            }

            // Reached when type is neither "0" nor "1". The null result makes doStuffWithResult
            // show nothing and start no countdown.
            return null;
        }

		@Override
		public void onPostExecute(ParseObjectBean parseObjectBean) {
			super.onPostExecute(parseObjectBean);
			isOver = true;
		}

		@Override
		public void doStuffWithResult(ParseObjectBean ret) {
			if(ret != null && "0".equalsIgnoreCase(ret.getError())){
				//发送成功
				Toast.makeText(FindPwdActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
				// The countdown starts only after the server accepts the send.
				initTimer();
			}else{
				if(ret != null && !TextUtils.isEmpty(ret.getMsg())){
					Toast.makeText(FindPwdActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
