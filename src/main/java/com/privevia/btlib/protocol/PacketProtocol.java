/*
 * Splits outgoing messages into packets of up to 95 payload bytes, each counting down the packets
 * still to come, and reassembles incoming packets in the same format. writeDataNoResponse hands
 * the packet list to the callback. writeData then polls the volatile result field every 50 ms
 * until recvProtoProcess stores the reassembled hex payload or responseTimeoutMs (2000 by default)
 * elapses. The received buffer persists between recvProtoProcess calls, so a message's packets
 * must arrive in order.
 */
package com.privevia.btlib.protocol;

import com.privevia.btlib.HexCodec;
import com.privevia.btlib.ThreadUtil;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.rechargesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 分包协议1
 *
 */
public class PacketProtocol extends BaseBleProtocol {
    private int packetCount = 0;
    public static int responseTimeoutMs = 2000;
    // service_uuid
    public static UUID packetServiceUuid = UUID.fromString("0000FF16-0000-1000-8000-00805f9b34fb");
    // 下行写特征值
    public static UUID packetWriteUuid = UUID.fromString("0000FEC5-0000-1000-8000-00805f9b34fb");
    // 上行读特征
    public static UUID packetNotifyUuid = UUID.fromString("0000FEC6-0000-1000-8000-00805f9b34fb");
    // 起始时间
    private long startTime;
    // 当前时间
    private long currentTime;
    // 应答数据处理
    private volatile String result;
    // 读取数据缓存
    public String received = "";

    /**
     * Keeps bytes 3 up to, but not including, the last byte, dropping the three header bytes and
     * the checksum; buffers under 4 bytes add nothing.
     */
    private void appendPayload(byte[] buf) {
        if (buf.length >= 4) {
            byte[] dest = new byte[buf.length - 4];
            System.arraycopy(buf, 3, dest, 0, buf.length - 4);
            received += HexCodec.toHex(dest);
        }
    }

    @Override
    protected List<byte[]> buildPackets(byte[] data) {
        // Empty input, or more than 1200 bytes, yields null rather than an empty list.
        List<byte[]> list = null;
        int count = data.length;
        if (count != 0 && count <= 1200) {
            list = new ArrayList<>();
            // Ceiling division without a remainder test: 200 bytes gives 199/95 + 1 = 3 packets.
            int total = (count - 1) / getPacketPayloadSize() + 1;
            int index = 1;
            int from = 0;
            while (count > 0) {
                int size = count > getPacketPayloadSize() ? getPacketPayloadSize() : count;
                byte[] pack = new byte[size + 4];
                pack[0] = 0x33;
                if (index == 1) {
                    // Byte 1 is the number of packets still to follow, with 0x80 added on the
                    // first packet; for 200 bytes the three packets carry 0x82, 0x01 and 0x00.
                    pack[1] = (byte) (((total - index) & 0xff) | 0x80);
                } else {
                    pack[1] = (byte) ((total - index) & 0xff);
                }
                pack[2] = (byte) (size & 0xff);
                System.arraycopy(data, from, pack, 3, size);
                from += size;
                count -= size;
                // The checksum covers bytes 1 through the end of the payload, leaving out the
                // fixed 0x33 lead byte and the checksum slot itself.
                pack[pack.length - 1] = this.checksum(pack, pack.length - 1);
                list.add(pack);
                index += 1;
            }
        }
        return list;
    }

    protected int getPacketPayloadSize() {
        return 95;
    }

    @Override
    public void onAllDataReceived(byte[] data) {

    }

    @Override
    public UUID getServiceUuid() {
        return packetServiceUuid;
    }

    @Override
    public UUID getWriteUuid() {
        return packetWriteUuid;
    }

    @Override
    public UUID getNotifyUuid() {
        return packetNotifyUuid;
    }

    ;

    @Override
    public void init(BtServiceCallBackListener _callback) {
        super.init(_callback);
    }

    @Override
    public boolean isInitSuccess() {
        return true;
    }

    @Override
    public void recvProtoProcess(byte[] recvData) {
        super.recvProtoProcess(recvData);
        LogUtil.d("JxNewProtocol", "组包:第" + (recvData[1] & 0x7f) + "包->" + HexCodec.toHex(recvData));
        // The 0x80 flag starts a new message and a remaining count of zero ends it, so a single
        // packet whose byte 1 is 0x80 both resets and completes in one call.
        if ((recvData[1] & 0x80) != 0) {
            received = "";
        }
        appendPayload(recvData);
        if ((recvData[1] & 0x7f) == 0) {
            result = received;
            if (callback != null) {
                // Both callbacks receive the same decoded payload bytes.
                callback.onRecvAllDataSuccess(HexCodec.fromHex(result));
                callback.onRecvDataSuccess(HexCodec.fromHex(result));
            }
            LogUtil.d("JxNewProtocol", "收到的最终通道数据:" + result);
            received = "";
        }
    }

    @Override
    public String writeData(byte[] addr) {
        super.writeData(addr);
        result = "";
        // 开始时间
        startTime = System.currentTimeMillis();
        writeDataNoResponse(addr);

        while (true) {
            currentTime = System.currentTimeMillis();
            if (currentTime - startTime >= responseTimeoutMs) {
                LogUtil.d("JxNewProtocol", "JxNewProtocol->timeout");
                return "";
            }

            if (!result.equals("")) {
                return result;
            }

            ThreadUtil.sleep(50);
        }
    }

    ;

    @Override
    public void writeDataNoResponse(byte[] addr) {
        super.writeDataNoResponse(addr);
        // 发包
        List<byte[]> packets = buildPackets(addr);
        if (callback != null) {
            callback.onWriteCharacteristics(packets);
        }
    }

    ;
}
