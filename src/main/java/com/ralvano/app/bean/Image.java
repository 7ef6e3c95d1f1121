/*
 * Four image strings, each defaulting to empty rather than null.
 */
package com.ralvano.app.bean;

public class Image {
	public String image1 = "";
	public String image2 = "";
	public String image3 = "";
	public String image4 = "";
}
