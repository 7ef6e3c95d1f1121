package com.ralvano.app.zwdevice;

import com.example.jwlib.utils.EncryptUtils;

/**
 * Helpers for the ZW reader's data, from the JW library.
 */
public class JWUtils {

	/** Hex text to bytes, two digits a byte: "0A1B" gives {0x0A, 0x1B}. */
	public static byte[] stringToHexBytes(String hex) {
		return EncryptUtils.stringToHexBytes(hex);
	}
}
