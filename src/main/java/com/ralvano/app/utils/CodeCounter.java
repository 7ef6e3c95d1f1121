/*
 * Swaps a "get code" view for a countdown label while the timer runs, then swaps them back when it
 * ends. One initCounter overload must be called first to supply the views and a Handler or
 * Activity, since every callback reads those fields. startCounter only changes visibility, so the
 * caller still starts the timer itself. onTick writes the whole seconds left into the label.
 * onFinish restores both views on the UI thread.
 */
package com.ralvano.app.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Countdown shown while waiting to request a verification code again.
 **/
public class CodeCounter extends CountDownTimer
{
	private TextView tv_getCode;
	private String tip;
	private TextView tv_countertip;
	private Handler hanlder;
	private Activity activity;
	
	/**
	 * Handler variant: when onFinish runs, it restores visibility through this handler and leaves
	 * the get-code text unchanged.
	 */
	public void initCounter(TextView tv_getCode,TextView tv_countertip,Handler hanlder){
		this.tv_getCode=tv_getCode;
		this.tv_countertip=tv_countertip;
		this.hanlder=hanlder;
	}
	
	
	/**
	 * Activity variant: used only when no handler is set, and it also resets the get-code text on
	 * finish.
	 */
	public void initCounter(Activity activity,TextView tv_getCode,TextView tv_countertip){
		this.tv_getCode=tv_getCode;
		this.tv_countertip=tv_countertip;
		this.activity=activity;
	}

	public CodeCounter(long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
	}
	
	public CodeCounter(long millisInFuture, long countDownInterval,String tip){
		super(millisInFuture, countDownInterval);
		this.tip=tip;
	}

	@Override
	public void onTick(long millisUntilFinished){
		// Integer division truncates, so 59500 ms remaining shows "59".
		tv_countertip.setText((millisUntilFinished / 1000) + "");
	}

	@Override
	public void onFinish(){
		
		
		// A non-null handler takes precedence even if an activity was also set.
		if(hanlder!=null){
           hanlder.post(new Runnable() {
			
            @Override
			public void run() {
				tv_getCode.setVisibility(View.VISIBLE);
                tv_countertip.setVisibility(View.GONE);
		    
				
			}
		});
		}else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					tv_getCode.setVisibility(View.VISIBLE);
					tv_countertip.setVisibility(View.GONE);
					// Shows the tip given to the constructor, or blanks the text when no tip was
					// passed.
					if(!TextUtils.isEmpty(tip)){
						tv_getCode.setText(tip);
					}else{
						tv_getCode.setText("");
					}
			    
					
				}
			});
		}
	}
	
	public void startCounter(){
		
		
		tv_getCode.setVisibility(View.GONE);
		
        tv_countertip.setVisibility(View.VISIBLE);
                                	
                                	
	}
}
