/*
 * Asks the user for a verification code tied to the phone number it shows during OBU activation,
 * and hands each action to a caller-supplied InputDialogListener. The constructor inflates the
 * layout, binds a CodeCounter to the get-code and countdown buttons, and wires every click.
 * setTextValue fills in the phone line. showDialog starts the counter, shows the window and then
 * raises the keyboard. Cancel, resend and submit each go straight to the listener; cancel and a
 * non-empty submit also dismiss the dialog.
 */
package com.ralvano.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.utils.CodeCounter;
import com.ralvano.app.utils.DialogToast;

/**
 * OBU 激活输入验证码的对话框
 */
public class EtcObuActivationCodeDialog extends Dialog {
	private Activity context;

	private TextView btnCodeDown;
	private TextView btnGetCode;
	private ImageView imCancel;
	private EditText etCode;
	private TextView tvPhone;
	private TextView tvSubmit;
	
	private InputDialogListener listener;
	
	/**
	 * This field has the same name as its class. In expressions such as CodeCounter.start() the
	 * name therefore refers to this field, while new CodeCounter(...) still refers to the class.
	 */
	private CodeCounter CodeCounter;
	
	public EtcObuActivationCodeDialog(Activity cxt,InputDialogListener listener) {
		super(cxt, R.style.processDialog);
		this.context = cxt;
		this.listener = listener;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = context.getLayoutInflater();
		View loadingView = inflater
				.inflate(R.layout.dialog_activation_input, null);
		
		// 初始化控件
		imCancel = (ImageView) loadingView.findViewById(R.id.imCancel);
		tvPhone = (TextView) loadingView.findViewById(R.id.tvPhone);
		etCode = (EditText) loadingView.findViewById(R.id.etCode);
		btnGetCode = (TextView) loadingView.findViewById(R.id.btnGetCode);
		btnCodeDown = (TextView) loadingView.findViewById(R.id.btnCodeDown);
		tvSubmit = (TextView) loadingView.findViewById(R.id.tvSubmit);
		
		// The counter is built with 60*1000, 1000 and the label "发送", then bound to btnGetCode and
		// btnCodeDown. It is started in showDialog, not in the get-code click handler.
		CodeCounter=new CodeCounter(60*1000, 1000, "发送");
		CodeCounter.initCounter(context, btnGetCode, btnCodeDown);

		//让EditText获取焦点,不加这个焦点不会让EditText获取焦点
		etCode.setFocusable(true);
		//获取焦点
		etCode.setFocusableInTouchMode(true);
		
		// The watcher only ever enables submit; clearing the field never disables it again. That
		// is why the submit click handler checks for empty input again.
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					tvSubmit.setEnabled(true);
				}
			}
		});
		
		// Submit starts disabled and stays that way until the first character is typed.
		tvSubmit.setEnabled(false);
		
		setContentView(loadingView);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = context.getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// The width is 80% of the screen, so a 1080 px display gives 864 px; the height stays as
		// the layout sets it.
		lp.width = (int) (metrics.widthPixels * 0.8);

		window.setAttributes(lp);
		// Only outside touches are blocked. The back key can still cancel the dialog, and that
		// path does not call listener.close.
		setCanceledOnTouchOutside(false);
		
		
		imCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.close();
				dismiss();
			}
		});
		
		// This handler only asks the listener to send a code; nothing here restarts the counter.
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.sendCode();
			}
		});
		
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code is trimmed, so input made only of spaces counts as empty and shows the
				// toast instead of being submitted.
				String code=etCode.getText().toString().trim();
				if(TextUtils.isEmpty(code)){
					DialogToast.showToastShort("请输入验证码");
				}
				else{
					listener.submit(code);
					dismiss();
				}
			}
		});
	}

	public void setTextValue(String phone){
		tvPhone.setText(phone);
	}
	
	/**
	 * The counter calls come before show. The keyboard request waits 200 ms on a Handler bound to
	 * the calling thread's looper, so the window and etCode are in place before showSoftInput
	 * runs.
	 */
	public void showDialog(){
		CodeCounter.startCounter();
		CodeCounter.start();
		
		show();
		new Handler().postDelayed(new Runnable() {
			public void run() {				
				InputMethodManager inputManager = (InputMethodManager) etCode
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etCode, 0);
			}
		}, 200);
	}
	
	/**
	 * 添加对话框监听
	 */
	public interface InputDialogListener{
		/**
		 * 取消
		 */
		public void close();
		
		/**
		 * 发送验证码
		 */
		public void sendCode();
		
		/**
		 * 确定
		 */
		public void submit(String code);
	}

}
