/*
 * Gathers static helpers that convert between hex strings, byte arrays and numbers, format dates
 * and money strings, move bitmaps to and from Base64, and copy bean values to or from JSON and
 * maps by reflection. No method keeps state between calls; date formatters are built per call.
 * String2UnixDate reads its input through hexToTen, and hexStringToBytes maps each character
 * through charToByte.
 */
package com.privevia.rechargesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

    /**
     * Reads the hex string as a count of seconds and scales it to milliseconds: "10" is 16
     * seconds, giving a Date 16000 ms after the epoch.
     */
    public static Date String2UnixDate(String timestamp){
        String timePlke = DataUtil.hexToTen(timestamp)*1000+"";
        LogUtil.i("test","timePlke="+timePlke);
        long timeStamp = Long.parseLong(timePlke);
        return new Date(timeStamp);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Compresses as JPEG at the given quality, which Bitmap.compress takes as 0 to 100, then
     * encodes with Base64.DEFAULT, which inserts line breaks into long output.
     */
    public static String bitmap2StrByBase64(Bitmap bit, int bitmapQuality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

	/**
	 * Builds an int from the four bytes at start, big-endian when flag is true and little-endian
	 * otherwise: bytes 01 02 03 04 give 0x01020304 or 0x04030201. The unsigned shift zero-fills
	 * above the third byte so its sign cannot reach the top byte; start+3 must lie inside the
	 * array.
	 */
	public static int byteArrayToInt(byte[] b, int start, boolean flag) {
        if (flag) {
            return b[start + 3] & 0xFF | (b[start + 2] << 8) & 0xFF00
                    | (b[start + 1] << 8 * 3) >>> 8 | b[start] << 8 * 3;
        } else {
            return b[start] & 0xFF | (b[start + 1] << 8) & 0xFF00
                    | (b[start + 2] << 8 * 3) >>> 8 | b[start + 3] << 8 * 3;
        }
    }

    /**
     * 将字节数组转化为16进制的字符串
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values with a 0 so each byte takes exactly two lowercase
            // characters, and {0x0A, 0xFF} gives "0aff"; null or empty input yields null rather
            // than "".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Converts only the first length bytes; a length past the array end throws
     * ArrayIndexOutOfBoundsException, and 0 on a non-empty array gives "".
     */
    public static String bytesToHexString(byte[] src, int length) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789abcdef".indexOf(c);
    }

    public static String date2String(Date data){
        // A new formatter per call avoids sharing SimpleDateFormat's mutable state; the output
        // uses the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(data);
    }

    /**
     * 将double型数据保留n位小数，并转化为字符串型
     */
    public static String doubleToString(double data, int n) {
        // Truncates rather than rounds: 3.14159 with n of 2 gives "3.14", and 2.5 with n of 3 is
        // padded to "2.500". n cannot exceed the 20 characters of the padding string, and an n of
        // 0 keeps the point, so 3.7 gives "3.".
        String dataStr = BigDecimal.valueOf(data).toPlainString();
        int index = dataStr.lastIndexOf(".");
        String pointstr = "00000000000000000000";
        String dataStrPoint = pointstr.substring(0, n);
        if (index == -1) {
            return dataStr + "." + dataStrPoint;
        } else {
            int tempLen = (dataStr.length() - 1) - index;
            if (tempLen >= n) {
                return dataStr.substring(0, index + n + 1);
            } else {
                int len = n - tempLen;
                return dataStr + pointstr.substring(0, len);
            }
        }
    }

	/**
     * 将分币转为元
     */
    public static String fenToYuanStr(String money1) {
        StringBuffer sb = new StringBuffer("");
        // One or two digits go through double division, so "5" gives "0.05" and "50" gives "0.5";
        // longer input is split as text, "12345" giving "123.45".
        if (money1.length() <= 2) {
            double ii = Double.valueOf(money1).doubleValue() / 100;
            sb.append(ii);
        } else {
            String lg = money1.substring(0, money1.length() - 2);
            String dec = money1.substring(money1.length() - 2, money1.length());
            sb.append(lg).append(".").append(dec);
        }
        return sb.toString();
    }

    public static Object getBeanData(Object obj, JSONObject json){

        // Pairs names[i] with methods[i] by index and passes each the JSON string stored under
        // that name; a missing key throws JSONException, which is printed and skips only that
        // property. The same obj comes back, filled in place.
        List<String> namesList = BeanHelper.getPropertys(obj);
        String[] names = new String[namesList.size()];
        names = namesList.toArray(names);
        Method[] methods = BeanHelper.getMethods(obj, names);

        for (int i = 0; i < names.length; i++) {
            try {
                BeanHelper.invokeMethod(obj, methods[i], json.getString(names[i]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * 反射获取bean的字段值
     */
    public static<T> Map<String,Object> getParamsMap(T t){
        if (null == t) {
            return null;
        }
        Map<String,Object> map = new HashMap<>();
        // A null bean yields null. getDeclaredFields gives only the runtime class's own fields,
        // static ones included and inherited ones not; setAccessible lets private values be read.
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field fe : fields) {
            if(fe.isSynthetic()||fe.getName().equals("serialVersionUID")){
                continue;
            }
            fe.setAccessible(true);
            try {
                LogUtil.d("DataUtil",fe.getName());
                map.put(fe.getName(), fe.get(t));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static byte[] hexStringToBytes(String src) {
        if (src == null || src.equals("")) {
            return null;
        }
        // Odd-length input gets a leading 0 and is lowercased for charToByte, so "ABC" becomes
        // "0abc" and yields 0x0a and 0xbc.
        if (src.length() % 2 == 1)
            src = "0" + src;
        src = src.toLowerCase();
        int l = (src.length() + 1) / 2;
        char[] cs = src.toCharArray();
        byte[] b = new byte[l];
        for (int i = 0; i < l; i++) {
            b[i] = (byte) (charToByte(cs[2 * i]) << 4 | charToByte(cs[2 * i + 1]));
        }
        return b;
    }

    public static long hexToTen(String line){
        // BigInteger accepts any length and a minus sign, but longValue keeps only the low 64
        // bits; non-hex characters throw NumberFormatException.
        BigInteger b = new BigInteger(line,16);
        return b.longValue();//转化为10进制
    }

    public static String intToHexString(int length, int desc){
        String hexStr = Integer.toHexString(length);
        String prefix = "00000000000000000000000000000000";//共32个"0"
        // Pads with zeros to desc digits, or keeps the leading desc digits: (255, 4) gives "00ff",
        // and (0x12345, 4) gives "1234".
        if(hexStr.length()>=desc){
            return hexStr.substring(0, desc);
        }else{
            int len = desc - hexStr.length();
            return prefix.substring(0, len)+hexStr;
        }
    }

    /**
     * 判断字符串是否能转换为double,且小数点后位数小于等于2
     */
    public static boolean isMoney(String money){
        boolean isok = true;
        if (!money.equals("")) {
            double ll = 0;
            try {
                ll = Double.valueOf(money);
            } catch (Exception e) {
                isok = false;
            }
            if(isok){
                // Counts decimals in Double's own text, not the input's: "10" becomes "10.0" and
                // passes, "1.234" fails, and so does "1e10", printed as 1.0E10. A null argument
                // throws NullPointerException at the equals check.
                String str = String.valueOf(ll);
                if(str.indexOf(".")!=-1){
                    int decimalPlace = str.length()-1 - str.indexOf(".");
                    if(decimalPlace>2){
                        isok = false;
                    }
                }
            }
        }else {
            isok = false;
        }
        return isok;
    }

	/**
     * 通过错误码判断流程是否可以继续
     */
    public static boolean judeNext(int errorNum) {
        // Unknown codes fall to the default and let the flow continue.
        switch (errorNum) {
            case 303:
            case 304:
            case 307:
            case 350:
            case 351:
            case 352:
            case 353:
            case 356:
            case 357:
            case 364:
            case 999:
                return false;
            default:
                return true;
        }
    }

    /**
     * 把部分的int数量转为String类型 表示07，08之类的
     */
    public static String numberTo01Format(int number){
        // Pads to at least two digits: 7 gives "07", 123 stays "123".
        return String.format("%02d",number);
    }

    /**
     * string转换为int
     */
    public static int strToInt(String string, int defValue) {
        // Trims first, so " 42 " gives 42; blank or unparsable text such as "4.2" gives defValue,
        // and null throws NullPointerException.
        string = string.trim();
        if (string.length() == 0) {
            return defValue;
        }
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static Date string2Date(String data){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Returns null when the text does not match the pattern; the ParseException is only
            // printed.
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将二进制字符串转换成int
     */
    public static int toTenFromBinaryString(String str){
        // Parses base 2, so "101" gives 5; 32 ones exceed int range and throw
        // NumberFormatException.
        int t = Integer.valueOf(str, 2);
        return Integer.parseInt(Integer.valueOf(t).toString());
    }

}
