/*
 * Serializable holder of an int error and two strings, with no accessors.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class DirverFenPeiBean implements Serializable {
	private int error;
	private String zp;
	private String zp_img;
}
