/*
 * Forwards sign calls to the InfosecSigner singleton, using the context from the first getInstance
 * call; later contexts are ignored, and a failed signing comes back as "-1".
 */
package com.privevia.rechargesdk.security;

import android.content.Context;

public class SignHelper {

	private Context context;

	private static SignHelper instance;

	private SignHelper(Context inContext) {
		context = inContext;
	}

	public static synchronized SignHelper getInstance(Context inContext) {
		if (instance == null)
			instance = new SignHelper(inContext);
		return instance;
	}

	public String sign(String data) {
		return InfosecSigner.getInstance(context).sign(data);
	}
}
