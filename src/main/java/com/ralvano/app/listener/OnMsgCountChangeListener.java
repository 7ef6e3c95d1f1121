/*
 * Class with only a no-argument constructor, holding no state or methods.
 */
package com.ralvano.app.listener;

public class OnMsgCountChangeListener {
	
	public OnMsgCountChangeListener() {
	}

}
