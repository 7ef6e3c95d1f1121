/*
 * Serializable holder of the lkey, shopno, pos and whickpage strings, filled either by the
 * four-argument constructor or by setters; toString logs all four values.
 */
package com.ralvano.app.bean;

import android.util.Log;

import java.io.Serializable;

public class BaseIntentBean implements Serializable {
	private String lkey;
	private String shopno;
	private String pos;
	private String whickpage;
	
	public String getLkey() {
		return lkey;
	}
	public void setLkey(String lkey) {
		this.lkey = lkey;
	}

	/**
	 * The shopno field is read and written through the getShopnp/setShopnp pair, and pos has no
	 * accessor, so it can only be set through the constructor.
	 */
	public String getShopnp() {
		return shopno;
	}

	public void setShopnp(String shopnp) {
		this.shopno = shopnp;
	}

	public String getWhickpage() {
		return whickpage;
	}
	public void setWhickpage(String whickpage) {
		this.whickpage = whickpage;
	}
	public BaseIntentBean(String lkey, String shopnp, String pos, String whickpage) {
		this.lkey = lkey;
		this.shopno = shopnp;
		this.pos = pos;
		this.whickpage = whickpage;
	}

	public BaseIntentBean() {
	}

	@Override
	public String toString() {
		// Logs every field at verbose level under the tag param1 as a side effect, then returns
		// Object's default string rather than the logged text.
		Log.v("param1", "baseIntentBean-->lkey-" + lkey + "-shopno-" + shopno
				+ "-pos-" + pos + "-whickpage-" + whickpage);
		return super.toString();
	}
}
