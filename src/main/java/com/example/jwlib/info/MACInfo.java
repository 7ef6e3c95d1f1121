/*
 * Bundles a key index, an algorithm byte and an input data block for a MAC request. data_in_len
 * holds the data length in one byte. The data is copied into an array sized from that byte, and
 * toString shows it in hex.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

public class MACInfo {
	/** 密钥索引 **/
	private byte keyidx;
	/** 输入数据的长度 **/
	private byte data_in_len;
	/** 数据 **/
	private byte[] data_in;
	/** 算法 **/
	private byte alg_type;

	public MACInfo() {
		super();
	}

	/**
	 * 
	 * @param keyidx 密钥索引
	 * @param data_in 数据
	 * @param alg_type 算法
	 */
	public MACInfo(byte keyidx, byte[] data_in, byte alg_type) {
		super();
		this.keyidx = keyidx;
		if(data_in != null){
			// The mask keeps only the low eight bits. A 256-byte input therefore gives data_in_len
			// 0, and the new buffer is sized from that wrapped value.
			this.data_in_len = (byte) (data_in.length & 0xFF);
			this.data_in=new byte[data_in_len&0xFF];
			CrossoverUtils.putValue(this.data_in, data_in);
		}	
		this.alg_type = alg_type;
	}

	public byte getKeyidx() {
		return keyidx;
	}

	public void setKeyidx(byte keyidx) {
		this.keyidx = keyidx;
	}

	public byte getData_in_len() {
		return data_in_len;
	}

	public byte[] getData_in() {
		return data_in;
	}

	/**
	 * A null argument leaves the previous data and length unchanged.
	 */
	public void setData_in(byte[] data_in) {
		if(data_in != null){
			this.data_in_len = (byte) (data_in.length & 0xFF);
			this.data_in=new byte[data_in_len&0xFF];
			CrossoverUtils.putValue(this.data_in, data_in);
		}			
	}

	public byte getAlg_type() {
		return alg_type;
	}

	public void setAlg_type(byte alg_type) {
		this.alg_type = alg_type;
	}
	
	@Override
	public String toString() {
		return "MACInfo [keyidx=" + keyidx + ", data_in_len=" + data_in_len + ", data_in="
				+ LogUtils.byte2HexString(data_in, ",") + ", alg_type=" + alg_type + "]";
	}
}
