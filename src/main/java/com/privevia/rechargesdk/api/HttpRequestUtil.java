/*
 * Sends GET and form POST requests over HttpURLConnection and returns the body as UTF-8 text.
 * encode builds the query or form string. request opens the connection and disconnects it in every
 * case. readResponse turns any non-2xx status into HttpException, and MultipartUploader reuses it.
 * The params variants retry only on IOException.
 */
package com.privevia.rechargesdk.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP(S)请求：GET带查询串，POST表单，应答按UTF-8读为字符串
 */
public class HttpRequestUtil {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * GET请求，query为已编码的查询串
     */
    public static String get(String url, String query) throws HttpException, IOException {
        // Appends with & when the URL already has a query, so get("h/p?a=1", "b=2") requests
        // h/p?a=1&b=2. A null or empty query leaves the URL unchanged.
        String target = (query == null || query.isEmpty()) ? url : url + (url.contains("?") ? "&" : "?") + query;
        return request("GET", target, null);
    }

    /**
     * @param times 尝试次数，网络异常时重试
     */
    public static String getWithParams(String url, Map<String, Object> params, int times) throws HttpException, IOException {
        IOException last = null;
        // At least one attempt runs even when times is 0 or less, which also guarantees last is
        // set before the throw below. An HttpException leaves the loop at once, without a retry.
        for (int i = 0; i < Math.max(1, times); i++) {
            try {
                return get(url, encode(params));
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public static String postWithParams(String url, Map<String, Object> params, int times) throws HttpException, IOException {
        IOException last = null;
        for (int i = 0; i < Math.max(1, times); i++) {
            try {
                return request("POST", url, encode(params).getBytes("UTF-8"));
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /**
     * Null values are dropped, and keys and values are URL-encoded as UTF-8 in the map's iteration
     * order. For example, {a=1, b="x y"} gives a=1&b=x+y. An empty map gives an empty string.
     */
    static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String request(String method, String url, byte[] form) throws HttpException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Only POST passes a body. setDoOutput must be called before getOutputStream for the
            // body to be written.
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(form);
                os.close();
            }
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    static String readResponse(HttpURLConnection conn) throws HttpException, IOException {
        int code = conn.getResponseCode();
        // The status is checked before the body is read, because getInputStream throws for 4xx and
        // 5xx responses.
        if (code < 200 || code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
