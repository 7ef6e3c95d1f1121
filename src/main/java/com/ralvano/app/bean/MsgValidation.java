/*
 * Holds a name and a cardtype string, both defaulting to empty.
 */
package com.ralvano.app.bean;

public class MsgValidation {
	public String name = "";
	public String cardtype = "";
}
