/*
 * Mutable holder for the device description: product model, a hardware serial kept in the KSN
 * field, client serial and device name. All four default to empty strings rather than null.
 */
package com.example.jwlib.model;

/**
 * 设备信息
 */

public class MPosDeviceInfo {
    private String productModel = "";
    private String KSN = "";     //硬件序列号
    private String clientSN = ""; //客户序列号
    private String deviceName = "";//设备名

    public MPosDeviceInfo() {}

    /**
     * hardwareSN is stored in KSN, which getHardwareSN reads back and setKSN overwrites.
     */
    public MPosDeviceInfo(String productModel, String hardwareSN, String clientSN,String deviceName)
    {
        this.productModel = productModel;
        this.KSN = hardwareSN;
        this.clientSN = clientSN;
        this.deviceName=deviceName;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getProductModel()
    {
        return productModel;
    }

    public void setProductModel(String productModel)
    {
        this.productModel = productModel;
    }

    public String getHardwareSN()
    {
        return KSN;
    }

    public void setKSN(String hardwareSN)
    {
        this.KSN = hardwareSN;
    }

    public String getClientSN()
    {
        return clientSN;
    }

    public void setClientSN(String clientSN)
    {
        this.clientSN = clientSN;
    }

    @Override
    public String toString() {
        // deviceName is left out of this output.
        return "MPosDeviceInfo [productModel=" + productModel + ", KSN=" + KSN + ", clientSN=" + clientSN +"]";
    }
}
