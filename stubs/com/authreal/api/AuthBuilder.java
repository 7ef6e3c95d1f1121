// Stand-in for the face-verification SDK's entry point: faceAuth sends the verification order and
// the merchant key to the service address it is given and hands the service's JSON reply (or ""
// when there is none) to the listener on the main thread.
package com.authreal.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AuthBuilder {

    private final String orderId;
    private final String authKey;
    private final String url;
    private final OnResultListener listener;

    public AuthBuilder(String orderId, String authKey, String url, OnResultListener listener) {
        this.orderId = orderId;
        this.authKey = authKey;
        this.url = url;
        this.listener = listener;
    }

    /**
     * The context argument is ignored and no face-capture screen opens, unlike the vendor's SDK,
     * which runs its own verification screens; this stub only posts the order id and key to the
     * given url and passes back the raw reply.
     */
    public void faceAuth(Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final String reply = post();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(reply);
                    }
                });
            }
        }.start();
    }

    private String post() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(("partner_order_id=" + URLEncoder.encode(orderId == null ? "" : orderId, "UTF-8")
                    + "&pub_key=" + URLEncoder.encode(authKey == null ? "" : authKey, "UTF-8")).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
