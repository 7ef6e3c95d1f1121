/*
 * Splits a field-55 TLV byte stream into tags with TagAnalysis.aidAnaly and passes each tag's
 * bytes, value and length to NativeClasses in order; empty or malformed input sets nothing.
 */
package com.example.jwlib.model;

import com.example.emvlibtest.NativeClasses;

import java.util.ArrayList;

/**
 * 设置数据域55
 */

public class SetDataField55
{
    public static void parsingDataFiled55(byte[] onlineData)
    {
        ArrayList<TagModel> tagAnalyList = TagAnalysis.aidAnaly(onlineData);
        for(TagModel tagModel:tagAnalyList)
        {
            NativeClasses.emv_SetTLVData(tagModel.getTagB(), tagModel.getbData(), tagModel.getLen());
        }
    }
}
