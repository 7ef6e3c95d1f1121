/*
 * Holds four org.json JSONArray lists: car types, receive cities, send cities and the waybill
 * list. Each is stored through a setter with a lowercase prefix, such as setsendCitys, and its
 * getter returns the same object reference.
 */
package com.ralvano.app.bean;

import org.json.JSONArray;

public class WayBillSelectBean {
    /**
     * All four arrays start null, so callers must check them before calling length() or iterating.
     */
    private JSONArray carTypes;
    private JSONArray receiveCitys;
    private JSONArray sendCitys;
    private JSONArray waybillList;

    public void setsendCitys(JSONArray sendCitys) {
        this.sendCitys = sendCitys;
    }
    public JSONArray getsendCitys() {
        return this.sendCitys;
    }
    public void setreceiveCitys(JSONArray receiveCitys) {
        this.receiveCitys = receiveCitys;
    }
    public JSONArray getreceiveCitys() {
        return this.receiveCitys;
    }
    public void setcarTypes(JSONArray carTypes) {
        this.carTypes = carTypes;
    }
    public JSONArray getcarTypes() {
        return this.carTypes;
    }
    public void setwaybillList(JSONArray waybillList) {
        this.waybillList = waybillList;
    }
    public JSONArray getwaybillList() {
        return this.waybillList;
    }
}
