/*
 * Holds flash-write state for TLV data. Its bytes are kept in a flat ArrayList<Byte> rather than
 * per-chunk arrays, and its fixed startAddress is 4. It also holds a current write payload and the
 * counters flashFileNumI, readNum and trafficStatus. All three counters start at zero:
 * flashFileNumI through its field initializer, the other two in the constructor.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CalculateUtils;
import com.example.jwlib.utils.CrossoverUtils;

import java.util.ArrayList;

public class FlashOfTLVInfo {
	/** 起始地址 **/
	public final int startAddress=4;
	/**所有需要写入的数据**/
	private ArrayList<Byte> bList;
	/** 流量统计 **/
	private int trafficStatus;
	/** 写入mak结构体 **/
	private byte[] writeData;
	/**写入文件数量**/
	private int flashFileNumI=0;
	/** 读取数量 **/
	private int readNum;
	
	public FlashOfTLVInfo() {
		super();
		trafficStatus=0;
		bList= new ArrayList<Byte>();
		readNum=0;
	}
	public ArrayList<Byte> getbList() {
		return bList;
	}
	/**
	 * Passes the live bList to CalculateUtils.byteToListTwo together with the array, so that
	 * helper works on this object's list directly.
	 */
	public void setbList(byte[] b) {
		CalculateUtils.byteToListTwo(b, bList);
	}
	/**
	 * Appends one byte to the end of bList.
	 */
	public void setbList(byte b) {
		this.bList.add(b);
	}
	public void clearbList() {
		this.bList.clear();
	}
	public int getReadNum() {
		return readNum;
	}
	public void addReadNum() {
		this.readNum ++ ;
	}
	public void setReadNum(int readNum){
		this.readNum = readNum;
	}
	public int getFlashFileNumI() {
		return flashFileNumI;
	}
	public void setFlashFileNumI(int flashFileNumI) {
		this.flashFileNumI = flashFileNumI;
	}
	public byte[] getWriteData() {
		return writeData;
	}
	/**
	 * A null argument keeps the previous payload. Otherwise the payload is copied into a new array
	 * of the same length.
	 */
	public void setWriteData(byte[] writeData) {
		if(writeData!=null)
		{
			this.writeData = new byte[writeData.length];
			CrossoverUtils.putValue(this.writeData, writeData);
		}
	}
	public int getTrafficStatus() {
		return trafficStatus;
	}
	public void setTrafficStatus(int trafficStatus) {
		this.trafficStatus = trafficStatus;
	}

}
