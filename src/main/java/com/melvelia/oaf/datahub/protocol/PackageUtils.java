package com.melvelia.oaf.datahub.protocol;

import java.util.Arrays;

/**
 * The 'LK' frame: 'L' 'K' | length (2 bytes, big-endian) | payload | 03 | LRC, where LRC is the XOR
 * of the bytes from the length through the 03; a frame is length + 6 bytes. The payload is a type
 * byte (0x2F a request, 0x6F an ACK, other values a response), the two command bytes, then the
 * command's data; a response's data starts with its status byte (0 = OK).
 * Example, the close-device request with data 01 01: 4C 4B 00 05 2F D1 A0 01 01 03 58.
 * Command codes: a group byte (D1 management, D2 IC card, D3 PBOC), then the command.
 */
public class PackageUtils {
    public enum ProtocolType {
        M2
    }

    public static final byte TYPE_REQUEST = 0x2F;
    public static final byte TYPE_ACK = 0x6F;

    public static final byte[] CMD_ECHO = {(byte) 0xD1, 0x01};
    public static final byte[] CMD_GET_BAT = {(byte) 0xD1, 0x02};
    public static final byte[] CMD_DEVICE_INFO = {(byte) 0xD1, 0x03};
    public static final byte[] CMD_DEVICE_RANDOM = {(byte) 0xD1, 0x04};
    public static final byte[] CMD_OP_BT = {(byte) 0xD1, 0x05};
    public static final byte[] CMD_MANAGE_CLOSEDEVICE = {(byte) 0xD1, (byte) 0xA0};
    public static final byte[] CMD_MANAGE_MPOSHOME = {(byte) 0xD1, (byte) 0xA1};
    public static final byte[] CMD_MANAGE_MPOSRESET = {(byte) 0xD1, (byte) 0xA2};
    public static final byte[] CMD_MANAGE_GETMACADDRNAME = {(byte) 0xD1, (byte) 0xA3};
    public static final byte[] CMD_MANAGE_SETSN = {(byte) 0xD1, (byte) 0xA4};
    public static final byte[] CMD_AUTH = {(byte) 0xD1, (byte) 0xA5};
    public static final byte[] CMD_ICCARD_POWER_ON = {(byte) 0xD2, 0x01};
    public static final byte[] CMD_ICCARD_POWER_OFF = {(byte) 0xD2, 0x02};
    public static final byte[] CMD_ICCARD_SEND_APDU = {(byte) 0xD2, 0x03};
    public static final byte[] CMD_ICCARD_QUERY = {(byte) 0xD2, 0x04};
    public static final byte[] CMD_PBOC_OPTION_START = {(byte) 0xD3, 0x01};
    public static final byte[] CMD_PBOC_OPTION_END = {(byte) 0xD3, 0x02};
    public static final byte[] CMD_PBOC_SECOND_AUTHORIZE = {(byte) 0xD3, 0x03};

    /** M2 is the only version of this framing; the SPP link sets it. */
    private ProtocolType protocolVersion = ProtocolType.M2;

    public void setProtocolVersion(ProtocolType protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** The frame of a request. */
    public byte[] pack(byte[] cmd, byte[] data) {
        int len = 3 + data.length;
        byte[] frame = new byte[len + 6];
        frame[0] = 0x4C;
        frame[1] = 0x4B;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = TYPE_REQUEST;
        frame[5] = cmd[0];
        frame[6] = cmd[1];
        System.arraycopy(data, 0, frame, 7, data.length);
        frame[frame.length - 2] = 0x03;
        frame[frame.length - 1] = lrc(frame, 2, frame.length - 1);
        return frame;
    }

    /** The payload (type, command, data) of a well-formed frame; null for a bad one. */
    public static byte[] unpack(byte[] frame) {
        if (frame == null || frame.length < 9 || frame[0] != 0x4C || frame[1] != 0x4B) return null;
        int len = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        if (frame.length != len + 6 || frame[frame.length - 2] != 0x03
                || frame[frame.length - 1] != lrc(frame, 2, frame.length - 1)) return null;
        return Arrays.copyOfRange(frame, 4, 4 + len);
    }

    private static byte lrc(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) x ^= b[i];
        return x;
    }
}
