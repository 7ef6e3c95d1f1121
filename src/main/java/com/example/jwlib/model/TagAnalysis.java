/*
 * Parses EMV-style TLV byte streams, where each record is a one- or two-byte tag, a short or
 * long-form length and that many value bytes. bytesToStrings returns each whole record as a hex
 * string, while aidAnaly and its alias ridAnaly return TagModel objects with tag number, length
 * and value. Both read a byte list from the front, removing bytes as they go, and return an empty
 * list for null, empty or truncated input. Two helpers convert between hex text and bytes.
 */
package com.example.jwlib.model;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

import java.util.ArrayList;

/**
 * tag解析
 */
public class TagAnalysis
{
    /**
     * Reads hex text two characters at a time, so "9F02" gives bytes 0x9F and 0x02; an odd
     * trailing character is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] stringToHexBytes(String s)
    {
        int len = s.length() / 2;

        byte b[] = new byte[len];
        for (int i = 0; i < len; i++)
        {
            int intval = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16)
                    .intValue();
            // Values above 127 become negative bytes, e.g. 0x9F is stored as -97.
            b[i] = (byte) (intval & 0xff);
        }
        return b;

    }
    /** bytes 转换成hex字符串list **/
    public static ArrayList<String> bytesToStrings(byte[] b)
    {
        ArrayList<String> aidRidList = new ArrayList<>();
        try
        {
            if (b == null || b.length == 0)   return aidRidList;
            int numb=0;

            ArrayList<Byte> list = new ArrayList<Byte>();
            // dataList stays untouched until a record ends, so the bytes consumed from list for
            // that record can be copied back out of it.
            ArrayList<Byte> dataList = new ArrayList<Byte>();
            for (int i = 0; i < b.length; i++)
            {
                list.add(b[i]);
                dataList.add(b[i]);
            }
            do
            {
                numb++;
                int  len;
                // 低5位全为1表示两字节tag
                if (((list.get(0) & 0x1F) == 0x1F))
                {
                    list.remove(0);
                    list.remove(0);
                }
                else
                {
                    list.remove(0);
                }
                // Long form: with the high bit set, the low seven bits count the length bytes that
                // follow, e.g. 0x81 means one length byte, which CrossoverUtils turns into the
                // length.
                if ((list.get(0) & 0x80) == 0x80)
                {
                    int sizeLength = list.get(0) & 0x7F;
                    list.remove(0);
                    ArrayList<Byte> sizeList = new ArrayList<>();
                    for (int i = 0; i < sizeLength; i++)
                    {
                        sizeList.add(list.get(0));
                        list.remove(0);
                    }
                    long length = CrossoverUtils.byteArraysToLong(sizeList);
                    // Masking to 32 bits and casting can give a negative int for very large
                    // lengths, which the check below rejects.
                    len = (int) (length & 0xFFFFFFFFL);
                } else
                {
                    len = (int) (list.get(0) & 0xFF);
                    list.remove(0);
                }
                // A length longer than what remains raises the same exception as running off the
                // end, and the catch then discards every record parsed so far.
                if (len < 0 || len > list.size())
                {
                    throw new IndexOutOfBoundsException("tag length " + len + " exceeds remaining " + list.size());
                }
                for (int i = 0; i < len; i++)
                {
                    list.remove(0);
                }
                // The consumed count is the original size minus what remains, so a record 9F 02 06
                // followed by six value bytes yields one 9-byte entry.
                byte[] aData = new byte[dataList.size() - list.size()];
                for (int i = 0; i < aData.length; i++)
                {
                    aData[i] = dataList.get(0);
                    dataList.remove(0);
                }
                aidRidList.add(LogUtils.byte2HexString(aData, ""));
            } while (list.size() > 0);
        }catch (IndexOutOfBoundsException e)
        {
            return new ArrayList<>();
        }
        return aidRidList;
    }
    /** AID 解析**/
    public static ArrayList<TagModel> aidAnaly(byte[] b)
    {
        ArrayList<TagModel> aidRidList = new ArrayList<TagModel>();
        try
        {
            if (b == null || b.length == 0)   return aidRidList;
            int numb=0;
            ArrayList<Byte> list = new ArrayList<Byte>();
            for (int i = 0; i < b.length; i++)
            {
                list.add(b[i]);
            }
            do
            {
                numb++;
                LogUtils.showMessage("JWDevice", "num=" + numb);
                int  len;
                int  tag;
                // 低5位全为1表示两字节tag
                if ((list.get(0) & 0x1F) == 0x1F)
                {
                    // Two-byte tags are combined high byte first, and masking after the shift
                    // drops sign extension, so 0x9F, 0x02 gives 0x9F02; a one-byte tag such as
                    // 0x5A stays 0x5A.
                    tag=0;
                    tag|=list.get(0)<<8&0xff00|list.get(1)&0xff;
                    list.remove(0);
                    list.remove(0);
                }
                else
                {
                    tag = list.get(0) & 0xFF;
                    list.remove(0);
                }
                if ((list.get(0) & 0x80) == 0x80)
                {
                    int sizeLength = list.get(0) & 0x7F;
                    list.remove(0);
                    ArrayList<Byte> sizeList = new ArrayList<Byte>();
                    for (int i = 0; i < sizeLength; i++)
                    {
                        sizeList.add(list.get(0));
                        list.remove(0);
                    }
                    long length = CrossoverUtils.byteArraysToLong(sizeList);
                    len = (int) (length & 0xFFFFFFFFL);
                }
                else
                {
                    len = (int) (list.get(0) & 0xFF);
                    list.remove(0);
                }
                if (len < 0 || len > list.size())
                {
                    throw new IndexOutOfBoundsException("tag length " + len + " exceeds remaining " + list.size());
                }
                byte[] bData  = new byte[len];
                for (int i = 0; i < bData.length; i++)
                {
                    bData[i] = list.get(0);
                    list.remove(0);
                }
                TagModel tagModel = new TagModel(tag,len,bData);
                aidRidList.add(tagModel);
            } while (list.size() > 0);
        }catch (IndexOutOfBoundsException e)
        {
            return new ArrayList<TagModel>();
        }
        return aidRidList;
    }
    /**  RID 解析 transactionType=emv_rid **/
    public static ArrayList<TagModel> ridAnaly(byte[] b)
    {
        // Parses exactly like aidAnaly, so any change there applies here too.
        return aidAnaly(b);
    }
    /** bcd 流转ascll **/
    public static void pubBcdToAsc(byte[] in,int len,byte[] out)
    {
        int  i, j;
        byte uctmp;
        j = 0;
        for( i = 0; i < len; i++, j+=2) {
            uctmp = (byte) ((in[i]>>4) & 0x0f);
            if(uctmp >= 10) {
                out[j] = (byte)('A' + uctmp - 10);
            }
            else {
                out[j] = (byte)('0' + uctmp);
            }

            uctmp = (byte) (in[i] & 0x0F);
            if(uctmp >= 10) {
                out[j+1] = (byte)(('A' + uctmp - 10));
            }
            else {
                out[j+1] = (byte)('0' + uctmp);
            }
        }
    }
}
