package com.ralvano.app.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Carries a reader session's progress to its screen on the main thread: a text for the status
 * line, a tip shown as a toast, or a picture change. Screens override the parts they show.
 */
public class SwipUiHandler extends Handler {
	public static final int SHOW_TEXT = 1;
	public static final int SHOW_TIP = 2;
	public static final int CHANGE_PIC = 3;

	protected Activity activity;

	public SwipUiHandler(Activity activity) {
		super(activity.getMainLooper());
		this.activity = activity;
	}

	public Message getTextMessage(String text) {
		return obtainMessage(SHOW_TEXT, text);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == SHOW_TEXT) {
			showText(msg);
		} else if (msg.what == SHOW_TIP) {
			showTip(msg);
		} else if (msg.what == CHANGE_PIC) {
			changepic(msg);
		}
	}

	protected void showText(Message msg) {
	}

	protected void showTip(Message msg) {
		Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
	}

	protected void changepic(Message msg) {
	}
}
