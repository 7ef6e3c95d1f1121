/*
 * Pairs a merchant category code with its name; MccBean carries a list of these in respData, and
 * each one is Serializable on its own.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * A merchant category.
 */
public class Mcc implements Serializable {

    private String mccCode;
    private String mccName;

    public String getMccCode() {
        return mccCode;
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public String getMccName() {
        return mccName;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }
}
