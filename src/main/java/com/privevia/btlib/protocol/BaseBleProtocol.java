/*
 * Provides the shared base for BLE framing protocols: default service, write and notify UUIDs, an
 * XOR checksum helper, and the wiring that gives the protocol, and optionally a delegate protocol,
 * its callback. Subclasses supply packet building and reassembly, and override the UUID getters to
 * return their own characteristics. init must run before any write, because writes and
 * received-data reports go through the stored callback field.
 */
package com.privevia.btlib.protocol;

import com.privevia.btlib.listener.BleProtocolListener;
import com.privevia.btlib.listener.BtServiceCallBackListener;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙协议实现抽象类
 *
 */
public abstract class BaseBleProtocol implements BleProtocolListener {
    public static UUID serviceUuid = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
    public static UUID writeUuid = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
    public static UUID notifyUuid = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
    // 代理类
    protected BaseBleProtocol delegate;
    protected BtServiceCallBackListener callback;

    /**
     * 异或校验（从下标1开始）
     */
    protected byte checksum(byte[] data, int size) {
        byte sum = 0;
        for (int i = 1; i < size; i++) {
            sum ^= data[i];
        }
        return sum;
    }

    /**
     * 子类可以设置代理类
     */
    protected BaseBleProtocol createDelegate() {
        return null;
    }

    protected abstract List<byte[]> buildPackets(byte[] data);

    public UUID getServiceUuid() {
        return serviceUuid;
    };

    protected abstract void onAllDataReceived(byte[] data);

    public UUID getWriteUuid() {
        return writeUuid;
    }

    ;

    public UUID getNotifyUuid() {
        return notifyUuid;
    }

    ;

    @Override
    public void init(BtServiceCallBackListener _callback) {
        this.callback = _callback;
        delegate = createDelegate();
        if (delegate != null) {
            // The delegate's writes and partial receipts go straight to this protocol's callback,
            // but a completed message is routed to this object's onAllDataReceived, letting the
            // outer protocol handle it before anything is reported.
            delegate.init(new BtServiceCallBackListener() {
                @Override
                public void onWriteCharacteristics(List<byte[]> values) {
                    callback.onWriteCharacteristics(values);
                }

                @Override
                public void onWriteCharacteristicss(List<List<byte[]>> values) {
                    callback.onWriteCharacteristicss(values);
                }

                @Override
                public void onWriteCharacteristic(byte[] value) {
                    callback.onWriteCharacteristic(value);
                }

                @Override
                public void onRecvAllDataSuccess(byte[] data) {
                    BaseBleProtocol.this.onAllDataReceived(data);
                }

                @Override
                public void onRecvDataSuccess(byte[] data) {
                    callback.onRecvDataSuccess(data);
                }
            });
        }
    }

    ;

    @Override
    public void recvProtoProcess(byte[] recvData) {
    }

    ;

    @Override
    public String writeData(byte[] value) {
        return null;
    }

    ;

    @Override
    public void writeDataNoResponse(byte[] value) {
    }

    ;

}
