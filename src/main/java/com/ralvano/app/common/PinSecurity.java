/*
 * Declares one method turning originStr, PK and temp into a String.
 */
package com.ralvano.app.common;

public interface PinSecurity {
	String desSecurity(String originStr,String PK,String temp);

}
