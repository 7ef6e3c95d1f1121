/*
 * Forwards the password read from the keyboard event as message 103 to the Handler given to the
 * constructor, not the one passed to onEvent. It sends from a new thread and sets pwdInputFinish
 * only after the message is queued.
 */
package com.ralvano.app.newland;

import android.os.Handler;
import android.os.Message;

import com.ralvano.app.utils.DeviceListener;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;

public class Me30DeviceListener extends DeviceListener {
	private Handler hanlder;

	public Me30DeviceListener(Handler handler){
		hanlder = handler;
	}

	@Override
	public void onEvent(KeyBoardReadingEvent<String> event, Handler handler) {
		// The concatenation turns a null result into the text "null".
		final String password  = "" + event.getRslt();
		new Thread() {
			public void run() {
				Message msg = hanlder.obtainMessage();
				msg.what = 103;
				msg.obj = password;
				hanlder.sendMessage(msg);
				pwdInputFinish = true;
			}
		}.start();
	}

	@Override
	public Handler getUIHandler() {
		return null;
	}

	public boolean pwdInputFinish = false;


}
