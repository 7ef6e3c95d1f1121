/*
 * Static front for UI feedback: the showLoading and dismiss calls forward to HintUtil's single
 * loading dialog, while both toast methods reuse one shared Toast so a new message replaces the
 * shown text instead of queueing another toast.
 */
package com.ralvano.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralvano.app.myDemoApplication;

/** 
 * 等待框与短暂提示信息
 */  
public class DialogToast {  
	
	/**
	 * Created lazily by whichever toast method runs first and then kept; later calls only change
	 * its text and duration.
	 */
	private static Toast mToast;
	
	/**等待框*/
    public static void showLoading(Context context) {
    	showLoading(context, "正在加载..");
    }
    
    /**等待框*/
    public static void showLoading(Context context,String message) {
    	HintUtil.showLoading(context, message);
    }
    
    /**等待框*/
    public static void showLoading(Context context,String message,Boolean cancelable) {
    	HintUtil.showLoading(context, message,cancelable.booleanValue());
    }
    
    /**隐藏等待框*/
    public static void dismiss() {
    	HintUtil.hideLoading();
    }

    /**
     * 短暂提示信息
     *
     * @param c   上下文
     * @param msg 消息文字
     */
    public static void showToastShort(Context c, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

    /**
     * 短暂提示信息
     *
     * @param msg 消息文字
     */
    public static void showToastShort(String msg) {
        if (mToast == null) {
            // Without a Context argument the myDemoApplication instance is used, so this overload
            // works where no activity is at hand.
            mToast = Toast.makeText(myDemoApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.show();
    }  
    
}
