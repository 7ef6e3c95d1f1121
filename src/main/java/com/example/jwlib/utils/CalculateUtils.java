/*
 * Builds and checks the byte frames exchanged with a device: two-byte command words, packets with
 * a length field and an XOR LRC, and decoding of responses. It also has helpers that move bytes
 * between arrays and lists, and one that lists bonded Bluetooth devices. Both getTrafficData
 * overloads build the frame body in a List<Byte>, append the LRC of that body, and only then
 * insert the 0x02 start byte at index 0. getDataContent works the other way: it strips the 0x02,
 * checks the LRC and the two-byte sequence number, and clears the caller's list. Big-endian
 * conversions come from CrossoverUtils and logging from LogUtils.
 */
package com.example.jwlib.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CalculateUtils {

    /**
     * 比较头标志
     *
     * @param head : 需要转换的头标志
     * @return a byte : 头标志对应的校验字节
     */
    public static byte getDesignator(int head) {
        byte designator = 0;
        switch (head) {
            case 101:
                designator = (byte) 227;//0xE3
                break;
            case 102:
                designator = (byte) 228;//0xE4
                break;
        }
        return designator;
    }

    /**
     * 获取命令字的16进制形式，输入为命令字的编号,输出为命令字
     *
     * @param index : 需要转换的命令字
     * @return byte[] : 命令字对应的数组
     */
    public static byte[] getCommandWord(int index) {
        byte[] commandWord = new byte[2];
        switch (index) {
            case 1:
                commandWord[0] = 0x11;
                commandWord[1] = 0x01;
                break;
            case 2:
                commandWord[0] = 0x11;
                commandWord[1] = 0x02;
                break;
            case 3:
                commandWord[0] = 0x11;
                commandWord[1] = 0x03;
                break;
            case 4:
                commandWord[0] = 0x11;
                commandWord[1] = 0x04;
                break;
            case 5:
                commandWord[0] = 0x11;
                commandWord[1] = 0x05;
                break;
            case 6:
                commandWord[0] = 0x11;
                commandWord[1] = 0x06;
                break;
            case 7:
                commandWord[0] = 0x11;
                commandWord[1] = 0x07;
                break;
            case 8:
                commandWord[0] = 0x11;
                commandWord[1] = 0x08;
                break;
            case 9:
                commandWord[0] = 0x11;
                commandWord[1] = 0x01;
                break;
            case 10:
                commandWord[0] = 0x12;
                commandWord[1] = 0x01;
                break;
            case 11:
                commandWord[0] = 0x12;
                commandWord[1] = 0x02;
                break;
            case 12:
                commandWord[0] = 0x12;
                commandWord[1] = 0x03;
                break;
            case 13:
                commandWord[0] = 0x12;
                commandWord[1] = 0x04;
                break;
            case 14:
                commandWord[0] = 0x13;
                commandWord[1] = 0x01;
                break;
            case 15:
                commandWord[0] = 0x13;
                commandWord[1] = 0x02;
                break;
            case 16:
                commandWord[0] = 0x13;
                commandWord[1] = 0x03;
                break;
            case 17:
                commandWord[0] = 0x13;
                commandWord[1] = 0x04;
                break;
            case 18:
                commandWord[0] = 0x13;
                commandWord[1] = 0x05;
                break;
            case 19:
                commandWord[0] = 0x1F;
                commandWord[1] = 0x01;
                break;
            case 20:
                commandWord[0] = 0x1F;
                commandWord[1] = 0x02;
                break;
            case 21:
                commandWord[0] = 0x1F;
                commandWord[1] = 0x03;
                break;
            default:
                break;
        }
        return commandWord;
    }

    /**
     * 字节数据转换为List
     *
     * @param bData : 输入的数组
     * @param list  : 输出的List
     */
    public static void byteToListTwo(byte[] bData, List<Byte> list) {
        if (bData != null && list != null) {
            for (int i = 0; i < bData.length; i++) {
                list.add(bData[i]);
            }
        }
    }

    /**
     * List转换成字节数组
     *
     * @param list : 输入的List
     * @return a byte after the conversion : 转换后的字节数组
     */
    public static byte[] listToByteTwo(List<Byte> list) {
        byte[] bData = null;
        if (list == null) {
            bData = null;
        } else {
            bData = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bData[i] = list.get(i);
            }
        }
        return bData;
    }

    /**
     * 字节数据逆序转换为List
     *
     * @param bData : 输入的数组
     * @param list  : 输出的List
     */
    public static void byteToList(byte[] bData, List<Byte> list) {
        if (bData != null && list != null) {
            for (int i = bData.length - 1; i >= 0; i--) {
                list.add(bData[i]);
            }
        }
    }

    /**
     * 获取已配对的设备
     */
    public static List<BluetoothDevice> pairedDevice(BluetoothAdapter adapter) {
        List<BluetoothDevice> deviceConnected = null;
        if (adapter == null) {
            deviceConnected = null;
        } else {
            deviceConnected = new ArrayList<>();

            /*查询通过配对的设备列表*/
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    deviceConnected.add(device);
                }
            }
        }
        return deviceConnected;
    }

    /**
     * 获取已封装的数据包列表
     * 格式：0x02 + 包标志 + 数据长度(2) + 包序号(2) + 数据包内容 + 校验码（LRC）
     *
     * @param packageFlag     : 包标志
     * @param packageSequence : 包序号
     * @param packageData     : 需要封装的数据包内容
     * @return a package of ArrayList
     */
    public static ArrayList<Byte> getTrafficData(byte packageFlag, int packageSequence, List<Byte> packageData) {
        ArrayList<Byte> beauty_data_packet = new ArrayList<>();
        int len = 0;
        byte[] serial_number = new byte[2];

        //包标志
        beauty_data_packet.add(packageFlag);
        //包的数据长度：数据包内容的长度
        len = (packageData == null) ? 0 : packageData.size();
        // The length is written big-endian in two bytes, so a data size above 65535 loses its high
        // bits.
        beauty_data_packet.add((byte) (len >> 8 & 0xff));
        beauty_data_packet.add((byte) (len & 0xff));

        //包序号
        CrossoverUtils.intToByteArrays2(packageSequence, serial_number);
        byteToListTwo(serial_number, beauty_data_packet);
        //数据包内容部分
        if (packageData != null) {
            beauty_data_packet.addAll(packageData);
        }
        //校验码
        beauty_data_packet.add(getLRCVerify(beauty_data_packet));
        //添加包头
        beauty_data_packet.add(0, (byte) 0x02);

        return beauty_data_packet;
    }

    /**
     * 获取已封装的数据包列表
     * 格式：0x02 + 组 + 序号 + 数据长度(2) + 数据包内容 + 校验码（LRC） + 0x03
     */

    public static ArrayList<Byte> getTrafficData(byte commandGroup, byte commandType, List<Byte> packageData) {
        int len = 0;
        ArrayList<Byte> beauty_data_packet = new ArrayList<>();
        beauty_data_packet.add(commandGroup);//组
        beauty_data_packet.add(commandType);//序号

        len = (packageData == null) ? (0) : (packageData.size());
        beauty_data_packet.add((byte) (len >> 8 & 0xff));
        beauty_data_packet.add((byte) (len & 0xff));
        if (packageData != null) {
            beauty_data_packet.addAll(packageData);
        }

        beauty_data_packet.add(getLRCVerify(beauty_data_packet));

        beauty_data_packet.add(0, (byte) 0x02);
        beauty_data_packet.add((byte) 0x03);
        return beauty_data_packet;
    }

    /**
     * LRC算法
     *
     * @param list : 需要计算数组的LRC值
     * @return a
     * LRC值
     */
    public static byte getLRCVerify(List<Byte> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        byte lrc = 0;
        lrc = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            lrc = (byte) (list.get(i) ^ lrc);
        }
        LogUtils.showMessage("LRC", LogUtils.byte2HexString(lrc));
        return (byte) (lrc & 0xFF);
    }

    /**
     * 解码应答数据包，校验LRC和包序号
     *
     * @param bytes      : 需要解码的字节列表，调用后被清空
     * @param commend    : 命令
     * @param storage_id : 期望的包序号
     * @return a true if LRC and packet sequence match, otherwise false
     */
    public static boolean getDataContent(ArrayList<Byte> bytes, byte commend, int storage_id) {
        LogUtils.showMessage("解码响应数据包");
        if (bytes == null || bytes.size() == 0 || bytes.get(0) != 0x02) {
            return false;
        }
        ArrayList<Byte> temp = new ArrayList<>();
        for (int i = 1; i < bytes.size(); i++) {
            temp.add(bytes.get(i));
        }
        bytes.clear();

        byte receive_LRC = temp.remove(temp.size() - 1);
        byte count_LRC = (byte) CalculateUtils.getLRCVerify(temp);
        LogUtils.showMessage("收到的校验码" + Integer.toHexString(receive_LRC));
        LogUtils.showMessage("计算的校验码" + Integer.toHexString(count_LRC));
        if (receive_LRC == count_LRC) {
            int id = CrossoverUtils.byteArraysToInt(new byte[]{temp.get(3), temp.get(4)});
            //验证包序号是否相等
            if (id == storage_id) {
                return true;
            } else {
                LogUtils.showMessage("包序号不相等");
            }
        } else {
            LogUtils.showMessage("校验码不相等");
        }
        return false;
    }

    /**
     * 提取响应数据包的数据内容字节
     *
     * @param bytes : 需要提取字节的数组
     * @return a 长度大于4时返回第4个字节之后的数据域，否则返回null
     */
    public static byte[] extractionData(ArrayList<Byte> bytes) {
        byte[] dValue = null;
        if (bytes.size() > 4) {
            dValue = new byte[bytes.size() - 4];
            LogUtils.showMessage("获取数据域的内容,长度=" + dValue.length);
            for (int i = 0; i < dValue.length; i++) {
                dValue[i] = bytes.get(i + 4); // 跳过前4个字节
            }
            bytes.clear();
            return dValue;
        } else {
            return null;
        }
    }

    /**
     * 获取响应值
     *
     * @param bytes : 响应数据，取前4个字节
     * @return a error code respond
     */
    public static int getReturnCode(ArrayList<Byte> bytes) {
        int returnCode = 0;
        if (bytes == null || bytes.size() < 4) {
            return returnCode;
        }
        byte[] returnBytes = new byte[4];
        for (int i = 0; i < returnBytes.length; i++) {
            returnBytes[i] = bytes.get(i);
        }
        returnCode = CrossoverUtils.byteArraysToInt(returnBytes);
        return returnCode;
    }

    /**
     * byte list 换 byte数组（逆序，并从列表中移除已取出的字节）
     *
     * @param list : 需要转换的列表
     * @param len  : 数组长度
     * @return a list为null时返回null，否则返回转换后的数组
     */
    public static byte[] listToByte(List<Byte> list, int len) {
        byte[] bValue = null;
        if (list == null) {
            bValue = null;
        } else {
            bValue = new byte[len];
            for (int i = bValue.length - 1; i >= 0; i--) {
                bValue[i] = list.get(0);
                list.remove(0);
            }
        }
        return bValue;
    }

}
