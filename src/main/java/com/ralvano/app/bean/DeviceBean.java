package com.ralvano.app.bean;

/**
 * A card reader the merchant can pick: its name, picture and whether it is the one in use (main "1").
 */
public class DeviceBean {

    private String name;
    private String img;
    private String main;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }
}
