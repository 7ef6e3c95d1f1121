/*
 * Builds the ICC data field as a list of TLV bytes from values held by the native EMV kernel.
 * EmvL2SetIccData lays out a fixed list of 22 tags, each with a presence option, may rewrite those
 * options, and passes the list to EmvL2PackTagList. EmvL2PackTagList fetches each value through
 * EmvL2GetDataElement and appends its encoding with PubPackTlvString. The result is 0 when done,
 * -1 when a mandatory tag has no value and -2 when the output list is null.
 */
package com.example.jwlib.model;

import com.example.emvlibtest.NativeClasses;
import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

import java.util.ArrayList;

public class DataField55 {

    /**
     * TAG_OPT_MUST and TAG_OPT_NO_EC_IAC share 1, and TAG_OPT_CONT and TAG_OPTIONS_ALL_CONT share
     * 2, so one number means a tag option inside the list and a whole-list mode when passed to
     * EmvL2SetIccData.
     */
    public static final byte EMV_NO_DATA = (-1);
    public static final byte TAG_OPT_DEFAULT   = (0);    //can be presence or not precent
    public static final byte TAG_OPT_MUST      = (1);    //must be present
    public static final byte TAG_OPT_NO_EC_IAC = (1);
    public static final byte TAG_OPT_CONT      = (2);    //can be present or not
    public static final byte TAG_OPTIONS_ALL_CONT = (2);  //all can be present or not present
    public static final byte INVA_TAG_NULL = (3);         //不得组入此数据元

    /**
     * A non-static inner class, so entries can only be created through a DataField55 instance.
     */
    class ST_DE_ICC_TAG
    {
        public ST_DE_ICC_TAG() {
        }

        public ST_DE_ICC_TAG(int usTagValue, byte ucTagOpt) {
            super();
            this.usTagValue = usTagValue;
            this.ucTagOpt = ucTagOpt;
        }

        public int usTagValue;
        public byte ucTagOpt;
    }

