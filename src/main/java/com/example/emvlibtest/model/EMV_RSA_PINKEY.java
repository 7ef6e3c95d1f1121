/*
 * Holds the RSA public key and the ICC random value given to EMVDevice.pedVerifyCipherPin for
 * enciphered offline PIN. The arrays are fixed-size buffers: the modulus has 256 bytes, the
 * exponent 8 and the random value 8. modlen and iccrandomlen say how many of those bytes count,
 * since the setters never change the array sizes.
 */
package com.example.emvlibtest.model;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.Arrays;

/**
 * 读取IC卡Pin的公钥
 *
 * 
 */
public class EMV_RSA_PINKEY {
	/**
	 * Count of meaningful bytes in mod; the array itself stays 256 bytes long.
	 */
	private int modlen; // RSA模数的长度
	private byte[] mod = new byte[256]; // RSA模数
	private byte[] exp = new byte[8]; // RSA指数
	/**
	 * Count of meaningful bytes in iccrandom, set apart from the array contents.
	 */
	private int iccrandomlen;
	private byte[] iccrandom = new byte[8]; // ICC随机种子

	public EMV_RSA_PINKEY() {
	}

	/**
	 * Unlike the setters' names suggest, the lengths are not taken from the given arrays; modlen
	 * and iccrandomlen keep whatever values the caller passes.
	 */
	public EMV_RSA_PINKEY(int modlen, byte[] mod, byte[] exp,int iccrandomlen,byte[] iccrandom) {
		super();
		this.modlen = modlen;
		CrossoverUtils.putValue(this.mod, mod);
		CrossoverUtils.putValue(this.exp, exp);
		CrossoverUtils.putValue(this.iccrandom, iccrandom);
		this.iccrandomlen = iccrandomlen;
	}

	public int getModlen() {
		return modlen;
	}

	public void setModlen(int modlen) {
		this.modlen = modlen;
	}

	/**
	 * Returns the internal 256-byte buffer, so changes by the caller reach this object.
	 */
	public byte[] getMod() {
		return mod;
	}

	public void setMod(byte[] mod) {
		CrossoverUtils.putValue(this.mod, mod);
	}

	public byte[] getExp() {
		return exp;
	}

	public void setExp(byte[] exp) {
		CrossoverUtils.putValue(this.exp, exp);
	}

	public int getIccrandomlen() {
		return iccrandomlen;
	}

	public void setIccrandomlen(int iccrandomlen) {
		this.iccrandomlen = iccrandomlen;
	}

	public byte[] getIccrandom() {
		return iccrandom;
	}

	public void setIccrandom(byte[] iccrandom) {
		CrossoverUtils.putValue(this.iccrandom, iccrandom);
	}

	/**
	 * Prints all the buffers in full, including the bytes past modlen and iccrandomlen.
	 */
	@Override
	public String toString() {
		return "EMV_RSA_PINKEY [modlen=" + modlen + ", mod="
				+ Arrays.toString(mod) + ", exp=" + Arrays.toString(exp)
				+ ", iccrandomlen=" + iccrandomlen + ", iccrandom="
				+ Arrays.toString(iccrandom) + "]";
	}
}
