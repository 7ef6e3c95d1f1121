/*
 * Carries an error and a msg string, both null until assigned.
 */
package com.ralvano.app.bean;

public class BaseInfoBean {
	public String error;
	public String msg;
}
