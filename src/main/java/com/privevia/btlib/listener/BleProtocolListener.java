/*
 * Contract for the protocol layer: init receives the service callback, recvProtoProcess takes each
 * notification, and the two write methods send with or without awaiting a reply.
 */
package com.privevia.btlib.listener;

/**
 * 蓝牙协议接口：初始化、接收处理和发送
 */
public interface BleProtocolListener {
    void init(BtServiceCallBackListener callback);

    /**
     * 协议握手是否完成（可阻塞等待）
     */
    boolean isInitSuccess();

    /**
     * 处理一次通知收到的数据
     */
    void recvProtoProcess(byte[] recvData);

    /**
     * 发送数据并等待应答
     */
    String writeData(byte[] value);

    void writeDataNoResponse(byte[] value);
}
