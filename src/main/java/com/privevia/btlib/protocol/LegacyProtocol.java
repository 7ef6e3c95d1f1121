/*
 * Splits outgoing messages into numbered packets of at most 15 payload bytes for its own service
 * and characteristics, and reassembles incoming packets of the same shape. writeData sends through
 * writeDataNoResponse, which hands the packet list to the callback. It then polls the volatile
 * result field every 50 ms until recvProtoProcess stores the reassembled hex payload or
 * responseTimeoutMs passes. The received buffer and totalPackets persist between recvProtoProcess
 * calls, so packets must arrive in order, first packet first.
 */
package com.privevia.btlib.protocol;

import com.privevia.btlib.HexTools;
import com.privevia.btlib.ThreadUtil;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 分包协议0
 *
 */
public class LegacyProtocol extends BaseBleProtocol {
    private int packetCount = 0;
    //超时等待时间 毫秒
    public static int responseTimeoutMs = 8000;
    // service_uuid
    public static UUID packetServiceUuid = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    // 下行写特征值
    public static UUID packetWriteUuid = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    // 上行读特征
    public static UUID packetNotifyUuid = UUID.fromString("0000FFE4-0000-1000-8000-00805F9B34FB");
    //数据域长度
    private static int payloadSize = 15;
    // 起始时间
    private long startTime;
    // 当前时间
    private long currentTime;
    // 应答数据处理
    private volatile String result;
    // 读取数据缓存
    public String received = "";
    // 响应包个数
    int totalPackets = 0;

    /**
     * Drops the three header bytes and the trailing check byte and appends the rest as hex, so a
     * 19-byte packet adds 15 payload bytes; buffers shorter than 4 bytes are ignored.
     */
    private void appendPayload(byte[] buf) {
        if (buf.length >= 4) {
            byte[] dest = new byte[buf.length - 4];
            System.arraycopy(buf, 3, dest, 0, buf.length - 4);
            received += HexTools.toHex(dest);
        }
    }

    /**
     * 构建包首字节：数据域长度与0x50
     *
     * @param payloadlength 数据域长度
     */
    public byte encodeHeader(int payloadlength) {
        return (byte) ((payloadlength & 0xff) | 0x50);
    }

    @Override
    protected List<byte[]> buildPackets(byte[] data) {
        // Empty input, or input over 1200 bytes, returns null, and writeDataNoResponse passes that
        // null to the callback unchanged.
        List<byte[]> list = null;
        int count = data.length;
        if (count != 0 && count <= 1200) {
            list = new ArrayList<>();
            // Ceiling division: 40 bytes gives 40/15 = 2 with remainder 10, so total is 3 packets
            // of 15, 15 and 10 bytes.
            int total = (count % getPacketPayloadSize() == 0) ? (count / getPacketPayloadSize()) : ((count / getPacketPayloadSize()) + 1);
            int index = 1;
            int from = 0;
            while (count > 0) {
                int size = count > getPacketPayloadSize() ? getPacketPayloadSize() : count;
                byte[] pack = new byte[size + 4];
                pack[0] = encodeHeader(size);//每一个命令包的数据长度
                // The first packet carries the total packet count with the high bit set; later
                // packets carry their 1-based sequence number, so the second packet is numbered 2.
                if (index == 1) {
                    byte[] head = buildHeader(true, total);
                    System.arraycopy(head, 0, pack, 1, head.length);
                } else {
                    byte[] head = buildHeader(false, index);
                    System.arraycopy(head, 0, pack, 1, head.length);
                }
                // The payload starts at index 3, leaving bytes 1 and 2 for the header, and the
                // last byte holds HexTools.xorRange over everything before it.
                System.arraycopy(data, from, pack, 3, size);
                pack[size + 3] = HexTools.xorRange(pack, 0, (size + 3));
                list.add(pack);
                from += size;
                count -= size;
                index += 1;
            }
        }
        return list;
    }

    /**
     * 构建包头第1-2字节
     *
     * @param subpack         是否为首包（最高位置1，携带总包数）
     * @param packetsOrNumber 总包数或当前包序号
     * @return 包头字节数组
     */
    public byte[] buildHeader(boolean subpack, int packetsOrNumber) {
        // The top bit is then forced on for a count or off for a sequence number, so that bit
        // never carries part of the number.
        byte[] data = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(packetsOrNumber, 4));
        if (subpack) {
            //最高位为1 总包数
            data[0] |= (1 << 7);
        } else {
            //最高位为0 序号
            data[0] &= ~(1 << 7);
        }
        return data;
    }

    @Override
    public UUID getServiceUuid() {
        return packetServiceUuid;
    }

    @Override
    public void onAllDataReceived(byte[] bytes) {

    }

    @Override
    public UUID getWriteUuid() {
        return packetWriteUuid;
    }

    @Override
    public UUID getNotifyUuid() {
        return packetNotifyUuid;
    }

    protected int getPacketPayloadSize() {
        return payloadSize;
    }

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
        if ((recvData[1] & 0x80) == 0x80) {
            LogUtil.d("JxProtocol", "江西旧协议--组包:第" + 1 + "包->" + HexTools.toHex(recvData));
        } else {
            LogUtil.d("JxProtocol", "江西旧协议--组包:第" + (recvData[2] & 0x7f) + "包->" + HexTools.toHex(recvData));
        }
        // A first packet clears the buffer and reads the total from bytes 1 and 2 with the marker
        // bit removed; a total of 1 completes the message at once.
        if ((recvData[1] & 0x80) == 0x80) {
            received = "";
            byte[] data = new byte[2];
            System.arraycopy(recvData, 1, data, 0, data.length);
            data[0] &= ~(1 << 7);
            //总包数
            totalPackets = (int) BaseUtil.hexToTen(BaseUtil.bytesToHexString(data));
            if (totalPackets == 1) {
                appendPayload(recvData);
                result = received;
                if (callback != null) {
                    callback.onRecvAllDataSuccess(HexTools.fromHex(result));
                }
                LogUtil.d("JxProtocol", "收到的最终通道数据:" + result);
                received = "";
            }
        }
        appendPayload(recvData);
        // A later packet's number is compared with the stored total, so in a three-packet message
        // completion is reported when packet 3 arrives.
        if ((recvData[1] & 0x80) != 0x80) {
            byte[] data = new byte[2];
            System.arraycopy(recvData, 1, data, 0, data.length);
            data[0] &= ~(1 << 7);
            //当前包序号
            int packetNumber = (int) BaseUtil.hexToTen(BaseUtil.bytesToHexString(data));
            if (totalPackets == packetNumber) {
                result = received;
                if (callback != null) {
                    callback.onRecvAllDataSuccess(HexTools.fromHex(result));
                }
                LogUtil.d("JxProtocol", "收到的最终通道数据:" + result);
                received = "";
            }
        }
    }

    @Override
    public String writeData(byte[] addr) {
        super.writeData(addr);
        // Clearing result lets the loop tell a fresh response from an old one; an empty
        // reassembled payload also leaves it empty and ends in the timeout path.
        result = "";
        // 开始时间
        startTime = System.currentTimeMillis();
        writeDataNoResponse(addr);

        while (true) {
            currentTime = System.currentTimeMillis();
            if (currentTime - startTime >= responseTimeoutMs) {
                LogUtil.d("JxProtocol", "JxOldProtocol->timeout");
                return "";
            }

            // Returns the reassembled hex string, or an empty string after 8000 ms by default.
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
