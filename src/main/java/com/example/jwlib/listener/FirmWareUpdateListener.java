/*
 * Callbacks for a firmware update: progress counts, final result, and errors.
 */
package com.example.jwlib.listener;

public interface FirmWareUpdateListener {
	/*1.进度更新回调*/
	public void onUpdateProgress(long current,long total);
	/*2.固件更新完成*/
	public void onUpdateComplete(boolean result);
	/*3.更新过程中出错*/
	public void onError();

}
