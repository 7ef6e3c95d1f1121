/*
 * Holds one message list row as three strings; the message text is not here, only in
 * MessageDetail, which adds content and date.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * One row of the message list: id, title and time.
 */
public class MessageBean implements Serializable {
    private String id;
    private String title;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
