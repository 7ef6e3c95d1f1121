/*
 * Builds a multipart/form-data POST by hand: postFile writes the "uid" and "ReferNO" text parts
 * through field, streams the file under "image", closes with the final boundary, reads the reply,
 * hands it to the handler and parses it as JSON to decide success. The header and every part must
 * use the same BOUNDARY.
 */
package com.ralvano.app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a sale slip picture as multipart/form-data: the file as "image" with the member ("uid")
 * and the payment's reference number ("ReferNO").
 */
public class HttpPostFile {
	/**
	 * Fixed when the class loads, so every upload in the process shares one boundary.
	 */
	private static final String BOUNDARY = "----slip" + System.currentTimeMillis();

	public HttpPostFile(Context context) {
	}

	/**
	 * Blocks until the server answers; the reply text goes to handler in msg.obj. True when the
	 * server took the picture (error "0").
	 */
	public Boolean postFile(File file, String uid, String referNo, String url, Handler handler) {
		String reply = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(field("uid", uid).getBytes("UTF-8"));
			out.write(field("ReferNO", referNo).getBytes("UTF-8"));
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			try {
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// For a non-200 status the body comes from the error stream, which may be null; the
			// reply is then an empty string.
			InputStream body = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			for (int n; body != null && (n = body.read(buf)) > 0; ) {
				text.write(buf, 0, n);
			}
			if (body != null) {
				body.close();
			}
			reply = text.toString("UTF-8");
		} catch (Exception e) {
			// On failure the exception message, or "null", becomes the reply, so the handler still
			// gets a message and parsing returns false.
			reply = String.valueOf(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = reply;
			handler.sendMessage(msg);
		}
		try {
			JSONObject json = JSON.parseObject(reply);
			// {"error":"0"} and {"error":0} both yield "0" and return true; a missing key or "1"
			// returns false.
			return json != null && "0".equals(json.getString("error"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each part is a boundary line, a disposition header, a blank line, then the value and CRLF; a
	 * null value is sent as empty.
	 */
	private static String field(String name, String value) {
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n";
	}
}
