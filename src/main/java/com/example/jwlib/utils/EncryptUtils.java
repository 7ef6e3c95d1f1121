/*
 * Provides DES-family encryption over raw bytes and over hex strings, plus hex conversion and a
 * table-driven 16-bit checksum. encryptDes and decryptDes (single DES, ECB, no padding) are the
 * building blocks. The double-length methods and encECB3Des/decECB3Des chain them as encrypt with
 * K1, decrypt with K2, encrypt with K1, taking both keys from a 32-hex-character string. The ECB
 * and CBC string methods cut hex input into 16-character blocks, run the chain on each block and
 * convert the result back with byte2HexString. The cipher wrappers catch any exception, print it
 * and return null instead of throwing.
 */
package com.example.jwlib.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

	/**
	 * 加密解密算法 执行步骤如下: 1, 创建一个DESKeySpec对象并指定密钥数据 2, 创建一个SecretKeyFactory对象
	 * 3，将DESKeySpec对象转化为SecretKey对象 4,将Cipher对象实例化并指定其支持DES算法 5，用密钥初始化Cipher对象 6，执行最终加密或解密处
	 * PS: 该方法对src进行DES加密，密钥为key
	 */
	private static final String DES = "DES";
	/**
	 * NoPadding means src must be a whole number of 8-byte blocks, otherwise doFinal throws and
	 * the caller gets null; ECB encrypts each block on its own, so no IV is involved.
	 */
	private static final String TRANSFORMATION = "DES/ECB/NoPadding";

	/**
	 * DESKeySpec uses the first 8 bytes of bytekey and throws when fewer are given; that failure,
	 * like any other, is caught and leaves dest null.
	 */
	public static byte[] encryptDes(byte[] bytekey, byte[] src) {
		byte[] dest = null;
		try {
			// 从原始密钥数据创建DESKeySpec对象
			// 使用 SecretKeyFactory 或 SecretKeySpec 类，可以将 byte
			// 类型的密钥转换为 SecretKey 对象， 然后，就可将该 SecretKey 对象用作 Cipher 的初始化密钥。
			DESKeySpec dks = new DESKeySpec(bytekey);
			// Create a key factory and use it to turn the
			// DESKeySpec into a SecretKey object.
			SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
			// Create a key object.
			SecretKey key = factory.generateSecret(dks);
			// Create a Cipher Object and set its algorithm.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Now use the cipher to perform encryption with the Key Object.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Encrypt the byte[] values.
			dest = cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * 对src进行DES解密，返回明文
	 */
	public static byte[] decryptDes(byte[] bytekey, byte[] src) {
		// Mirrors encryptDes in DECRYPT_MODE, with the same key rule, 8-byte block rule and null
		// on failure.
		byte[] dest = null;
		try {
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建一个DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(bytekey);
			// 创建一个密钥工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
			SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
			SecretKey key = factory.generateSecret(dks);
			// 用cipher对象解密
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			dest = cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * Parses pairs of hex digits into length/2 bytes, so an odd trailing character is ignored.
	 * Example: "0AFF" gives {0x0A, (byte)0xFF}, and the 255 becomes -1 after the cast. A non-hex
	 * pair throws NumberFormatException, which is not caught here.
	 */
	public static byte[] stringToHexBytes(String s) {
		int i = s.length() / 2;
		byte[] x = new byte[i];
		for (int j = 0; j < i; j++) {
			int a = Integer.valueOf(s.substring(2 * j, 2 * (j + 1)), 16);
			x[j] = (byte) (a & 0xff);
		}
		return x;
	}

	/**
	 * Each byte is masked to 0..255, padded to two upper-case digits and followed by split,
	 * including after the last byte: {0x0A, (byte)0xFF} with " " gives "0A FF ". Null input
	 * returns null.
	 */
	public static String byte2HexString(byte[] b, String split) {
		if (b != null) {
			StringBuffer ret = new StringBuffer();
			for (int i = 0, size = b.length; i < size; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				ret.append(hex.toUpperCase());
				ret.append(split);
			}
			return ret.toString();
		} else {
			return null;
		}
	}

	/**
	 * The bare name leaves cipher mode and padding to the provider's defaults, and the key length
	 * is checked by Cipher.init rather than by SecretKeySpec.
	 */
	private static final String Algorithm = "DESede"; // 定义 加密算法,可用
														// DES,DESede,Blowfish

	public static byte[] encrypt3Des(byte[] keybyte, byte[] src) {
		byte[] dest = null;
		try {
			// 3DES加密
			SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);
			Cipher c1 = Cipher.getInstance(Algorithm);// 实例化负责加密/解密的Cipher工具类
			c1.init(Cipher.ENCRYPT_MODE, deskey);// 初始化为加密模式
			dest = c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * 解密 DESede密钥长度是192bit
	 */
	public static byte[] decrypt3Des(byte[] keybyte, byte[] src) {
		byte[] dest = null;
		try {
			SecretKeySpec deskey = new SecretKeySpec(keybyte, Algorithm);
			Cipher cipher = Cipher.getInstance(Algorithm);
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			dest = cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * 双倍长密钥算法：
	 * 密钥为32位十六进制字符串，前8字节作为K1，后8字节作为K2。 第一步，用K1作为密钥加密数据。 第二步，用K2作为密钥解密数据。 第三步，再用K1作为密钥加密数据。
	 */
	public static byte[] encryptDoubleDes(String keybyte, byte[] src) {
		// Characters 0–15 of the key string give K1 and characters 16–31 give K2, each 8 bytes.
		// When a step returns null, the next doFinal throws inside its wrapper, so the failure
		// ends as null.
		byte[] temp1 = encryptDes(stringToHexBytes(keybyte.substring(0, 16)),
				src);
		byte[] temp2 = decryptDes(
				stringToHexBytes(keybyte.substring(16, 16 + 16)), temp1);
		byte[] dest = encryptDes(stringToHexBytes(keybyte.substring(0, 16)),
				temp2);
		return dest;
	}

	/**
	 * 双倍长密钥算法解密算法
	 */
	public static byte[] decryptDoubleDes(String keybyte, byte[] src) {
		// Runs the encryption steps in reverse order (decrypt with K1, encrypt with K2, decrypt
		// with K1), which is what inverts encryptDoubleDes.
		byte[] temp2 = decryptDes(stringToHexBytes(keybyte.substring(0, 16)),
				src);
		byte[] temp1 = encryptDes(
				stringToHexBytes(keybyte.substring(16, 16 + 16)), temp2);
		byte[] dest = decryptDes(stringToHexBytes(keybyte.substring(0, 16)),
				temp1);
		return dest;
	}

	static int[] Table_CRC16 = { 0x0000, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5,
			0x60c6, 0x70e7, 0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad,
			0xe1ce, 0xf1ef, 0x1231, 0x0210, 0x3273, 0x2252, 0x52b5, 0x4294,
			0x72f7, 0x62d6, 0x9339, 0x8318, 0xb37b, 0xa35a, 0xd3bd, 0xc39c,
			0xf3ff, 0xe3de, 0x2462, 0x3443, 0x0420, 0x1401, 0x64e6, 0x74c7,
			0x44a4, 0x5485, 0xa56a, 0xb54b, 0x8528, 0x9509, 0xe5ee, 0xf5cf,
			0xc5ac, 0xd58d, 0x3653, 0x2672, 0x1611, 0x0630, 0x76d7, 0x66f6,
			0x5695, 0x46b4, 0xb75b, 0xa77a, 0x9719, 0x8738, 0xf7df, 0xe7fe,
			0xd79d, 0xc7bc, 0x48c4, 0x58e5, 0x6886, 0x78a7, 0x0840, 0x1861,
			0x2802, 0x3823, 0xc9cc, 0xd9ed, 0xe98e, 0xf9af, 0x8948, 0x9969,
			0xa90a, 0xb92b, 0x5af5, 0x4ad4, 0x7ab7, 0x6a96, 0x1a71, 0x0a50,
			0x3a33, 0x2a12, 0xdbfd, 0xcbdc, 0xfbbf, 0xeb9e, 0x9b79, 0x8b58,
			0xbb3b, 0xab1a, 0x6ca6, 0x7c87, 0x4ce4, 0x5cc5, 0x2c22, 0x3c03,
			0x0c60, 0x1c41, 0xedae, 0xfd8f, 0xcdec, 0xddcd, 0xad2a, 0xbd0b,
			0x8d68, 0x9d49, 0x7e97, 0x6eb6, 0x5ed5, 0x4ef4, 0x3e13, 0x2e32,
			0x1e51, 0x0e70, 0xff9f, 0xefbe, 0xdfdd, 0xcffc, 0xbf1b, 0xaf3a,
			0x9f59, 0x8f78, 0x9188, 0x81a9, 0xb1ca, 0xa1eb, 0xd10c, 0xc12d,
			0xf14e, 0xe16f, 0x1080, 0x00a1, 0x30c2, 0x20e3, 0x5004, 0x4025,
			0x7046, 0x6067, 0x83b9, 0x9398, 0xa3fb, 0xb3da, 0xc33d, 0xd31c,
			0xe37f, 0xf35e, 0x02b1, 0x1290, 0x22f3, 0x32d2, 0x4235, 0x5214,
			0x6277, 0x7256, 0xb5ea, 0xa5cb, 0x95a8, 0x8589, 0xf56e, 0xe54f,
			0xd52c, 0xc50d, 0x34e2, 0x24c3, 0x14a0, 0x0481, 0x7466, 0x6447,
			0x5424, 0x4405, 0xa7db, 0xb7fa, 0x8799, 0x97b8, 0xe75f, 0xf77e,
			0xc71d, 0xd73c, 0x26d3, 0x36f2, 0x0691, 0x16b0, 0x6657, 0x7676,
			0x4615, 0x5634, 0xd94c, 0xc96d, 0xf90e, 0xe92f, 0x99c8, 0x89e9,
			0xb98a, 0xa9ab, 0x5844, 0x4865, 0x7806, 0x6827, 0x18c0, 0x08e1,
			0x3882, 0x28a3, 0xcb7d, 0xdb5c, 0xeb3f, 0xfb1e, 0x8bf9, 0x9bd8,
			0xabbb, 0xbb9a, 0x4a75, 0x5a54, 0x6a37, 0x7a16, 0x0af1, 0x1ad0,
			0x2ab3, 0x3a92, 0xfd2e, 0xed0f, 0xdd6c, 0xcd4d, 0xbdaa, 0xad8b,
			0x9de8, 0x8dc9, 0x7c26, 0x6c07, 0x5c64, 0x4c45, 0x3ca2, 0x2c83,
			0x1ce0, 0x0cc1, 0xef1f, 0xff3e, 0xcf5d, 0xdf7c, 0xaf9b, 0xbfba,
			0x8fd9, 0x9ff8, 0x6e17, 0x7e36, 0x4e55, 0x5e74, 0x2e93, 0x3eb2,
			0x0ed1, 0x1ef0 };

	/**
	 * Consumes len bytes of buf from index 0. For each byte, the current high byte is XORed with
	 * the input byte to pick a table entry, which is XORed into the value shifted left by 8.
	 * Passing an earlier result as pre_crc_value continues over more data. Example: starting value
	 * 0 and one byte 0x01 give index 1 and a result of 0x1021.
	 */
	public static int calc_crc16(byte buf[], int len, int pre_crc_value) {
		int temp_crc;

		temp_crc = pre_crc_value;

		for (int i = 0; len-- != 0; i++) {
			byte b = (byte) (temp_crc >> 8);
			temp_crc <<= 8;
			temp_crc ^= Table_CRC16[((buf[i] ^ b) & 0xFF)];
		}
		// Bits pushed above bit 15 never reach the lookup, which reads only bits 8–15; this mask
		// drops them from the result.
		return temp_crc & 0xffff;
	}

	/**
	 * DES CBC 加密
	 */
	public static String encryptCBC3Des(String key, String src) {
		// The fixed 16-hex-digit IV lets decryptCBC3Des(key, src) start its chain from the same
		// first value.
		String IV = "0000000000000000";
		return encryptCBC3Des(IV, key, src);
	}

	/**
	 * Builds CBC by hand over encECB3Des. Each 16-character block is XORed with the previous
	 * ciphertext block (the IV for the first block), then encrypted, and its hex becomes the next
	 * chaining value. A trailing partial block is dropped. IV must give at least 8 bytes.
	 */
	public static String encryptCBC3Des(String IV, String key, String src) {
		String outData = "";
		String enc = IV;
		byte b1[] = null;
		byte b2[] = new byte[8];
		for (int i = 0; i < (src.length() / 16); i++) {
			String srcT = src.substring(i * 16, 16 + 16 * i);
			b1 = EncryptUtils.stringToHexBytes(srcT);
			byte b3[] = EncryptUtils.stringToHexBytes(enc);
			for (int j = 0; j < b2.length; j++) {
				b2[j] = (byte) (b3[j] ^ b1[j]);
			}
			enc = EncryptUtils.encECB3Des(key, EncryptUtils.byte2HexString(b2, ""));
			outData += enc;
		}
		return outData;
	}

	public static String decryptCBC3Des(String key, String src) {
		String IV = "0000000000000000";
		return decryptCBC3Des(IV, key, src);
	}

	/**
	 * Each block is decrypted first and then XORed with the previous ciphertext block. enc may
	 * take srcT only after the XOR, or a block would be XORed with its own ciphertext.
	 */
	public static String decryptCBC3Des(String IV, String key, String src) {
		String outData = "";
		String enc = IV;
		byte b1[] = null;
		byte b2[] = new byte[8];
		for (int i = 0; i < (src.length() / 16); i++) {
			String srcT = src.substring(i * 16, 16 + 16 * i);
			b1 = EncryptUtils.stringToHexBytes(EncryptUtils.decECB3Des(key, srcT));
			byte b3[] = EncryptUtils.stringToHexBytes(enc);
			for (int j = 0; j < b2.length; j++) {
				b2[j] = (byte) (b3[j] ^ b1[j]);
			}
			enc = srcT;
			outData += EncryptUtils.byte2HexString(b2, "");
		}
		return outData;
	}

	/**
	 * DES ECB 加密
	 */
	public static String encryptECB3Des(String key, String src) {
		String outData = null;
		int keyLength = key == null ? 0 : key.length();
		// Returns null unless key is exactly 32 characters and src length is divisible by 16.
		// Empty src yields "".
		if (key != null && src != null && src.length() % 16 == 0 && keyLength == (8 * 4)) {
			outData = "";
			for (int i = 0; i < (src.length() / 16); i++) {
				String srcT = src.substring(i * 16, 16 + 16 * i);
				outData += encECB3Des(key, srcT);
			}
		}
		return outData;
	}

	/**
	 * Runs on one block: src should be 16 hex characters so each step gets exactly 8 bytes. There
	 * are no checks here, and a key shorter than 32 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String encECB3Des(String key, String src) {
		byte[] temp1 = encryptDes(stringToHexBytes(key.substring(0, 16)), stringToHexBytes(src));
		byte[] temp = decryptDes(stringToHexBytes(key.substring(16, 16 + 16)), temp1);
		return byte2HexString(encryptDes(stringToHexBytes(key.substring(0, 16)), temp), "");
	}

	public static String decECB3Des(String key, String src) {
		byte[] temp2 = decryptDes(stringToHexBytes(key.substring(0, 16)), stringToHexBytes(src));
		byte[] temp1 = encryptDes(stringToHexBytes(key.substring(16, 16 + 16)), temp2);
		return byte2HexString(decryptDes(stringToHexBytes(key.substring(0, 16)), temp1), "");
	}

	/**
	 * 双倍长DES ECB 解密 src must be hex string ,and length %16==0
	 */
	public static String decryptECB3Des(String key, String src) {
		String outData = null;
		// Uses the same checks as encryptECB3Des and decrypts each block with decECB3Des, which
		// reverses the K1/K2/K1 steps.
		if (key != null && src != null && src.length() % 16 == 0 && key.length() == (8 * 4)) {
			outData = "";
			for (int i = 0; i < (src.length() / 16); i++) {
				String srcT = src.substring(i * 16, 16 + 16 * i);
				outData += decECB3Des(key, srcT);
			}
		}
		return outData;
	}
}
