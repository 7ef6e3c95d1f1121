/*
 * Shows a full-screen loading dialog with an animated image while an ETC load runs, and ends it
 * when a countdown runs out. The constructor builds the view, sizes the window and prepares the
 * countdown. shoLoadingDialog shows the dialog and starts the countdown, and dismissDialog hides
 * it and stops it. The public isShowing flag is shared by those two methods and the timeout
 * callbacks, so onConfirm fires on timeout only while the dialog is still up.
 */
package com.ralvano.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvano.app.R;
import com.ralvano.app.utils.MyCounterUtil_API_21;
import com.ralvano.app.utils.MyCounterUtil_API_21.CountTimeListener;
import com.ralvano.app.utils.RequestServerDialog;

/**
 * 加载动画对话框
 */
public class EtcCircleLoadingDialog extends Dialog {
	private Activity activity;
	private TextView tvTip;
	private OnCircleLoadingListener listener;
	
	/**
	 * Set by shoLoadingDialog and cleared by dismissDialog. Both timeout paths read it, so a
	 * dialog the caller has already closed does not trigger onConfirm.
	 */
	public boolean isShowing=false;
	
	private MyCounterUtil_API_21 timeDown;

	public EtcCircleLoadingDialog(Activity cxt,OnCircleLoadingListener listener) {
		super(cxt, R.style.processDialog);
		activity = cxt;
		this.listener=listener;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View loadingView = inflater.inflate(R.layout.activity_etc_circle_loading, null);
		// 初始化控件
		TextView tvTitle51 = (TextView) loadingView.findViewById(R.id.tv_title_51);
		tvTip = (TextView) loadingView.findViewById(R.id.tvTip);
		
		ImageView imLoading = (ImageView) loadingView.findViewById(R.id.imLoading);
		tvTitle51.setText("ETC圈存中");
		// Glide plays the loading drawable into imLoading, keeping the memory cache on and caching
		// the source data on disk.
		Glide.with(activity)
				.load(R.drawable.etc_circle_loading)
				.skipMemoryCache(false) //是否使用内存
		        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存类型
		        .into(imLoading);

		setContentView(loadingView);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
	
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager  windowManager = activity.getWindowManager();
	    windowManager.getDefaultDisplay().getMetrics(metrics);
	    
	    // Width and height take the display's full pixel size, so the dialog window covers the
	    // whole screen.
	    lp.width=metrics.widthPixels;
		lp.height=metrics.heightPixels;
	    window.setAttributes(lp);
	    // The dialog is cancelable until it is shown; shoLoadingDialog turns this off so the back
	    // key cannot close it while loading.
	    setCancelable(true);
	    
	    timeDown=new MyCounterUtil_API_21();
	    // The countdown is given 90000 and 1000, in milliseconds as onTick's parameter reads. Only
	    // onFinish acts, treating 90 s without dismissal as a timeout.
	    timeDown.init(90000, 1000, new CountTimeListener() {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				Log.v("LoadingDialog","timeDown");
				// The listener is told first and the dialog is closed afterwards. An exception
				// from dismissing is printed and swallowed.
				if(isShowing){
					listener.onConfirm();
					try {
						dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	public void setText(String msg){
		tvTip.setText(msg);
	}
	/**
	 * The dialog is shown first, then made non-cancelable, then flagged, and only then is the
	 * timeout armed, so onFinish always sees the flag set.
	 */
	public void shoLoadingDialog() {
		
		this.show();
		setCancelable(false);
		isShowing=true;

		timeDown.start();
	}

	/**
	 * Stopping the countdown keeps onFinish from acting after a normal close. The cleared flag
	 * also makes both timeout paths do nothing if they still run.
	 */
	public void dismissDialog() {
		this.dismiss();
		isShowing=false;
		timeDown.stop();
	}
	
	/**
	 * A second timeout path: a background task that sleeps about 70 s, then runs the same
	 * notify-and-close steps as onFinish.
	 */
	class LoadingTask extends RequestServerDialog<Void, String> {
		public LoadingTask(Activity activity) {
			super(activity,false,true);
		}

		@Override
		public String doInBackground(Void... params) {
			String results="";
			long beforeTime = System.currentTimeMillis();
			long afterTime = System.currentTimeMillis();
			// beforeTime and afterTime are read back to back, so their difference is near 0 and
			// the sleep is close to the full 70000 ms.
			if (afterTime - beforeTime < 70 * 1000) {
				SystemClock.sleep(70 * 1000 - (afterTime - beforeTime));
			}
			return results;
		}
		@Override
		public void doStuffWithResult(String results) {
			Log.v("LoadingDialog","timeDown");
				if(isShowing){
					listener.onConfirm();
					try {
						dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
		}
	}

	public interface OnCircleLoadingListener{
		public void onConfirm();
	}
}
