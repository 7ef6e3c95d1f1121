package com.ralvano.app.common;

import com.example.jwlib.utils.EncryptUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * PIN block of the phone keypad: ANSI X9.8 (ISO 9564 format 0) of the PIN and the card number,
 * 3DES-encrypted under the working key (8, 16 or 24 bytes as hex), as upper-case hex.
 */
public class PinSecurityImpl implements PinSecurity {

	@Override
	public String desSecurity(String cardNo, String pin, String workKey) {
		String pinField = "0" + Integer.toHexString(pin.length()).toUpperCase() + pin;
		while (pinField.length() < 16) {
			pinField += "F";
		}
		// the 12 rightmost digits of the card number without its check digit
		String digits = cardNo.substring(0, cardNo.length() - 1);
		digits = ("000000000000" + digits).substring(digits.length());
		byte[] block = EncryptUtils.stringToHexBytes(pinField);
		byte[] pan = EncryptUtils.stringToHexBytes("0000" + digits);
		for (int i = 0; i < 8; i++) {
			block[i] ^= pan[i];
		}
		try {
			byte[] key = EncryptUtils.stringToHexBytes(workKey);
			byte[] k = new byte[24]; // K1 K2 K3, K1 K2 K1 or K1 K1 K1
			for (int i = 0; i < k.length; i++) {
				k[i] = key[key.length == 24 ? i : i % 16 % key.length];
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
			return EncryptUtils.byte2HexString(cipher.doFinal(block), "");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
