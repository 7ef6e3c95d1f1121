/*
 * Implements a framed BLE request/response protocol over one GATT service. buildPackets splits
 * outgoing data into frames of up to 95 data bytes. Each frame carries a 0x33 start byte, a
 * countdown flag, a length byte and an XOR check byte, and the frames are then cut into 20-byte
 * writes. recvProtoProcess rebuilds incoming frames chunk by chunk. It checks their order and
 * checksums, queues each payload, and on the final frame publishes either the joined payload hex
 * or an error code into result. writeData clears all state, sends, and polls result for up to 10
 * seconds.
 */
package com.privevia.btlib.protocol;

import com.privevia.btlib.HexCodec;
import com.privevia.btlib.HexTools;
import com.privevia.btlib.ThreadUtil;
import com.privevia.btlib.XorChecksum;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.rechargesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class JxProtocol extends BaseBleProtocol {
    public static UUID jxServiceUuid = UUID.fromString("0000FF16-0000-1000-8000-00805f9b34fb");
    private static UUID notifyCharUuid = UUID.fromString("0000FEC5-0000-1000-8000-00805f9b34fb");//蓝牙数据写特征UUID也就是通知读服务UUID
    private static UUID writeCharUuid = UUID.fromString("0000FEC6-0000-1000-8000-00805f9b34fb");//蓝牙数据读特征UUID也就是通知写服务UUID

    /**
     * Hex text of the frame currently being assembled, from its 0x33 byte to its check byte;
     * cleared by resetBuffer after each complete frame.
     */
    private String receivedHex = "";
    /**
     * Counts BLE chunks within the current frame; used only in log messages.
     */
    private int currentFrame = 1;
    /**
     * Number of data bytes the current frame declares in its third byte; a frame is complete when
     * payloadHex holds twice this many hex characters.
     */
    private int expectedLen = 0;
    /**
     * Payload hex of each verified or failed frame, in arrival order, drained and joined when the
     * final frame arrives.
     */
    private LinkedList<String> pendingParts = new LinkedList<>();
    private boolean finalFrameSeen = false;
    private String payloadHex = "";
    private int totalFrames = 0;
    /**
     * Frame index the next frame header must carry, counting down from totalFrames; a mismatch
     * marks packetLost.
     */
    private int remainingFrames = 0;
    private boolean totalFramesKnown = false;
    private boolean packetLost = false;
    private int bccErrors = 0;
    /**
     * Volatile because the receive path writes it while writeData polls it; holds the joined
     * payload hex, or "9110"/"9104" on loss or checksum failure.
     */
    private volatile String result;

    /**
     * Returns the low seven bits of the flag byte plus one. The 9-bit string from adding 0x100
     * keeps leading zeros, and the two substrings drop that guard bit and the top flag bit. For
     * example, 0x82 gives "0000010", so 2 + 1 = 3.
     */
    private int toPacketIndex(byte b) {
        String bin = Integer.toBinaryString((b & 0xFF) + 0x100);
        bin = bin.substring(1);
        bin = bin.substring(1, bin.length());
        return Integer.parseInt(bin, 2) + 1;
    }

    /**
     * XORs the bytes between the leading 0x33 and the trailing check byte (flag, length and data)
     * and compares the result with that trailing byte in hex, ignoring case; it is called with
     * receivedHex, so both substrings read the same text.
     */
    private boolean checkBcc(String full) {
        String dataHex = full.substring(2, full.length() - 2);
        String crcHex = receivedHex.substring(full.length() - 2, full.length());
        boolean ok = true;
        byte[] raw = HexTools.fromHex(dataHex);
        if (!XorChecksum.xorHex(raw).equalsIgnoreCase(crcHex)) {
            LogUtil.d("JxProtocol", "第" + (remainingFrames + 1) + "包BCC校检不通过");
            LogUtil.d("JxProtocol", "校检数据：" + receivedHex.substring(2, receivedHex.length() - 2));
            LogUtil.d("JxProtocol", "检验值：" + XorChecksum.xorHex(raw));
            LogUtil.d("JxProtocol", "校检码：" + crcHex.toLowerCase());
            ok = false;
        }
        return ok;
    }

    private void appendData(byte[] chunk) {
        receivedHex += HexTools.toHex(chunk);
    }

    /**
     * Clears only the per-frame assembly fields, so counters for the message as a whole survive
     * between frames.
     */
    private void resetBuffer() {
        receivedHex = "";
        currentFrame = 1;
        expectedLen = 0;
        payloadHex = "";
    }

    /**
     * Clears the message-level counters; called on success without touching pendingParts, which is
     * drained right after.
     */
    private void resetState() {
        finalFrameSeen = false;
        totalFrames = 0;
        remainingFrames = 0;
        totalFramesKnown = false;
        packetLost = false;
        bccErrors = 0;
    }

    /**
     * Full reset used before each send, after a failed message and on timeout.
     */
    private void resetAll() {
        resetBuffer();
        resetState();
        result = "";
        pendingParts.clear();
    }

    // 每个分包的最大有效数据字节数
    private int getMaxPayloadSize() {
        // Frame body limit; with 4 overhead bytes, a full frame is 99 bytes.
        return 95;
    }

    /**
     * 发送数据的包头和包尾
     */
    @Override
    protected List<byte[]> buildPackets(byte[] data) {
        // Stays null when data is empty or longer than 1200 bytes, so callers get null rather than
        // an empty list.
        List<byte[]> sendPacket = null;
        int dataLen = 0;
        if ((data.length != 0) && (data.length <= 1200)) {
            dataLen = data.length;
            sendPacket = new ArrayList<>();
            //计算分包数
            int CusPackSize = getMaxPayloadSize();
            // Ceiling division. For example, 200 bytes gives (199 / 95) + 1 = 3 frames of 95, 95
            // and 10 bytes.
            int packetCount = (dataLen - 1) / CusPackSize + 1;
            int index = 1;
            int offset = 0;
            int bytes = 0;
            while (dataLen > 0)  //分包
            {
                bytes = (dataLen > CusPackSize ? CusPackSize : dataLen);
                byte[] buffer = new byte[bytes + 4];
                buffer[0] = 0x33;//包头
                if (index == 1//第一包
                ) {                    //第一个包,最高位置1
                    // The flag counts down. With 3 frames the first is 0x82 (2 with the top bit
                    // set) and the next two are 0x01 and 0x00; the receiver treats 0x00 or 0x80 as
                    // the last frame.
                    buffer[1] = (byte) ((packetCount - index & 0xFF) | 0x80);//后七位包标识,包尾为00
                } else {
                    buffer[1] = (byte) (packetCount - index & 0xFF);////后七位包标识,包尾为00
                }
                buffer[2] = (byte) (bytes & 0xFF);
                System.arraycopy(data, offset, buffer, 3, bytes);
                offset += (bytes);
                dataLen -= (bytes);
                // The check byte covers the bytes before it in the frame; recvProtoProcess
                // verifies it by XOR over every byte except the leading 0x33.
                buffer[bytes + 3] = checksum(buffer, bytes + 3);//计算校验码
                sendPacket.add(buffer); //加入分包序列
                index++;
            }
            // Frames are joined into one stream before chunking, so a 20-byte write may straddle
            // two frames.
            byte[] finalBuffer = sendPacket.get(0);//序列重组，将分包转为一个包
            for (int i = 1; i < sendPacket.size(); i++) {
                byte[] tmp = new byte[finalBuffer.length + sendPacket.get(i).length];
                System.arraycopy(finalBuffer, 0, tmp, 0, finalBuffer.length);
                System.arraycopy(sendPacket.get(i), 0, tmp, finalBuffer.length, sendPacket.get(i).length);
                finalBuffer = tmp;
            }
            sendPacket.clear();
            //将大数据包按20字节分包
            dataLen = finalBuffer.length;
            offset = 0;
            bytes = 0;
            while (dataLen > 0) {
                bytes = dataLen >= 20 ? 20 : dataLen;
                byte[] tmp = new byte[bytes];
                System.arraycopy(finalBuffer, offset, tmp, 0, bytes);
                offset += bytes;
                dataLen -= bytes;
                sendPacket.add(tmp);
            }
        }
        return sendPacket;
    }

    /**
     * 获得当前协议的服务uuid
     */
    @Override
    public UUID getServiceUuid() {
        return jxServiceUuid;
    }

    /**
     * 接收全部数据
     */
    @Override
    public void onAllDataReceived(byte[] buffer) {

    }

    /**
     * 获得写特征值uuid
     */
    @Override
    public UUID getWriteUuid() {
        return notifyCharUuid;
    }

    /**
     * 获得通知特征值uuid
     */
    @Override
    public UUID getNotifyUuid() {
        return writeCharUuid;
    }

    /**
     * 初始化
     *
     * @param cb ble回调
     */
    @Override
    public void init(BtServiceCallBackListener cb) {
        super.init(cb);
    }

    /**
     * 判断是否已经做过初始化操作
     *
     * @return true已经做过初始化操作
     */
    @Override
    public boolean isInitSuccess() {
        return true;
    }

    /**
     * 1：协议处理
     * 2：数据提交给外层
     *
     * @param buffer
     */
    @Override
    public void recvProtoProcess(byte[] buffer) {
        super.recvProtoProcess(buffer);
        String hex = HexTools.toHex(new byte[]{buffer[0]});
        if ("33".equalsIgnoreCase(hex)) {//数据包的包头
            // A 0x33 byte starts a new frame only when the previous frame's payload is complete or
            // nothing is buffered. Otherwise it is taken as ordinary data inside the current
            // frame.
            if (payloadHex.length() == expectedLen * 2 || (expectedLen == 0 && receivedHex.equals(""))) {
                if (!totalFramesKnown) {
                    totalFramesKnown = true;
                    // Read only from the first frame seen, whose flag encodes the total. For
                    // example, 0x82 gives 3 frames and remainingFrames starts at 3.
                    totalFrames = toPacketIndex(buffer[1]);
                    remainingFrames = totalFrames;
                    // The sender sets the top bit only on the first frame, so a first-seen frame
                    // without it means the real first frame was missed.
                    packetLost = (buffer[1] & 0x80) == 0;//首包最高位为1，否则首包丢失
                    LogUtil.d("JxProtocol", "数据总分包数:" + totalFrames);
                }
                currentFrame = 1;                //当前包序号
                expectedLen = buffer[2];        //数据长度
                LogUtil.d("JxProtocol", "当前第" + remainingFrames + "个分包数据有效字节总长度:" + expectedLen);
                LogUtil.d("JxProtocol", "蓝牙组包:第" + currentFrame + "蓝牙包->" + HexTools.toHex(buffer));
                // A flag of 0x80 (a single-frame message) or 0x00 (the last of several) marks the
                // final frame.
                if ("80".equalsIgnoreCase(HexTools.toHex(new byte[]{buffer[1]})) || "00".equalsIgnoreCase(HexTools.toHex(new byte[]{buffer[1]}))) {//判断是否为传输完成的数据包的包尾
                    finalFrameSeen = true;
                }
                int current = toPacketIndex(buffer[1]);//获取当前数据包的包标识
                LogUtil.d("JxProtocol", "数据包标识:" + current);
                LogUtil.d("JxProtocol", "当前包应该包标识:" + remainingFrames);
                // Frame indices must arrive as totalFrames, totalFrames-1, ... 1. For example,
                // flags 0x82, 0x01, 0x00 give indices 3, 2, 1 against the countdown.
                if (current != remainingFrames) {
                    packetLost = true;
                }
                remainingFrames -= 1;
            } else {
                //数据包不在存包尾
                LogUtil.d("JxProtocol", "蓝牙组包第" + currentFrame + "蓝牙包->" + HexTools.toHex(buffer));
            }
        } else {
            //数据不是以0x33开头
            LogUtil.d("JxProtocol", "蓝牙组包第" + currentFrame + "蓝牙包->" + HexTools.toHex(buffer));
        }
        appendData(buffer);
        // Skips the 3 header bytes (6 hex characters) and drops the trailing check byte (2
        // characters), leaving only the data seen so far.
        payloadHex = receivedHex.substring(6, receivedHex.length() - 2);
        LogUtil.d("JxProtocol", "已经接收的有效字符长度:" + payloadHex.length());
        LogUtil.d("JxProtocol", "当前分包数据有效字符总长度:" + expectedLen * 2);
        if (payloadHex.length() == expectedLen * 2) {//拼接完整数据
            LogUtil.d("JxProtocol", "收到的第" + (remainingFrames + 1) + "个分包的有效数据:" + payloadHex);
            LogUtil.d("JxProtocol", "收到的第" + (remainingFrames + 1) + "个分包的完整数据:" + receivedHex);
            // A failed check is counted but the payload is still queued; the whole message is
            // rejected later, when the final frame arrives.
            if (checkBcc(receivedHex)) {
                LogUtil.d("JxProtocol", "第" + (remainingFrames + 1) + "包BCC校检通过");
            } else {
                bccErrors += 1;
            }
            pendingParts.offer(payloadHex);

            // Results are set only on the final frame, so earlier frames only accumulate.
            if (finalFrameSeen) {
                if (packetLost) {
                    LogUtil.d("JxProtocol", "有分包丢失");
                    resetAll();
                    // resetAll empties result, so the error code is assigned after it. writeData
                    // stops polling once it sees the code.
                    result = String.valueOf(9110);
                } else if (bccErrors != 0) {
                    LogUtil.d("JxProtocol", "有" + bccErrors + "包的BCC校检不通过");
                    resetAll();
                    result = String.valueOf(9104);
                } else {
                    resetState();
                    // joined apart from result, which the waiting writer returns as soon as it is set
                    String all = "";
                    while (pendingParts.peek() != null) {
                        all += pendingParts.poll();
                    }
                    result = all;
                    if (null != callback) {
                        LogUtil.d("JxProtocol", "收到的最终通道数据:" + all);
                        callback.onRecvAllDataSuccess(HexCodec.fromHex(all));
                        callback.onRecvDataSuccess(HexCodec.fromHex(all));
                    }
                }
            }
            // Clears receivedHex so the next chunk starting with 0x33 is parsed as a fresh frame
            // header.
            resetBuffer();
        } else {
            // Frame still incomplete; the next chunk is appended to the same receivedHex.
            currentFrame++;
        }
    }

    /**
     * 发送数据，返回结果
     *
     * @param data
     * @return 超时返回空字符串
     */
    @Override
    public String writeData(byte[] data) {

        super.writeData(data);
        // Clears leftovers from any earlier exchange so stale frames or results cannot satisfy
        // this wait.
        resetAll();
        result = "";
        long startTime = System.currentTimeMillis();
        writeDataNoResponse(data);
        // Polls every 50 ms for up to 10 seconds and returns as soon as recvProtoProcess sets
        // result, which may be payload hex or an error code.
        while (System.currentTimeMillis() - startTime < 10000L) {
            if (result.equals("")) {
                ThreadUtil.sleep(50);
            } else {
                return result;
            }
        }
        LogUtil.d("JxProtocol", "JxProtocol->timeout");
        resetAll();
        currentFrame = 1;
        expectedLen = 0;
        return "";
    }

    @Override
    public void writeDataNoResponse(byte[] data) {
        super.writeDataNoResponse(data);
        // Builds the 20-byte chunks and hands them to the callback for writing; nothing is sent
        // when no callback is set.
        List<byte[]> packets = buildPackets(data);
        if (null != callback) {
            callback.onWriteCharacteristics(packets);
        }
    }
}
