package com.ralvano.app.activity;

import com.ralvano.app.ManagerBaseActivity;

/**
 * Base of the reader screens; holds what the reader's keypad showed last (the masked PIN entry
 * echoed through utils.DeviceListener).
 */
public class BaseActivity extends ManagerBaseActivity {

	public static String BlueToothPsd = "";
}
