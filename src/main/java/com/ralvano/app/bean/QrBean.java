/*
 * Holds a QR reply: error and msg, the address of a ready image, and url, the link it encodes, so
 * a caller can show the image or use the link itself.
 */
package com.ralvano.app.bean;

/**
 * A collection QR code: the image to show and the payment link it encodes.
 */
public class QrBean {

    private String error;
    private String msg;
    /**
     * An address to load, not the picture's bytes.
     */
    private String imageUrl;
    private String url;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
