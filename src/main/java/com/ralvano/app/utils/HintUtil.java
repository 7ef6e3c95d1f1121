/*
 * Tracks one loading dialog in a static field, with every access synchronized on the HintUtil
 * class. The shorter showLoading overloads fill in default text, the progress_circle animation and
 * cancelability before the four-argument form builds and shows it; hideLoading dismisses it and
 * clears the field.
 */
package com.ralvano.app.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.ralvano.app.R;
import com.ralvano.app.view.MyProgressDialog;

public class HintUtil {
		
	/**等待框*/
	private static MyProgressDialog loading;

	/**
	 * 显示消息
	 * 
	 * @param context
	 */
	public synchronized static void showLoading(Context context) {
		showLoading(context, "正在加载");
	}

	/**
	 * 显示消息
	 * 
	 * @param context
	 * @param msg     消息
	 */
	public synchronized static void showLoading(Context context, String msg) {
		showLoading(context, msg, R.drawable.progress_circle, true);
	}

	/**
	 * 显示消息
	 * 
	 * @param context
	 * @param msg              消息内容
	 * @param cancelable       是否可以手动取消
	 */
	public synchronized static void showLoading(Context context, String msg,boolean cancelable) {
		showLoading(context, msg, R.drawable.progress_circle, cancelable);
	}

	/**
	 * 显示消息
	 * 
	 * @param context
	 * @param msg               消息内容
	 * @param animDrawableResId 动画帧
	 * @param cancelable        是否可以手动取消
	 */
	public synchronized static void showLoading(Context context, String msg,int animDrawableResId, boolean cancelable) {
		try {
			// While a dialog is showing the call is ignored, so its message is not updated; a
			// dialog that is no longer showing is replaced.
			if (loading == null || !loading.isShowing()) {
				loading = new MyProgressDialog(context, msg, animDrawableResId);
				loading.setCanceledOnTouchOutside(false);
				loading.setCancelable(cancelable);
				loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						synchronized (HintUtil.class) {
							// The identity check keeps a late dismiss of an older dialog from
							// clearing the field once it holds a newer one.
							if (loading == dialog) {
								loading = null;
							}
						}
					}
				});
				loading.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏消息
	 */
	public synchronized static void hideLoading() {
		try {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared even if dismiss throws, so the next showLoading builds a fresh dialog.
			loading = null;
		}
	}

}
