package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * A bank (or a branch of one): id, bank code, name and short code (e.g. "ICBC").
 */
public class BankBean implements Serializable {
    private String id;
    private String code;
    private String name;
    private String simpleCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleCode() {
        return simpleCode;
    }

    public void setSimpleCode(String simpleCode) {
        this.simpleCode = simpleCode;
    }
}
