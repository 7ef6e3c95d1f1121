/*
 * Overrides each shown SwipApi operation with an empty body, so none of them touches a device.
 */
package com.ralvano.app.dq;

import android.content.Intent;

import com.ralvano.app.api.SwipApi;

public class DqDeviceService extends SwipApi {

	@Override
	public void openDev() {

	}

	@Override
	public void configuration() {

	}

	@Override
	public void pushPinKey() {

	}

	/**
	 * Always returns false, so any caller that checks the connection sees this device as
	 * disconnected.
	 */
	@Override
	public boolean isConnect() {
		return false;
	}

	@Override
	public void connectDev() {

	}

	@Override
	public void disConnect() {

	}

	@Override
	public void nofitySystemSetting() {

	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void getDeviceInfo() {

	}

	@Override
	public void showQr(String url) {

	}

	@Override
	public void SwipCard() {

	}

	@Override
	public void enterPin() {

	}

	/**
	 * This overload and the next one both have empty bodies, so the values passed in are never
	 * used.
	 */
	@Override
	public void encrtyPinkey(Object pwd) {

	}

	@Override
	public void encrtyPinkey(Object pwd, Object temp) {

	}

	@Override
	public void closeDev() {

	}
}
