/*
 * Posts form fields and files as one multipart/form-data body over HttpURLConnection, then reads
 * the reply through HttpRequestUtil.readResponse. The auth flag and token map are static, so every
 * upload after setNeedsAuth(true) adds the token entries to its fields. uploadHttp and uploadHttps
 * run the same code, and the URL's scheme decides the protocol.
 */
package com.privevia.rechargesdk.api;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data 上传：参数为表单字段，files 为 字段名 -> 本地文件路径；
 * 开启鉴权时 tokenMap 的各项也作为表单字段带上
 */
public class MultipartUploader {
    /**
     * Generated once per class load from nanoTime, so all uploads in a process share one boundary.
     * The boundary must not appear inside any part.
     */
    private static final String BOUNDARY = "----rechargesdk" + Long.toHexString(System.nanoTime());
    private static boolean needsAuth = false;
    private static Map<String, String> tokenMap = new HashMap<>();

    public static void setNeedsAuth(boolean needs) {
        needsAuth = needs;
    }

    public static void setTokenMap(Map<String, String> map) {
        // A null map is replaced with an empty one, so putAll never receives null.
        tokenMap = map == null ? new HashMap<String, String>() : map;
    }

    public static String uploadHttp(String url, Map<String, Object> params, Map<String, Object> files) throws HttpException, IOException {
        return upload(url, params, files);
    }

    public static String uploadHttps(String url, Map<String, Object> params, Map<String, Object> files) throws HttpException, IOException {
        return upload(url, params, files);
    }

    private static String upload(String url, Map<String, Object> params, Map<String, Object> files) throws HttpException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // The fields are copied so that adding tokens never changes the caller's map. Tokens
            // are added after params, so a token key overrides a param with the same name.
            Map<String, Object> fields = new HashMap<>(params);
            if (needsAuth) {
                fields.putAll(tokenMap);
            }
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                // Null field values are left out rather than sent as the text null.
                if (entry.getValue() == null) {
                    continue;
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, Object> entry : files.entrySet()) {
                // Each file value is turned into a path with String.valueOf. The file is streamed
                // in 4 KB chunks after its part header, and a CRLF ends the part.
                File file = new File(String.valueOf(entry.getValue()));
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter is the boundary followed by two dashes; it tells the server
            // the body has ended.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            return HttpRequestUtil.readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }
}
