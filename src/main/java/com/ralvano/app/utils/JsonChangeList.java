package com.ralvano.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON array of objects into a list of maps (key to value, values as the JSON gives them);
 * an unreadable array gives an empty list.
 */
public class JsonChangeList {

    public static List<Map<String, Object>> getList(String json) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.get(key));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
