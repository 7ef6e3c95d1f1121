/*
 * Builds a Volley POST whose multipart/form-data body is assembled by hand: each text field in
 * insertion order, then the file part, then the closing boundary. getBody reads the whole file
 * into memory each time it is called. The reply is decoded with the response charset and parsed
 * into a JSONObject for the listener. Subclasses add their text fields to fields in their
 * constructors.
 */
package com.ralvano.app.listener;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads an image as multipart/form-data: the file under the part name filename (default
 * "image"), with the order number as "orderno" when one is given; the reply is JSON.
 */
public class UploadImageByMultipart extends Request<JSONObject> {

    /**
     * Fixed once per process when the class loads, so every upload in the process shares this
     * boundary; it must not occur inside the file bytes or the field values.
     */
    private static final String BOUNDARY = "----ralvano" + System.currentTimeMillis();
    private final Response.Listener<JSONObject> listener;
    private final File file;
    private final String filename;
    /**
     * A LinkedHashMap keeps fields in the order they were put, which is the order they are written
     * into the body.
     */
    protected final Map<String, String> fields = new LinkedHashMap<String, String>();

    public UploadImageByMultipart(String url, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener, File file) {
        this(url, listener, errorListener, file, "image", null);
    }

    public UploadImageByMultipart(String url, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener, File file, String filename, String rechno) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.file = file;
        this.filename = filename;
        if (rechno != null) {
            fields.put("orderno", rechno);
        }
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // The file part is always labelled image/jpeg, whatever the file holds; its part name
            // is filename and its disposition filename is the file's own name.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + filename
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            // Copies the file in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        } catch (IOException e) {
            // An I/O failure, such as a missing file, reaches Volley as an AuthFailureError
            // carrying the exception's message.
            throw new AuthFailureError(e.getMessage());
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to UTF-8 when the Content-Type header names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A body that cannot be decoded or is not valid JSON becomes a ParseError for the
            // error listener instead of a thrown exception.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
