/*
 * Takes the result of a keyboard reading event, stores it in BaseActivity.BlueToothPsd and sets
 * pwdInputFinish so a caller polling that flag sees input finished; nothing here resets it.
 */
package com.ralvano.app.utils;

import android.os.Handler;

import com.ralvano.app.activity.BaseActivity;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;

public class DeviceListener implements DeviceEventListener<KeyBoardReadingEvent<String>>{

	public boolean pwdInputFinish = false;

	
	@Override
	public Handler getUIHandler() {
		return null;
	}


	@Override
	public void onEvent(KeyBoardReadingEvent<String> event,
			Handler handle) {
		String rslt = "" + (String) event.getRslt();
		BaseActivity.BlueToothPsd = rslt;
		pwdInputFinish = true;
	}

}
