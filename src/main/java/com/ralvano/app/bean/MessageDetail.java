/*
 * Holds one message reply: the call's own error and msg, then the message's title, content and
 * date. It repeats error and msg itself rather than extending BaseModule.
 */
package com.ralvano.app.bean;

/**
 * A message with its text; error "0" when found.
 */
public class MessageDetail {
    /**
     * A string, so check success with "0".equals(getError()) rather than ==.
     */
    private String error;
    private String msg;
    private String title;
    private String content;
    private String date;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
