/*
 * Converts OBU vehicle information between typed fields and a fixed binary record. makeVehInfo
 * packs the fields into a 79-byte buffer at fixed offsets, using completeBit to force each encoded
 * field to its slot width, and returns the buffer as uppercase hex. parseVehInfo does the reverse
 * on a hex string whose record starts at character 18, decoding slices with the same layout. Plate
 * colour is kept twice: as a Chinese name, which makeVehInfo encodes, and as an int code, which
 * only parseVehInfo and its setter assign. getShowInfo and toString render the fields for display
 * and logging.
 */
package com.privevia.rechargesdk.model;

import com.privevia.cards.BaseUtil;

import java.util.Arrays;

/**
 * OBU车辆信息
 */
public class ObuVehInfo {
    //车牌号
    private String vehPlate;
    //车牌颜色
    private String vehPlateColor;
    /**
     * Numeric colour code 0 to 5, set together with vehPlateColor by parseVehInfo; makeVehInfo
     * ignores it and encodes the name instead, so changing only this field does not change the
     * record.
     */
    private int vehPlateIntColor;
    //车型
    private int vehType;
    //车辆用户车型
    private int vehUserType;
    //车长
    private int vehLength;
    //车宽
    private int vehWidth;
    //车高
    private int vehHeight;
    //车轮数
    private int vehWheel;
    //车辆轴数
    private int vehAxle;
    //轴距
    private int vehAxleDist;
    //车轮轴重/座位数
    private int vehWheelWeightSeatRate;
    //车辆特征描述
    private String vehDesc;
    //车辆引擎号
    private String vehEngineNo;

    /**
     * 截断或以0补齐到指定长度
     */
    private byte[] completeBit(byte[] bytes,int length){
        // Truncation keeps the leading bytes and padding appends zeros at the end: 3 bytes into a
        // 2-byte slot keep bytes 0 and 1, and 1 byte into a 2-byte slot becomes that byte then
        // 0x00. An array already of the right length is returned as is, without a copy; a null
        // array throws NullPointerException here.
        if(bytes.length != length){
            byte[] temp;
            if(bytes.length > length){
                temp = new byte[length];
                System.arraycopy(bytes,0,temp,0,length);
                bytes = temp;
            }else {
                temp = new byte[length];
                Arrays.fill(temp,(byte)0x00);
                System.arraycopy(bytes,0,temp,0,bytes.length);
                bytes = temp;
            }
        }
        return bytes;
    }

    /**
     * Lists every field except vehPlateIntColor; unset numeric fields print as 0 and unset strings
     * as null.
     */
    public String getShowInfo(){
        String info = "";
        info = "车牌：" + vehPlate + "\n"
                + "车牌颜色：" + vehPlateColor + "\n"
                + "车型：" + vehType + "\n"
                + "车辆用户车型：" + vehUserType + "\n"
                + "车长：" + vehLength + "\n"
                + "车宽：" + vehWidth + "\n"
                + "车高：" + vehHeight + "\n"
                + "车轮数：" + vehWheel + "\n"
                + "车轴数：" + vehAxle + "\n"
                + "轴距：" + vehAxleDist + "\n"
                + "车轮载重/座位数：" + vehWheelWeightSeatRate + "\n"
                + "车辆特征描述：" + vehDesc + "\n"
                + "车辆发动机号：" + vehEngineNo + "\n";
        return info;
    }

    public int getVehAxle() {
        return vehAxle;
    }

    public int getVehAxleDist() {
        return vehAxleDist;
    }

    public String getVehDesc() {
        return vehDesc;
    }
    public String getVehEngineNo() {
        return vehEngineNo;
    }

    public int getVehHeight() {
        return vehHeight;
    }
    public int getVehLength() {
        return vehLength;
    }

    public String getVehPlate() {
        return vehPlate;
    }

    public String getVehPlateColor() {
        return vehPlateColor;
    }

    public int getVehPlateIntColor() {
        return vehPlateIntColor;
    }

    public int getVehType() {
        return vehType;
    }

    public int getVehUserType() {
        return vehUserType;
    }

    public int getVehWheel() {
        return vehWheel;
    }

    public int getVehWheelWeightSeatRate() {
        return vehWheelWeightSeatRate;
    }

    public int getVehWidth() {
        return vehWidth;
    }

