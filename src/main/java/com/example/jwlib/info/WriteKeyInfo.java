/*
 * Collects the fields of a key-write request as bytes: source and destination key type and index,
 * and a destination key of 8, 16 or 24 bytes whose length is encoded into four bytes. It also
 * holds a four-byte check mode and an optional check buffer with a one-byte length. Lengths and
 * modes are encoded through CrossoverUtils, and the getters hand back the internal arrays
 * themselves, so changes a caller makes to them show up in this object.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

import java.util.Arrays;

public class WriteKeyInfo {
	
	/**源密钥类型*/
	private byte src_key_type;
	/**源密钥索引*/
	private byte src_key_idx;
	/**目标密钥类型*/
	private byte dst_key_type;
	/**目标密钥索引*/
	private byte dst_key_idx;
	/**写入明文时的目标密钥长度，4位*/
	private byte[] dst_key_len = new byte[4];
	/**写入明文时的目标密钥（最大24Bytes）*/
	private byte[] dst_key_value;
	/**校验模式，4位*/
	private byte[] check_mode = new byte[4];
	/**校验数据长度，1位*/
	private byte check_buf_len;
	/**校验数据*/
	private byte[] check_buf;
	
	/**
	 * Leaves dst_key_value and check_buf null and every length and mode byte zero.
	 */
	public WriteKeyInfo(){};

	public WriteKeyInfo(byte src_key_type,
			byte src_key_idx, byte dst_key_type, byte dst_key_idx,
			byte[] dst_key_value, int checkMode, byte[] check_buf) {
		super();
		this.src_key_type = src_key_type;
		this.src_key_idx = src_key_idx;
		this.dst_key_type = dst_key_type;
		this.dst_key_idx = dst_key_idx;
		// A null key, or a key of any other length, is silently ignored: dst_key_value stays null
		// and dst_key_len stays all zero.
		if (dst_key_value!=null) {
			int dslength=dst_key_value.length;
			if (dslength==8||dslength==16||dslength==24) {
				CrossoverUtils.intToByteArrays(dslength, this.dst_key_len);
				this.dst_key_value = new byte[dslength];
				CrossoverUtils.putValue(this.dst_key_value, dst_key_value);
				LogUtils.showMessage("dst_key_len="+dslength);
			}
		}
		CrossoverUtils.intToByteArrays(checkMode, this.check_mode);
		// With a null check_buf, check_buf_len stays 0 and check_buf stays null.
		if (check_buf!=null) {
			this.check_buf_len=(byte)check_buf.length;
			this.check_buf=new byte[check_buf_len];
			CrossoverUtils.putValue(this.check_buf, check_buf);
		}
	}
	
	public byte getSrc_key_type() {
		return src_key_type;
	}

	public void setSrc_key_type(byte src_key_type) {
		this.src_key_type = src_key_type;
	}

	public byte getSrc_key_idx() {
		return src_key_idx;
	}

	public void setSrc_key_idx(byte src_key_idx) {
		this.src_key_idx = src_key_idx;
	}

	public byte getDst_key_type() {
		return dst_key_type;
	}

	public void setDst_key_type(byte dst_key_type) {
		this.dst_key_type = dst_key_type;
	}

	public byte getDst_key_idx() {
		return dst_key_idx;
	}

	public void setDst_key_idx(byte dst_key_idx) {
		this.dst_key_idx = dst_key_idx;
	}

	
	public byte[] getDst_key_len() {
		return dst_key_len;
	}

	public byte[] getDst_key_value() {
		return dst_key_value;
	}

	public void setDst_key_value(byte[] dst_key_value) {
		// Uses the same length rule as the constructor; a rejected key keeps the previous value
		// and length, and the log line shows dst_key_len either way.
		if (dst_key_value!=null) {
			int dslength=dst_key_value.length;
			if (dslength==8||dslength==16||dslength==24) {
				CrossoverUtils.intToByteArrays(dslength, this.dst_key_len);
				this.dst_key_value = new byte[dslength];
				CrossoverUtils.putValue(this.dst_key_value, dst_key_value);
			}
		}
		LogUtils.showMessage("setDst_key_value"+Arrays.toString(this.dst_key_len));
	}

	


	public byte[] getCheckMode() {
		return check_mode;
	}

	/**
	 * setCheckMode and setCheck_mode both write check_mode: this one encodes an int, the other
	 * copies raw bytes.
	 */
	public void setCheckMode(int checkMode) {
		CrossoverUtils.intToByteArrays(checkMode, this.check_mode);
	}

	public byte getCheck_buf_len() {
		return check_buf_len;
	}

	public byte[] getCheck_buf() {
		return check_buf;
	}

	
	public void setCheck_mode(byte[] check_mode) {
		CrossoverUtils.putValue(this.check_mode, check_mode);
	}

	public void setCheck_buf(byte[] check_buf) {
		// A null argument keeps the previous buffer and length.
		if (check_buf != null) {
			this.check_buf_len = (byte) (check_buf.length & 0xff);
			this.check_buf = new byte[check_buf_len];
			CrossoverUtils.putValue(this.check_buf, check_buf);
		}
	}

	@Override
	public String toString() {
		return "WriteKeyInfo [src_key_type=" + src_key_type + ", src_key_idx="
				+ src_key_idx + ", dst_key_type=" + dst_key_type
				+ ", dst_key_idx=" + dst_key_idx + ", dst_key_len="
				+ Arrays.toString(dst_key_len) + ", dst_key_value="
				+ Arrays.toString(dst_key_value) + ", check_mode="
				+ Arrays.toString(check_mode) + ", check_buf_len="
				+ check_buf_len + ", check_buf=" + Arrays.toString(check_buf)
				+ "]";
	}

	
	

}
