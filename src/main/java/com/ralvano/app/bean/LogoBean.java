package com.ralvano.app.bean;

/**
 * The brand logo kept in the "logo" preference; l2 is the address of the login screen's logo.
 */
public class LogoBean {

    private String l2;

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }
}
