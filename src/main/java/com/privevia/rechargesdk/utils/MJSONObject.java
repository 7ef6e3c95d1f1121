/*
 * Parses server JSON text through JSONObject's constructor, which throws JSONException on
 * malformed input.
 */
package com.privevia.rechargesdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答的JSON对象
 */
public class MJSONObject extends JSONObject {
    public MJSONObject(String json) throws JSONException {
        super(json);
    }
}