    /**
     * Converts the tag with CrossoverUtils.emv_int2Byte and asks NativeClasses.emv_GetTLVData for
     * it; the value goes into psValue and its length into puclen[0]. The native code is returned
     * unchanged, and the caller treats any nonzero code as no value.
     */
    private int EmvL2GetDataElement(int usTag, byte[] psValue, int[] puclen){
        int iRet = 0;
        byte[] ulTag = {0,0,0,0};
        int tmpurTag = 0;
        tmpurTag = usTag;
        ulTag = CrossoverUtils.emv_int2Byte(tmpurTag);
        iRet = NativeClasses.emv_GetTLVData(ulTag, psValue, puclen);
        return iRet;
    }
    private void PubPackTlvString(int uiTag, int iLength, byte[] psValue,
                                  ArrayList<Byte> bList){
        // A zero or negative length appends nothing, not even the tag.
        if (iLength <= 0) {
            return;
        }
        // TAG
        if ((uiTag & 0xff00) != 0) // we will use 2 bytes tag
        {
            // Tag 0x9F26 gives 9F 26, tag 0x82 has a zero high byte and gives just 82, and bits
            // above the low 16 are dropped.
            bList.add((byte) ((uiTag >> 8) & 0x00ff));
            // put low byte of tag
            bList.add((byte) (uiTag & 0x00ff));
        } else {
            // put one byte tag
            bList.add((byte) (uiTag & 0x00ff));
        }
        // LENGTH
        if (iLength <= 0x7f) {
            // put 1 byte length
            bList.add((byte) (iLength & 0x00ff));
        } else if (iLength <= 0x00ff) {
            // put 2 byte length
            bList.add((byte) (-127));// 0x81
            // put low byte
            bList.add((byte) (iLength & 0x00ff));
        } else {
            // Lengths above 255 use 0x82 followed by two bytes, high first, so 300 gives 82 01 2C;
            // a length of 200 instead gives 81 C8.
            bList.add((byte) (-126));// 0x82
            bList.add((byte) ((iLength / 256) & 0x00ff));
            bList.add((byte) ((iLength % 256) & 0x00ff));
        }
        // VALUE
        for (int k = 0; k < iLength; k++) {
            // Copies iLength bytes from psValue, so psValue must hold at least that many.
            bList.add(psValue[k]);
        }

    }
    /**
     * Packs tags in list order, so the list order is the output order. A tag marked INVA_TAG_NULL
     * is never packed; any other option only matters when the tag has no value. On -1 the tags
     * packed before the failing one remain in bList.
     */
    private int EmvL2PackTagList(ST_DE_ICC_TAG[] pstTagList,
                                 ArrayList<Byte> bList){
        int i = 0;
        int iRet = 0;
        // One 128-byte buffer is reused for every tag; only the first puclen[0] bytes count for
        // the current tag.
        byte[] psValue = new byte[128];
        int[] puclen = new int[1];
        while (i < pstTagList.length) {
            if (pstTagList[i].ucTagOpt == INVA_TAG_NULL) {
                i++;
                continue;
            }
            iRet = EmvL2GetDataElement(pstTagList[i].usTagValue, psValue, puclen);
            if ((iRet != 0) || (puclen[0] == 0)) // no tag value
            {

                if (pstTagList[i].ucTagOpt != TAG_OPT_MUST)
                {
                    // 9F03 is packed as zeros when absent
                    if(pstTagList[i].usTagValue == 0x9f03)
                    {
                        LogUtils.showMessageTwo("55data", "else  pstTagList[i].ucTagOpt:"+pstTagList[i].usTagValue);
                        // A missing 9F03 becomes six zero bytes whatever its option, packed as 9F
                        // 03 06 00 00 00 00 00 00.
                        puclen[0] = 6;
                        CrossoverUtils.ZeroByteAry(psValue);
                    }else
                    {
                        i++;
                        continue;
                    }
                } else {
                    if(pstTagList[i].usTagValue == 0x9f03)
                    {
                        LogUtils.showMessageTwo("55data", "pstTagList[i].ucTagOpt:"+pstTagList[i].usTagValue);
                        puclen[0] = 6;
                        CrossoverUtils.ZeroByteAry(psValue);
                    }else
                    {
                        // A mandatory tag other than 9F03 with no value stops packing here.
                        return -1;
                    }
                }
            }
            PubPackTlvString(pstTagList[i].usTagValue, puclen[0], psValue,
                    bList);
            i++;
        }
        return 0;
    }

    public int EmvL2SetIccData(byte bSetOption,
                               ArrayList<Byte> bList){
        if (bList == null) {
            return -2;
        }
        ST_DE_ICC_TAG[] stStdDE55TagList;
        int count = 0;
        int i = 0;
        // The array size must equal the number of entries below, 22 now. An extra tag needs a
        // larger array or the store throws, and a shorter list leaves null slots that fail during
        // packing.
        stStdDE55TagList = new ST_DE_ICC_TAG[22];
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x5f2a, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x82, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x84, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x95, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9a, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9c, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f02, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f03, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f09, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f10, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f1a, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f1e, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f26, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f27, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f33, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f34, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f35, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f36, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f37, TAG_OPT_MUST);// M
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f41, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f63, TAG_OPT_CONT);
        stStdDE55TagList[count++] = new ST_DE_ICC_TAG(0x9f74, TAG_OPT_CONT);

        // Option 0 keeps the defaults; values other than 1 and 2 also change nothing, since
        // neither branch matches.
        if (bSetOption != TAG_OPT_DEFAULT) {
            for (i = 0; i < stStdDE55TagList.length; i++) {
                if (bSetOption == TAG_OPTIONS_ALL_CONT) {

                    // With no tag mandatory, missing tags are skipped and -1 can no longer be
                    // returned; 9F03 is still zero-filled.
                    stStdDE55TagList[i].ucTagOpt = TAG_OPTIONS_ALL_CONT;


                } else if (bSetOption == TAG_OPT_NO_EC_IAC) {
                    if (stStdDE55TagList[i].usTagValue == 0x9f74) {
                        // Option 1 drops only 9F74 from the output; the loop stops once it is
                        // found.
                        stStdDE55TagList[i].ucTagOpt = INVA_TAG_NULL;

                        break;
                    }
                }
            }

        }
        return EmvL2PackTagList(stStdDE55TagList, bList);
    }



}
