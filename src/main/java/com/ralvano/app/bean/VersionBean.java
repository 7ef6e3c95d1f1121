/*
 * Stores the server's newest-version offer as three strings: a download link, a force flag and an
 * explanation text. Nothing here parses or checks them, so callers interpret the force value
 * themselves.
 */
package com.ralvano.app.bean;

/**
 * The newest version the server offers.
 */
public class VersionBean {

    private String link;
    private String force;
    private String explain;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
