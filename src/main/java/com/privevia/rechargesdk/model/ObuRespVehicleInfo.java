/*
 * Extends the base response with the OBU vehicle-info query message content and its MAC, both
 * Strings.
 */
package com.privevia.rechargesdk.model;

/**
 * OBU车辆信息查询响应实体
 */

public class ObuRespVehicleInfo extends ObuResp{
    private String content;//OBU车辆信息查询报文
    private String MAC;//MAC
    public String getContent() {
        return content;
    }

    public String getMAC() {
        return MAC;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The parameter has the same name as the field, so this is needed; without it the field would
     * stay null.
     */
    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    @Override
    public String toString() {
        // Only content and MAC are printed, not the inherited respCode and msg.
        return "ObuRespVehicleInfo{" +
                "content='" + content + '\'' +
                ", MAC='" + MAC + '\'' +
                '}';
    }
}
