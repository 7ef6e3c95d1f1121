/*
 * Event carrying an int code; CODE_LOGIN_OUT, 100, marks logout.
 */
package com.ralvano.app.listener;

public class EventBase {
	public static int CODE_LOGIN_OUT=100;//登出
	public int code=-1;
	
	public EventBase(int code)
	{
		this.code = code;
	}
}
