/*
 * Tracks the state of a flash write of .bin files. Each file's length and logo byte go into two
 * parallel lists, and totalSize holds their running sum. Byte chunks are collected in bList, and
 * the current payload is kept with its logo. The counters flashFileNumI, readNum and trafficStatus
 * start at zero. startAddress is a fixed public value of 256. The getters return the live lists,
 * so callers share them with this object.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述：写入flash设备信息
 *
 */
public class FlashInfo {
    /**
     * 写入文件数量
     **/
    private int flashFileNumI;
    /**
     * .bin文件总长度
     **/
    private ArrayList<Integer> fileLen;
    /**
     * .bin文件头urlLogo
     **/
    private ArrayList<Byte> fileLogo;
    /**
     * 起始地址
     **/
    public final int startAddress = 256;
    /**
     * 所有需要写入的数据总长度
     **/
    private int totalSize;
    /**
     * 所有需要写入的数据
     **/
    private ArrayList<byte[]> bList;
    /**
     * 流量统计
     **/
    private int trafficStatus;
    /**
     * 写入结构体
     **/
    private byte[] writeData;
    /**
     * 参数模块.bin文件urlLogo
     **/
    private byte logo;
    /**
     * 读取数量
     **/
    private int readNum;

    public FlashInfo() {
        super();
        this.flashFileNumI = 0;
        fileLen = new ArrayList<Integer>();
        fileLogo = new ArrayList<Byte>();
        totalSize = 0;
        bList = new ArrayList<byte[]>();
        trafficStatus = 0;
        logo = 0x0;
        readNum=0;
    }

    /**
     * Increments by one. setFlashFileNumI overwrites the value instead.
     */
    public void addFlashFileNumI() {
        this.flashFileNumI++;
    }

    public int getFlashFileNumI() {
        return flashFileNumI;
    }

    public void setFlashFileNumI(int flashFileNumI) {
        this.flashFileNumI = flashFileNumI;
    }

    public ArrayList<Byte> getFileLogo() {
        return fileLogo;
    }

    public ArrayList<Integer> getFileLen() {
        return fileLen;
    }

    /**
     * Appends one length and one logo together, so fileLen and fileLogo stay index-aligned. It
     * then recomputes totalSize from zero by summing every stored length: after calls with 100 and
     * then 250, totalSize is 350. Nothing here removes entries, so the sum covers every file added
     * so far.
     */
    public void setFileLen(int fileLen, byte fileLogo) {
        this.fileLen.add(fileLen);
        this.fileLogo.add(fileLogo);
        if (this.fileLen != null) {
            this.totalSize = 0;
            for (int i = 0; i < this.fileLen.size(); i++) {
                totalSize += this.fileLen.get(i);
            }
        }
    }

    public int getTrafficStatus() {
        return trafficStatus;
    }

    public void setTrafficStatus(int trafficStatus) {
        this.trafficStatus = trafficStatus;
    }

    public byte[] getWriteData() {
        return writeData;
    }

    public byte getLogo() {
        return logo;
    }

    /**
     * A null writeData leaves both writeData and logo untouched. Otherwise it stores logo and
     * fills a newly allocated array of equal length through CrossoverUtils.putValue.
     */
    public void setWriteData(byte[] writeData, byte logo) {
        if (writeData != null) {
            this.logo = logo;
            this.writeData = new byte[writeData.length];
            CrossoverUtils.putValue(this.writeData, writeData);
        }

    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getReadNum() {
        return readNum;
    }

    /**
     * Increments by one. setReadNum overwrites the value, for example to reset it to zero.
     */
    public void addReadNum() {
        this.readNum ++ ;
    }

    public void setReadNum(int readNum){
        this.readNum = readNum;
    }

    public ArrayList<byte[]> getbList() {
        return bList;
    }

    /**
     * Despite its setter-style name, this appends the array reference to bList rather than
     * replacing the list. clearbList empties the list.
     */
    public void setbList(byte[] b) {
        this.bList.add(b);
    }

    public void clearbList() {
        this.bList.clear();
    }

    @Override
    public String toString() {
        return "FlashInfo [flashFileNumI=" + flashFileNumI + ", fileLen=" + fileLen + ", fileLogo=" + fileLogo
                + ", startAddress=" + startAddress + ", totalSize=" + totalSize + ", bList=" + bList
                + ", trafficStatus=" + trafficStatus + ", writeData=" + Arrays.toString(writeData) + ", logo=" + logo
                + ", readNum=" + readNum + "]";
    }

}