    public String makeVehInfo(){
        String info = "";
        // Fields fill bytes 0 to 58 (plate 0-11, colour 12-13, type 14, user type 15, length
        // 16-17, width 18, height 19, wheels 20, axles 21, axle distance 22-23, wheel weight/seats
        // 24-26, description 27-42, engine number 43-58). Bytes 59 to 78 are never written, so the
        // result is always 158 hex characters.
        byte[] lpByte = new byte[79];
        Arrays.fill(lpByte,(byte)0x00);
        // Any exception, such as a null vehPlate or vehEngineNo, stops filling at that field. The
        // bytes after it stay zero and the hex is still returned.
        try {
            // The plate is encoded as GB2312 into 12 bytes, where each Chinese character takes two
            // bytes: one Chinese character plus six letters or digits is 8 bytes and gets 4 zero
            // bytes of padding. Because the plate is the first field, a null vehPlate leaves all
            // 79 bytes zero.
            byte[] vehPlateByte = vehPlate.getBytes("GB2312");
            vehPlateByte = completeBit(vehPlateByte,12);
            if (vehPlateByte != null && vehPlateByte.length > 0){
                System.arraycopy(vehPlateByte,0,lpByte,0,vehPlateByte.length);
            }

            byte[] vehPlateColorByte = null;
            // Only these six names, the ones parseVehInfo can produce, map to codes. Any other text
            // writes FFFF.
            if ("蓝色".equals(vehPlateColor)){
                vehPlateColorByte = BaseUtil.hexStringToBytes("0000");
            }else if ("黄色".equals(vehPlateColor)){
                vehPlateColorByte = BaseUtil.hexStringToBytes("0001");
            }else if ("黑色".equals(vehPlateColor)){
                vehPlateColorByte = BaseUtil.hexStringToBytes("0002");
            }else if ("白色".equals(vehPlateColor)){
                vehPlateColorByte = BaseUtil.hexStringToBytes("0003");
            }else if ("渐变绿色".equals(vehPlateColor)){
                vehPlateColorByte = BaseUtil.hexStringToBytes("0004");
            }else if ("黄绿双拼色".equals(vehPlateColor)){
                vehPlateColorByte = BaseUtil.hexStringToBytes("0005");
            }else {
                // A null vehPlateColor also lands here. parseVehInfo recognises no FFFF code, so
                // reading such a record back leaves the colour fields unchanged.
                vehPlateColorByte = BaseUtil.hexStringToBytes("FFFF");
            }
            vehPlateColorByte = completeBit(vehPlateColorByte,2);
            if (vehPlateColorByte != null && vehPlateColorByte.length > 0){
                System.arraycopy(vehPlateColorByte,0,lpByte,12,vehPlateColorByte.length);
            }

            byte[] vehTypeByte = null;
            // The value goes through a two-digit hex string; completeBit then cuts or pads the
            // decoded bytes to exactly one byte, the width of this slot at offset 14.
            vehTypeByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehType, 2));
            vehTypeByte = completeBit(vehTypeByte,1);
            if (vehTypeByte != null && vehTypeByte.length > 0){
                System.arraycopy(vehTypeByte,0,lpByte,14,vehTypeByte.length);
            }

