/*
 * Wraps another packet protocol inside a framed, protobuf-based BLE transport with a connection
 * handshake. Outgoing data is first framed by the delegate PacketProtocol. Each delegate packet is
 * then wrapped in a SendDataRequest message and an 8-byte header (0xFE, flag, length, command id,
 * sequence), and split into 20-byte writes. Incoming chunks are buffered until a whole frame
 * arrives, and the command id decides the next step. Handshake and init requests get automatic
 * replies, the init reply later sets handshakeDone, and data messages are unwrapped and passed to
 * the delegate. A single shared ProtoFrame holds the header both for parsing and for building.
 */
package com.privevia.btlib.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.privevia.btlib.BtConfig;
import com.privevia.btlib.HexCodec;
import com.privevia.btlib.ProtoFrame;
import com.privevia.btlib.ProtoMessages;
import com.privevia.btlib.ThreadUtil;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.rechargesdk.log.BtFileLog;
import com.privevia.rechargesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WxProtocol extends BaseBleProtocol {
    /**
     * Reply wait for writeData, measured from the last received chunk rather than from the send.
     */
    public static int timeoutMs = 10000;
    /**
     * Maximum time isInitSuccess waits for handshakeDone.
     */
    public static int connectTimeoutMs = 5000;
    /**
     * Pause after answering the init request before handshakeDone is set.
     */
    public static int delayMs = 1000;
    public static UUID serviceUuid2 = UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB");
    public static UUID notifyUuid2 = UUID.fromString("0000FEC7-0000-1000-8000-00805F9B34FB");
    public static UUID writeUuid2 = UUID.fromString("0000FEC8-0000-1000-8000-00805F9B34FB");


    /**
     * Updated on every incoming chunk and at send time; writeData's timeout counts from it, so
     * ongoing traffic extends the wait.
     */
    private long lastActiveTime;
    private long now;
    /**
     * Volatile because onAllDataReceived sets it while writeData polls it.
     */
    private volatile String response;
    /**
     * Shared by assembleFrame, which overwrites it with each received header, and by buildFrames;
     * recvProtoProcess and buildPackets are synchronized on this instance.
     */
    private ProtoFrame header = new ProtoFrame();
    /**
     * Reassembly buffer; frames declaring more than 1200 bytes are discarded.
     */
    private byte[] buffer = new byte[1200];
    private int bufferLen = 0;

    // 拼接分包，收齐一帧后返回帧内数据，否则返回null
    private byte[] assembleFrame(byte[] src) {
        byte[] recv = null;
        if (bufferLen == 0) {
            // A new frame must begin with 0xFE; chunks arriving while nothing is buffered and
            // lacking it are dropped.
            if (src.length == 0 || src[0] != (byte) 0xFE) {
                return null;
            }
        }
        // Overflow drops everything buffered, including the partial frame.
        if (src.length > buffer.length - bufferLen) {
            bufferLen = 0;
            return null;
        }
        System.arraycopy(src, 0, buffer, bufferLen, src.length);
        bufferLen += src.length;
        header.cmd = buffer[0];
        header.flag = buffer[1];
        header.dataLength = (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF);
        header.offset = (buffer[4] & 0xFF) << 8 | (buffer[5] & 0xFF);
        header.crc = (buffer[6] & 0xFF) << 8 | (buffer[7] & 0xFF);
        if (bufferLen >= 4 && header.dataLength > buffer.length) {
            bufferLen = 0;
            return null;
        }
        if (bufferLen < header.dataLength) {
            return null;
        }
        // A frame with no body after the header is discarded.
        if (header.dataLength <= 8) {
            bufferLen = 0;
            return null;
        }
        recv = new byte[header.dataLength - 8];
        System.arraycopy(buffer, 8, recv, 0, header.dataLength - 8);
        // Converts the whole 1200-byte buffer to hex, then cuts it to dataLength bytes, so only
        // the current frame's raw bytes reach the callback and the log.
        String original = HexCodec.toHex(buffer);
        if (null != callback) {
            if (original != null) {
                callback.onRecvAllDataSuccess(HexCodec.fromHex(original.substring(0, header.dataLength*2)));
            }
        }
        if (original != null) {
            LogUtil.d("WxProtocol", "收到的原始数据:" + original.substring(0, header.dataLength * 2));
        }
        bufferLen = 0;
        return recv;
    }

    /**
     * Builds one frame using the command id already placed in header.offset by the caller. Each
     * call bumps header.crc, which is written as a 16-bit sequence field. For example, a 30-byte
     * body gives dataLength 38 and two chunks of 20 and 18 bytes.
     */
    private List<byte[]> buildFrames(byte[] src) {
        List<byte[]> packets = null;
        if (src == null) {
            return packets;
        }
        header.cmd = (byte) 0xFE;
        header.flag = 0x01;
        header.crc++;
        packets = new ArrayList<byte[]>();
        header.dataLength = src.length + 8;
        byte[] sends = new byte[header.dataLength];
        sends[0] = header.cmd;
        sends[1] = header.flag;
        sends[2] = (byte) ((header.dataLength >> 8) & 0xFF);
        sends[3] = (byte) (header.dataLength & 0xFF);
        sends[4] = (byte) ((header.offset >> 8) & 0xFF);
        sends[5] = (byte) (header.offset & 0xFF);
        sends[6] = (byte) ((header.crc >> 8) & 0xFF);
        sends[7] = (byte) (header.crc & 0xFF);
        System.arraycopy(src, 0, sends, 8, src.length);
        int dataLen = header.dataLength;
        int offset = 0;
        int bytes = 0;

        while (dataLen > 0) {
            bytes = dataLen >= 20 ? 20 : dataLen;
            byte[] tmp = new byte[bytes];
            System.arraycopy(sends, offset, tmp, 0, bytes);
            offset += bytes;
            dataLen -= bytes;
            packets.add(tmp);
        }
        LogUtil.i("WxProtocol", "buildProtoFrame: " + packets.size());
        return packets;
    }

    /**
     * 创建该设备自己的协议代理类
     *
     * @return
     */
    @Override
    protected BaseBleProtocol createDelegate() {
        return new PacketProtocol();
    }

    /**
     * 发送数据的包头和包尾
     */
    @Override
    public synchronized List<byte[]> buildPackets(byte[] src) {
        ProtoMessages.SendDataRequest.Builder header = ProtoMessages.SendDataRequest.newBuilder();
        header.setBaseRequest(ProtoMessages.BaseRequest.getDefaultInstance());
        header.setData(ByteString.copyFrom(src));
        header.setType(ProtoMessages.DataType.forNumber(0));
        // Serialized SendDataRequest holding src as its data, a default base request and data type
        // 0.
        byte[] mcek = header.build().toByteArray();
        // Command id for outgoing data; resetting crc to 0 makes buildFrames send sequence 1.
        this.header.offset = 30001;
        this.header.crc = 0;
        return buildFrames(mcek);
    }

    /**
     * 获得当前协议的服务uuid
     */
    @Override
    public UUID getServiceUuid() {
        return serviceUuid2;
    }

    /**
     * 接收全部数据
     */
    @Override
    public void onAllDataReceived(byte[] buffer) {
        // Stores the reply as hex; writeData returns once this is non-empty.
        response = HexCodec.toHex(buffer);

    }

    /**
     * 获得写特征值uuid
     */
    @Override
    public UUID getWriteUuid() {
        return notifyUuid2;
    }

    /**
     * 获得通知特征值uuid
     */
    @Override
    public UUID getNotifyUuid() {
        return writeUuid2;
    }

    /**
     * Set only by the timer thread started after the init reply; read by isInitSuccess from
     * another thread, hence volatile.
     */
    private volatile boolean handshakeDone;
    /**
     * 初始化
     *
     * @param callback ble回调
     */
    @Override
    public void init(BtServiceCallBackListener callback) {
        super.init(callback);

    }

    /**
     * 判断是否已经做过初始化操作
     *
     * @return true已经做过初始化操作
     */
    @Override
    public boolean isInitSuccess() {
        // Polls every 50 ms until handshakeDone is set or connectTimeoutMs passes; returns false
        // on timeout.
        long time = System.currentTimeMillis();
        while (!handshakeDone) {
            if ((System.currentTimeMillis() - time) > (connectTimeoutMs)) {
                if (BtConfig.debugEnabled) {
                    BtFileLog.logInstance().addNormalLog("wx:timeout");
                }
                return false;
            }
            ThreadUtil.sleep(50);
        }
        if (BtConfig.debugEnabled) {
            BtFileLog.logInstance().addNormalLog("333333:true");
        }
        return true;
    }

    /**
     * 1：协议处理
     * 2：数据提交给外层
     *
     * @param src
     */
    @Override
    public synchronized void recvProtoProcess(byte[] src) {
        super.recvProtoProcess(src);
        // Refreshes the writeData deadline even for chunks that do not complete a frame.
        lastActiveTime = System.currentTimeMillis();
        byte[] recv = assembleFrame(src);
        if (recv == null) {
            return;
        }
        // Dispatches on the received command id: 10001 handshake, 10002 data, 10003 init; other
        // ids are ignored.
        switch (header.offset) {
            case 10001: {
                //握手
                ProtoMessages.HandshakeResponse.Builder rep = ProtoMessages.HandshakeResponse.newBuilder();
                ProtoMessages.ResponseStatus.Builder status = ProtoMessages.ResponseStatus.newBuilder();
                status.setCode(0);
                status.setMessage("OK");
                rep.setData(ByteString.copyFrom("".getBytes()));
                rep.setStatus(status);
                ProtoMessages.HandshakeResponse crc = rep.build();
                // Replies with command id 20001; it is set before buildFrames, which reads
                // header.offset.
                header.offset = 20001;
                if (null != callback) {
                    callback.onWriteCharacteristics(buildFrames(crc.toByteArray()));
                }
                break;
            }
            case 10002:
                try {
                    // Unwraps the data field of ReceivedDataMessage and passes it to the delegate;
                    // parse failures are only printed.
                    byte[] tmp = ProtoMessages.ReceivedDataMessage.parseFrom(recv).getData().toByteArray();
                    delegate.recvProtoProcess(tmp);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case 10003: {
                LogUtil.i("WxProtocol", "recvProtoProcess: hhh");
                ProtoMessages.InitResponse.Builder ft = ProtoMessages.InitResponse.newBuilder();
                ProtoMessages.ResponseStatus.Builder status = ProtoMessages.ResponseStatus.newBuilder();
                status.setCode(0);
                status.setMessage("OK");
                ft.setStatus(status);
                ft.setIdHigh(0);
                ft.setIdLow(0);
                ft.setChallenge(0);
                ProtoMessages.InitResponse t = ft.build();
                // Command id 20003 for the init reply; ids and challenge are all zero.
                header.offset = 20003;
                if (null != callback) {
                    callback.onWriteCharacteristics(buildFrames(t.toByteArray()));
                }
                if (BtConfig.debugEnabled) {
                    BtFileLog.logInstance().addNormalLog("111111:true");
                }
                //延时后标记初始化完成
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtil.sleep(delayMs);
                        {
                            handshakeDone = true;
                            if (BtConfig.debugEnabled) {
                                BtFileLog.logInstance().addNormalLog("222222:true");
                            }
                        }

                    }
                }).start();
            }
            break;
        }
    }

    /**
     * 发送数据，返回结果
     *
     * @param data
     * @return -1：超时失败
     */
    @Override
    public String writeData(byte[] data) {
        // Cleared before sending so a reply from an earlier exchange cannot be returned.
        response = "";
        writeDataNoResponse(data);
        lastActiveTime = System.currentTimeMillis();
        while (true) {
            now = System.currentTimeMillis();
            // Returns "-1" when no chunk has arrived for timeoutMs.
            if ((now - lastActiveTime) >= (timeoutMs)) {
                LogUtil.e("WxProtocol->timeout");
                return "-1";
            }
            if (response.equals("")) {
                ThreadUtil.sleep(50);
            } else {
                return response;
            }
        }
    }

    @Override
    public void writeDataNoResponse(byte[] data) {
        // The delegate frames the data first. Each of its packets is then wrapped separately by
        // buildPackets, producing one list of 20-byte chunks per delegate packet, and all of them
        // are handed to the callback together.
        List<byte[]> tmp = delegate.buildPackets(data);
        List<List<byte[]>> packets = new ArrayList<List<byte[]>>();
        for (int i = 0; i < tmp.size(); i++) {
            packets.add(buildPackets((tmp.get(i))));
        }
        if (null != callback) {
            callback.onWriteCharacteristicss(packets);
        }
    }
}
