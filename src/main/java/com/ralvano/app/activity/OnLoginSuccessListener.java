/*
 * Holds a public lkey string, initialised empty, with no behaviour.
 */
package com.ralvano.app.activity;

public class OnLoginSuccessListener {
	public String lkey = "";
	public OnLoginSuccessListener() {
		
	}

}
