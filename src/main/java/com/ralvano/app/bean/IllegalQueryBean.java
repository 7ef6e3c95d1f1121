package com.ralvano.app.bean;

import org.json.JSONObject;

/**
 * Result of a traffic-violation query: the reply's data object, with "amount" (number of
 * violations) and "violations" (time, address, reason, fine, point, processStatus).
 */
public class IllegalQueryBean {
    private JSONObject data;

    public IllegalQueryBean(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
