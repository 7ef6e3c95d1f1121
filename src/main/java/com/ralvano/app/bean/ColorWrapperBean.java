package com.ralvano.app.bean;

/**
 * A search result of the driver search bar: str is the driver's id (phone), or "全部".
 */
public class ColorWrapperBean {
    public String str;

    public ColorWrapperBean(String str) {
        this.str = str;
    }
}
