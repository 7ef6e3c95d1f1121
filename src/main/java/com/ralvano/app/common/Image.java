/*
 * Holds four image strings, each starting out as an empty string.
 */
package com.ralvano.app.common;

public class Image {

	public String image1 = "";
	public String image2 = "";
	public String image3 = "";
	public String image4 = "";
}
