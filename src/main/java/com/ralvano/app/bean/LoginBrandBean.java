package com.ralvano.app.bean;

/**
 * A brand (shop) an account can log in to.
 */
public class LoginBrandBean {

    private String shopno;
    private String name;

    public String getShopno() {
        return shopno;
    }

    public void setShopno(String shopno) {
        this.shopno = shopno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
