/*
 * Holds a screen width and height, both as strings, through a getter and setter each; nothing here
 * converts them to numbers or units.
 */
package com.ralvano.app.bean;

public class ScreenDpBean {

    private String screenWidth;
    private String screenHeight;

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }
}
