package com.privevia.btlib;

/**
 * Plain holder of a reply frame's parsed fields; nothing here checks them.
 */
public class ProtoFrame {
    //蓝牙通信协议应答帧
	public byte cmd;         //命令码
	public int dataLength;  //数据区长度
	public int offset;       //索引
    public byte flag;        //标志
    public int crc;          //CRC
}
