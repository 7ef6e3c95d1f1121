/*
 * Signs text with a certificate file by wrapping the InfosecAndroidSecurity library behind a
 * process-wide singleton. sign first asks the library for the signer certificate's end date. If
 * that call fails, the date cannot be parsed or it has passed, sign copies the bundled android.bks
 * from assets into the app's private files, then calls AttachedSign with the text and key. The
 * context and library object are static, so the library keeps the context from the first
 * getInstance call. Library errors and copy failures come back as the string "-1".
 */
package com.privevia.rechargesdk.security;

import android.content.Context;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfosecSigner {

	private static Context context;
	private String key = "<CERT_PASSWORD>";
	private String certFileName = "android.bks";

	private static InfosecSigner instance=null;
	private static InfosecAndroidSecurity security;

	private InfosecSigner(Context inContext) {
		context = inContext.getApplicationContext();

		// 实例化业务逻辑类对象, 此处传入的 context 参数为 Activity对象或Context的子类
		security = new InfosecAndroidSecurity(context);
	}

	public static synchronized InfosecSigner getInstance(Context inContext){
		// Each call replaces the static context used by the asset copy, while the library object
		// keeps the context from the first call.
		context = inContext.getApplicationContext();
		if (instance == null){
			instance = new InfosecSigner(inContext);
		}
		return instance;
	}

	private Boolean isErrorFree() {
		// The library reports success as the error number "00000000"; each library call here is
		// followed by this check.
		return (security.getLastErrnum.equals("00000000"));
	}
	private Date parseDate(String dateStr, String patternStr) {
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat(patternStr);
		try {
			// An unparseable date is logged and returns null, which isCertValid treats as not
			// valid.
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int len;
		// Reads until the stream reports end (-1) or zero bytes, collecting everything in memory.
		while ((len = is.read(buffer, 0, buffer.length)) > 0) {
			outputStream.write(buffer, 0, len);
		}
		return outputStream.toByteArray();
	}

	/**
	 * 判断当前证书是否在有效期内
	 */
	private Boolean isCertValid() {
		// 获取数字证书的有效期, 4 表示要获取有效期
		String endDateString = security.GetSignerCertInfo(4);
		System.out.println("endDateString:" + endDateString);
		// 获取SDK出错情况下的错误码
		if (!isErrorFree()) {
			return false;
		} else {
			// 将证书有效期日期字符串格式化成日期对象
			Date endDate = parseDate(endDateString, "yyyy-MM-dd HH:mm:ss");
			if (null != endDate) {
				Date currentDate = new Date();
				// Valid only while now is strictly before the end date, read in the device's
				// default time zone.
				return currentDate.before(endDate);
			} else
				return false;
		}
	}

	/**
	 * 将证书从assets复制到应用私有文件目录下
	 */
	private void copyCertFromAssets() throws IOException {
		InputStream is = context.getAssets().open(certFileName);
		byte[] buffer;
		try {
			buffer = readAll(is);
		} finally {
			is.close();
		}
		// This overwrites any earlier copy in the app's private files directory.
		FileOutputStream fos = context.openFileOutput(certFileName, Context.MODE_PRIVATE);
		fos.write(buffer);
		fos.close();
	}

	/**
	 * 对原文进行签名, 失败时返回 "-1"
	 * 
	 * @param inSrc
	 *            - [原文]
	 */
	public String sign(String inSrc) {
		// 判断数字证书是否有效
		if (!isCertValid()) {
			// Validity is not checked again after copying; signing goes ahead and the error check
			// after AttachedSign catches a certificate that is still unusable.
			try {
				copyCertFromAssets();
			} catch (IOException e) {
				e.printStackTrace();
				return "-1";
			}
		}

		// 签名, 传入待签名原文和证书口令
		String signed = security.AttachedSign(inSrc.getBytes(),
				key);

		// 获取SDK出错情况下的错误码
		if (!isErrorFree()) {
			// The signature is discarded whenever the library reports an error after signing.
			return "-1";
		}
		return signed;
	}
}
