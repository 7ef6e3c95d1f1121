package com.ralvano.app.bean;

import java.util.List;

/**
 * A reply with a list of data, and the brands of a login that has several.
 */
public class ParseListBean<T> {

    private String error;
    private String msg;
    private List<T> data;
    private List<LoginBrandBean> list;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<LoginBrandBean> getList() {
        return list;
    }

    public void setList(List<LoginBrandBean> list) {
        this.list = list;
    }
}
