package com.ralvano.app.api;

import android.content.Intent;

/**
 * One reader session of the swipe screen (SwipActivity): open the reader, read a card and hand
 * the result to the screen's handler (300 card and PIN data, 301 failed, 302 reader serial, 303
 * PIN block, 306 message). The keys fetched for the reader are kept here while they are loaded.
 */
public abstract class SwipApi {

	protected String tmk_key, tmk_check, tdk, tdk_checkvalue, pik, pik_checkvalue;

	public abstract void openDev();

	public abstract void configuration();

	public abstract void pushPinKey();

	public abstract boolean isConnect();

	public abstract void connectDev();

	public abstract void disConnect();

	public abstract void nofitySystemSetting();

	public abstract void activityResult(int requestCode, int resultCode, Intent data);

	public abstract void getDeviceInfo();

	public abstract void showQr(String url);

	public abstract void SwipCard();

	public abstract void enterPin();

	public abstract void encrtyPinkey(Object pwd);

	public abstract void encrtyPinkey(Object pwd, Object pan);

	public abstract void closeDev();
}
