/*
 * Shows four label/value rows for the user to check during OBU activation, with confirm and error
 * buttons that report back through ActivationConfirmListener. setText picks one of two label sets
 * by type, fills in the values and hides each row whose value is empty. The type is kept in a
 * field and passed back by whichever button is pressed, after which the dialog dismisses itself.
 */
package com.ralvano.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.app.R;

public class EtcObuActivationDialog extends Dialog {
	private Activity context;
	
	private LinearLayout ll1,ll2,ll3,ll4;
	
	private TextView tvTip1,tvTip2,tvTip3,tvTip4;
	private TextView tv1,tv2,tv3,tv4;
	
	private TextView btnError,btnConfirm;
	
	/**
	 * The type is chosen in setText and passed to both callbacks. It stays 0 if setText is never
	 * called, and the labels then keep whatever text the layout holds.
	 */
	private int type=0;
	
	private ActivationConfirmListener listener;
	
	public EtcObuActivationDialog(Activity cxt,ActivationConfirmListener listener) {
		super(cxt, R.style.processDialog);
		this.listener = listener;
		this.context = cxt;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = context.getLayoutInflater();
		View loadingView = inflater
				.inflate(R.layout.dialog_obu_activation, null);
		// 初始化控件
		ll1 = (LinearLayout) loadingView.findViewById(R.id.ll1);
		ll2 = (LinearLayout) loadingView.findViewById(R.id.ll2);
		ll3 = (LinearLayout) loadingView.findViewById(R.id.ll3);
		ll4 = (LinearLayout) loadingView.findViewById(R.id.ll4);
		
		tvTip1 = (TextView) loadingView.findViewById(R.id.tvTip1);
		tvTip2 = (TextView) loadingView.findViewById(R.id.tvTip2);
		tvTip3 = (TextView) loadingView.findViewById(R.id.tvTip3);
		tvTip4 = (TextView) loadingView.findViewById(R.id.tvTip4);
		
		tv1 = (TextView) loadingView.findViewById(R.id.tv1);
		tv2 = (TextView) loadingView.findViewById(R.id.tv2);
		tv3 = (TextView) loadingView.findViewById(R.id.tv3);
		tv4 = (TextView) loadingView.findViewById(R.id.tv4);
		
		btnError = (TextView) loadingView.findViewById(R.id.btnError);
		btnConfirm = (TextView) loadingView.findViewById(R.id.btnConfirm);
		
		// Both buttons report the current type before dismissing, so the listener learns which
		// data set was on screen.
		btnError.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.error(type);
				dismiss();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.confirm(type);
				dismiss();
			}
		});
		
		setContentView(loadingView);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = context.getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// The width is 80% of the screen, so a 720 px display gives 576 px.
		lp.width = (int) (metrics.widthPixels * 0.8);

		window.setAttributes(lp);
		// Only outside touches are blocked. The dialog stays cancelable, and cancelling it closes
		// it without calling either callback.
		setCanceledOnTouchOutside(false);

	}

	/**
	 * Call this before showing the dialog. Type 0 selects the card and user labels; any other
	 * value, for example 1, labels the rows as plate number, plate colour, vehicle type and engine
	 * number.
	 */
	public void setText(int type,String tv1,String tv2,String tv3,String tv4){
		this.type=type;
		if(type==0){
			tvTip1.setText("ETC卡号：");
			tvTip2.setText("车牌号码：");
			tvTip3.setText("用户名称：");
			tvTip4.setText("OBU编号：");
		}
		else{
			tvTip1.setText("车牌号码：");
			tvTip2.setText("车牌颜色：");
			tvTip3.setText("车辆类型：");
			tvTip4.setText("发动机号：");
		}
		
		// Null or empty values hide their row. Non-empty values show it, so reusing the
		// dialog shows rows that were hidden before.
		ll1.setVisibility(TextUtils.isEmpty(tv1) ? View.GONE : View.VISIBLE);
		ll2.setVisibility(TextUtils.isEmpty(tv2) ? View.GONE : View.VISIBLE);
		ll3.setVisibility(TextUtils.isEmpty(tv3) ? View.GONE : View.VISIBLE);
		ll4.setVisibility(TextUtils.isEmpty(tv4) ? View.GONE : View.VISIBLE);
		
		// The String parameters shadow the TextView fields, so the this. prefix is what reaches
		// the views; without it each call would resolve to the parameter.
		this.tv1.setText(tv1);
		this.tv2.setText(tv2);
		this.tv3.setText(tv3);
		this.tv4.setText(tv4);
	}
	
	public interface ActivationConfirmListener{
		public void confirm(int type);
		public void error(int type);
	}
}
