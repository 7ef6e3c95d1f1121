/*
 * Five public string fields, each defaulting to an empty string.
 */
package com.ralvano.app.bean;

public class MsgPush {
	public String error = "";
	public String cardid = "";
	public String type = "";
	public String RspMsg = "";
	public String mainCard = "";
}
