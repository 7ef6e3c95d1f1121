package com.ralvano.app.bean;

/**
 * A province, city or district of the address pickers: its id (asked for the next level) and its
 * name.
 */
public class AreaBean {
    public String id;
    public String name;
}
