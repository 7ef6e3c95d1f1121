/*
 * Adapts a Volley JSON request to a typed result. onResponse logs the body, parses it with
 * fastjson into the Type given at construction, and hands the result to onReceiveResponseModel.
 * onErrorResponse forwards the error to onRequestFailed. Both paths end with onRequestFinished.
 */
package com.ralvano.app.listener;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 请求返回对象
 * @param <T>
 */
public abstract class ObjectResonseListener<T> implements Response.Listener<JSONObject>, Response.ErrorListener {

	private Type type;
    public ObjectResonseListener(Type type) {
        this.type = type;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
    	Log.d("testdev", String.valueOf(jsonObject));
		// A null response is parsed from "{}" rather than calling toString on null.
		T datas = JSON.parseObject(jsonObject == null?"{}":jsonObject.toString(), type);
        onReceiveResponseModel(datas);
        onRequestFinished();
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        onRequestFailed(volleyError);
        onRequestFinished();
    }

    public void onRequestFinished() {

    }

    /**
     * 请求成功处理
     * @param model 请求传回對象
     */
    public abstract void onReceiveResponseModel(T model);

    public abstract void onRequestFailed(VolleyError volleyError);
}
