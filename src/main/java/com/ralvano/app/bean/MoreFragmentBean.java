/*
 * Holds one banner's picture address and link as plain strings; nothing here checks either value.
 */
package com.ralvano.app.bean;

/**
 * A banner picture and its link.
 */
public class MoreFragmentBean {

    private String img;
    private String link;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
