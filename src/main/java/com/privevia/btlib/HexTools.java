package com.privevia.btlib;

public class HexTools {

	/**
	 * Returns -1 for a non-hex char; fromHex lowercases first, so A to F work.
	 */
	private static byte HexToByte(char c) {
		return (byte) "0123456789abcdef".indexOf(c);
	}

	/**
	 * XOR over b[bs] up to b[be - 1]; bs == be gives 0.
	 */
	public static byte xorRange(byte b[], int bs, int be) {
		int i = 0;
		byte result = 0;
		for (i = bs; i < be; ++i)
			result ^= b[i];
		return result;
	}

	/** 将byte数组转成HexString */
	public static String toHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder("");
		// Null or empty input returns null, not "".
		if (buffer == null || buffer.length <= 0)
			return null;
		for (int i = 0; i < buffer.length; i++) {
			String hex = Integer.toHexString(buffer[i] & 0xFF);
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * The string of sixteen scale is transcribed into the byte array
	 * 
	 * @param strIn
	 *            sixteen scale string
	 * @return the byte array after conversion
	 */
	public static byte[] fromHex(String strIn) {
		// The two characters stand for a byte, so the byte array length is half
		// that of the string.
		if (strIn == null || strIn.equals("")) {
			return null;
		}

		// Odd lengths get a leading zero: "abc" becomes {0x0a, 0xbc}.
		if (strIn.length() % 2 == 1) {
			strIn = "0" + strIn;
		}

		strIn = strIn.toLowerCase();
		int nOutLen = (strIn.length() + 1) / 2;
		char[] tmpStr = strIn.toCharArray();
		byte[] tmpOut = new byte[nOutLen];

		for (int i = 0; i < nOutLen; ++i) {
			tmpOut[i] = (byte) (HexToByte(tmpStr[i * 2]) << 4 | HexToByte(tmpStr[i * 2 + 1]));
		}
		return tmpOut;
	}
}
