package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * Reply of the registration and SMS-code calls; the screens also carry the phone, app key and
 * code on it from one step to the next.
 */
public class RegisterBean implements Serializable {

    private String error;
    private String msg;
    private String code;
    private String lkey;
    private String token;
    private String phone;
    private String appKey;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLkey() {
        return lkey;
    }

    public void setLkey(String lkey) {
        this.lkey = lkey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
