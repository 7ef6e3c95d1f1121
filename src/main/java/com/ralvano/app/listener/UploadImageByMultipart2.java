/*
 * Adds the login token and its time as text fields ahead of the file part, on top of the parent's
 * multipart upload.
 */
package com.ralvano.app.listener;

import com.android.volley.Response;
import com.ralvano.app.bean.TokenBean;

import org.json.JSONObject;

import java.io.File;

/**
 * The same upload, signed with the login token and its time.
 */
public class UploadImageByMultipart2 extends UploadImageByMultipart {

    public UploadImageByMultipart2(String url, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener, File file, String filename, TokenBean tokenBean) {
        // Passing null as the order number keeps orderno out, so token and time are the only text
        // fields.
        super(url, listener, errorListener, file, filename, null);
        fields.put("token", tokenBean.getToken());
        fields.put("time", tokenBean.getTime());
    }
}