            byte[] vehUserTypeByte = null;
            vehUserTypeByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehUserType, 2));
            vehUserTypeByte = completeBit(vehUserTypeByte,1);
            if (vehUserTypeByte != null && vehUserTypeByte.length > 0){
                System.arraycopy(vehUserTypeByte,0,lpByte,15,vehUserTypeByte.length);
            }

            byte[] vehLengthByte = null;
            // Two-byte slot at offsets 16-17, built from four hex digits; parseVehInfo reads it
            // back from hex characters 32-36.
            vehLengthByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehLength, 4));
            vehLengthByte = completeBit(vehLengthByte,2);
            if (vehLengthByte != null && vehLengthByte.length > 0){
                System.arraycopy(vehLengthByte,0,lpByte,16,vehLengthByte.length);
            }

            byte[] vehWidthByte = null;
            vehWidthByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehWidth, 2));
            vehWidthByte = completeBit(vehWidthByte,1);
            if (vehWidthByte != null && vehWidthByte.length > 0){
                System.arraycopy(vehWidthByte,0,lpByte,18,vehWidthByte.length);
            }

            byte[] vehHeightByte = null;
            vehHeightByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehHeight, 2));
            vehHeightByte = completeBit(vehHeightByte,1);
            if (vehHeightByte != null && vehHeightByte.length > 0){
                System.arraycopy(vehHeightByte,0,lpByte,19,vehHeightByte.length);
            }

            byte[] vehWheelByte = null;
            vehWheelByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehWheel, 2));
            vehWheelByte = completeBit(vehWheelByte,1);
            if (vehWheelByte != null && vehWheelByte.length > 0){
                System.arraycopy(vehWheelByte,0,lpByte,20,vehWheelByte.length);
            }

            byte[] vehAxleByte = null;
            vehAxleByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehAxle, 2));
            vehAxleByte = completeBit(vehAxleByte,1);
            if (vehAxleByte != null && vehAxleByte.length > 0){
                System.arraycopy(vehAxleByte,0,lpByte,21,vehAxleByte.length);
            }

            byte[] vehAxleDistByte = null;
            // Axle distance uses the two-byte slot at offsets 22-23, matching hex characters 44-48
            // in parseVehInfo.
            vehAxleDistByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehAxleDist, 4));
            vehAxleDistByte = completeBit(vehAxleDistByte,2);
            if (vehAxleDistByte != null && vehAxleDistByte.length > 0){
                System.arraycopy(vehAxleDistByte,0,lpByte,22,vehAxleDistByte.length);
            }

            byte[] vehWheelWeightSeatRateByte = null;
            // Three-byte slot at offsets 24-26 from six hex digits, the widest numeric field, read
            // back from hex characters 48-54.
            vehWheelWeightSeatRateByte = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(vehWheelWeightSeatRate, 6));
            vehWheelWeightSeatRateByte = completeBit(vehWheelWeightSeatRateByte,3);
            if (vehWheelWeightSeatRateByte != null && vehWheelWeightSeatRateByte.length > 0){
                System.arraycopy(vehWheelWeightSeatRateByte,0,lpByte,24,vehWheelWeightSeatRateByte.length);
            }

            byte[] vehDescByte = null;
            // Description and engine number are GBK, 16 bytes each. Shorter text is zero-padded,
            // and parseVehInfo's trim() removes that padding again.
            // An unset description is written as its zero padding, so the engine number follows.
            vehDescByte = (vehDesc == null ? "" : vehDesc).getBytes("gbk");
            vehDescByte = completeBit(vehDescByte,16);
            if (vehDescByte != null && vehDescByte.length > 0){
                System.arraycopy(vehDescByte,0,lpByte,27,vehDescByte.length);
            }

            byte[] vehEngineNoByte = null;
            // Last field, bytes 43-58, read back by parseVehInfo from hex characters 86-118.
            vehEngineNoByte = vehEngineNo.getBytes("gbk");
            vehEngineNoByte = completeBit(vehEngineNoByte,16);
            if (vehEngineNoByte != null && vehEngineNoByte.length > 0){
                System.arraycopy(vehEngineNoByte,0,lpByte,43,vehEngineNoByte.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so the buffer is converted even after a failure; the result
        // is uppercased whatever case the helper returns.
        info = BaseUtil.bytesToHexString(lpByte).toUpperCase();
        return info;
    }

    public void parseVehInfo(String info){
        String msg = "";
        // The record starts at character 18, so the output of makeVehInfo needs 18 characters in
        // front of it before it can be passed here. This substring runs outside the try block: a
        // null input, or one shorter than 18 characters, throws to the caller instead of being
        // caught.
        msg = info.substring(18);
        try {
            // Each field is decoded only when msg runs past the end of its slice. A 30-character
            // msg yields plate and colour, but vehType at 28-30 needs more than 30 characters.
            // Fields not reached keep their earlier values.
            if (msg.length() > 24){
                // Decoded as GBK, which covers the GB2312 bytes makeVehInfo writes; trim() strips
                // the zero padding after a short plate, as well as spaces.
                vehPlate = new String(BaseUtil.hexStringToBytes(msg.substring(0, 24)),"gbk").trim();
            }
            if (msg.length() > 28){
                // Only codes 0000 to 0005 are mapped. Any other code, FFFF included, leaves both
                // vehPlateColor and vehPlateIntColor as they were, null and 0 on a new object.
                String colorStr = msg.substring(24, 28);
                if ("0000".equals(colorStr)){
                    vehPlateColor = "蓝色";
                    vehPlateIntColor = 0;
                }else if ("0001".equals(colorStr)){
                    vehPlateColor = "黄色";
                    vehPlateIntColor = 1;
                }else if ("0002".equals(colorStr)){
                    vehPlateColor = "黑色";
                    vehPlateIntColor = 2;
                }else if ("0003".equals(colorStr)){
                    vehPlateColor = "白色";
                    vehPlateIntColor = 3;
                }else if ("0004".equals(colorStr)){
                    vehPlateColor = "渐变绿色";
                    vehPlateIntColor = 4;
                }else if ("0005".equals(colorStr)){
                    vehPlateColor = "黄绿双拼色";
                    vehPlateIntColor = 5;
                }
            }
            if (msg.length() > 30){
                // Each one-byte field is a two-character slice here, two hex characters per byte
                // as makeVehInfo writes them.
                vehType = (int) BaseUtil.hexToTen(msg.substring(28, 30));
            }
            if (msg.length() > 32){
                vehUserType = (int) BaseUtil.hexToTen(msg.substring(30, 32));
            }
            if (msg.length() > 36){
                vehLength = (int) BaseUtil.hexToTen(msg.substring(32, 36));
            }
            if (msg.length() > 38){
                vehWidth = (int) BaseUtil.hexToTen(msg.substring(36, 38));
            }
            if (msg.length() > 40){
                vehHeight = (int) BaseUtil.hexToTen(msg.substring(38, 40));
            }
            if (msg.length() > 42){
                vehWheel = (int) BaseUtil.hexToTen(msg.substring(40, 42));
            }
            if (msg.length() > 44){
                vehAxle = (int) BaseUtil.hexToTen(msg.substring(42, 44));
            }
            if (msg.length() > 48){
                vehAxleDist = (int) BaseUtil.hexToTen(msg.substring(44, 48));
            }
            if (msg.length() > 54){
                // The three-byte wheel weight/seat value is a six-character slice, directly after
                // the four-character axle distance.
                vehWheelWeightSeatRate = (int) BaseUtil.hexToTen(msg.substring(48, 54));
            }
            if (msg.length() > 86){
                vehDesc = new String(BaseUtil.hexStringToBytes(msg.substring(54, 86)),"gbk").trim();
            }
            if (msg.length() > 118){
                vehEngineNo = new String(BaseUtil.hexStringToBytes(msg.substring(86, 118)),"gbk").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setVehAxle(int vehAxle) {
        this.vehAxle = vehAxle;
    }

    public void setVehAxleDist(int vehAxleDist) {
        this.vehAxleDist = vehAxleDist;
    }

    public void setVehDesc(String vehDesc) {
        this.vehDesc = vehDesc;
    }

    public void setVehEngineNo(String vehEngineNo) {
        this.vehEngineNo = vehEngineNo;
    }

    public void setVehHeight(int vehHeight) {
        this.vehHeight = vehHeight;
    }

    public void setVehLength(int vehLength) {
        this.vehLength = vehLength;
    }

    public void setVehPlate(String vehPlate) {
        this.vehPlate = vehPlate;
    }

    public void setVehPlateColor(String vehPlateColor) {
        this.vehPlateColor = vehPlateColor;
    }

    public void setVehPlateIntColor(int vehPlateIntColor) {
        this.vehPlateIntColor = vehPlateIntColor;
    }

    public void setVehType(int vehType) {
        this.vehType = vehType;
    }

    public void setVehUserType(int vehUserType) {
        this.vehUserType = vehUserType;
    }

    public void setVehWheel(int vehWheel) {
        this.vehWheel = vehWheel;
    }

    public void setVehWheelWeightSeatRate(int vehWheelWeightSeatRate) {
        this.vehWheelWeightSeatRate = vehWheelWeightSeatRate;
    }

    public void setVehWidth(int vehWidth) {
        this.vehWidth = vehWidth;
    }

    /**
     * Omits vehPlateIntColor, like getShowInfo; strings appear in quotes and unset ones as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ObuVehInfo{");
        sb.append("vehPlate='").append(vehPlate).append('\'');
        sb.append(", vehPlateColor='").append(vehPlateColor).append('\'');
        sb.append(", vehType=").append(vehType);
        sb.append(", vehUserType=").append(vehUserType);
        sb.append(", vehLength=").append(vehLength);
        sb.append(", vehWidth=").append(vehWidth);
        sb.append(", vehHeight=").append(vehHeight);
        sb.append(", vehWheel=").append(vehWheel);
        sb.append(", vehAxle=").append(vehAxle);
        sb.append(", vehAxleDist=").append(vehAxleDist);
        sb.append(", vehWheelWeightSeatRate=").append(vehWheelWeightSeatRate);
        sb.append(", vehDesc='").append(vehDesc).append('\'');
        sb.append(", vehEngineNo='").append(vehEngineNo).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
