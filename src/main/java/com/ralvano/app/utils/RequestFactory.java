/*
 * Builds Volley requests whose URL carries the request parameters as a query string. A single
 * lazily created instance hands out a GET JSON request or multipart upload requests. Each of them
 * first passes the URL and a parameter object through generateQueryUrl, which asks getParmMap for
 * the public fields of that object plus fixed system, appkey and lkey entries, the last read from
 * PreferenceUtil. The same listener object is given as both success and error callback, so it must
 * handle both.
 */
package com.ralvano.app.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONObject;
import com.ralvano.app.api.Constant;
import com.ralvano.app.bean.TokenBean;
import com.ralvano.app.listener.ObjectResonseListener;
import com.ralvano.app.listener.UploadImageByMultipart;
import com.ralvano.app.listener.UploadImageByMultipart2;
import com.ralvano.app.myDemoApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成网络请求对象的工厂类 Request Factory
 */
public class RequestFactory {
    private static RequestFactory me;

    private RequestFactory() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RequestFactory instance() {
        if (me == null)
            synchronized (RequestFactory.class) {
                if (me == null)
                    me = new RequestFactory();
            }
        return me;
    }

    /**
     * 根据URl地址和请求参数获取一个请求实例
     * 
     * @param url 后台url
     * @param paramModel 请求参数实体类对象
     * @param listener 返回监听
     * @return
     */
    public JsonObjectRequest getObjectRequest(String url, Object paramModel, ObjectResonseListener listener) {
        url = generateQueryUrl(url, paramModel);

        // A null JSON body is passed, so all parameters travel in the URL built above.
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, listener);
        return objRequest;
    }

    public UploadImageByMultipart getMultiPartRequest(String url, Object paramModel, File file,
            ObjectResonseListener listener) {
        url = generateQueryUrl(url, paramModel);
        UploadImageByMultipart uploadRequest = new UploadImageByMultipart(url, listener, listener, file);
        return uploadRequest;
    }

    /**
     * Same URL building as the overload above; only filename and rechno are forwarded in addition
     * to the file.
     */
    public UploadImageByMultipart getMultiPartRequest(String url, Object paramModel, String filename, String rechno,
            File file, ObjectResonseListener listener) {
        url = generateQueryUrl(url, paramModel);
        UploadImageByMultipart uploadRequest = new UploadImageByMultipart(url, listener, listener, file, filename,
                rechno);
        return uploadRequest;
    }

    /**
     * Same URL building; the filename and tokenBean are handed to UploadImageByMultipart2.
     */
    public UploadImageByMultipart2 getMultiPartRequest2(String url, Object paramModel, String filename,
            TokenBean tokenBean, File file, ObjectResonseListener listener) {
        url = generateQueryUrl(url, paramModel);

        UploadImageByMultipart2 uploadRequest2 = new UploadImageByMultipart2(url, listener, listener, file, filename,
                tokenBean);
        return uploadRequest2;
    }

    /**
     * 很据请求参数实体类生成 url
     * 
     * @param url
     * @param paramModel
     * @return
     */
    private static String generateQueryUrl(String url, Object paramModel) {
        Map<String, String> map = getParmMap(paramModel, true);

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // A null parameter object gives a null map, and the URL is then returned unchanged.
        if (map != null) {
            // Appends "?&" and then key=value& for each entry before trimming the last '&'; for
            // url "/api" and a map holding only system=0, the result is "/api?&system=0". Entry
            // order follows the HashMap and is not fixed.
            sb.append("?");
            sb.append("&");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
                sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 根据请求参数实体对象生成一个Map
     * 
     * @param paramModel 请求参数实体类对象
     * @param encode 是否使用UTF-8编码参数的值
     * @return
     */
    private static Map<String, String> getParmMap(Object paramModel, boolean encode) {

        if (paramModel == null)
            return null;
        // getFields returns only public fields, inherited ones included, so private fields of the
        // model are never sent.
        Field[] fs = paramModel.getClass().getFields();

        Map<String, String> map = new HashMap<String, String>();
        // The fixed entries go in first, so a public field with the same name replaces them. lkey
        // is stored even when the preference returns an empty string, and none of these three
        // values is URL-encoded.
        map.put("system", "0");
        map.put("appkey",Constant.appkey);
        map.put("lkey", PreferenceUtil.getSharedPreference(myDemoApplication.getInstance(), PreferenceUtil.LKEY));
        String name = null;
        String value = null;
        for (Field f : fs) {
            try {
                name = f.getName();
                if (name == null)
                    continue;
                Type t = f.getType();
                // int fields are read through getLong by widening, so a field page = 2 becomes
                // "2"; a boolean false becomes "false" and is still sent.
                if (t.equals(int.class) || t.equals(long.class)) {
                    value = Long.toString(f.getLong(paramModel));
                } else if (f.getType().equals(boolean.class)) {
                    value = Boolean.toString(f.getBoolean(paramModel));
                } else {
                    // Any other type uses toString on the boxed or object value; a null reference
                    // becomes "" and the field is then skipped below.
                    if (f.get(paramModel) == null)
                        value = "";
                    else
                        value = f.get(paramModel).toString();
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Toast.makeText(myDemoApplication.getInstance(), "generateQueryUrl, IllegalAccessException ",
                        Toast.LENGTH_SHORT).show();
            }
            // Fields with an empty value are left out of the map entirely.
            if (name == null || TextUtils.isEmpty(value))
                continue;
            if (encode)
                try {
                    // Only field values are encoded as UTF-8; field names go into the URL as they
                    // are.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Toast.makeText(myDemoApplication.getInstance(), "UnsupportedEncodingException",
                            Toast.LENGTH_SHORT).show();
                }
            map.put(name, value);
        }
        return map;
    }

}
