package com.ralvano.app.bean;

/**
 * The login token and the time it is sent at.
 */
public class TokenBean {

    private String token;
    private String time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
