/*
 * Builds the same 22-tag ICC data field as a TLV byte list, with each tag carrying a data
 * attribute (B, CN or A) besides its presence option. EmvL2SetIccData fills the list and may
 * adjust it, then EmvL2PackTagList reads each value from the native EMV kernel and appends it with
 * PubPackTlvString. It returns 0 on success, -1 when a mandatory tag other than 9F03 has no value
 * and -2 for a null output list.
 */
package com.example.jwlib.model;

import com.example.emvlibtest.NativeClasses;
import com.example.jwlib.utils.CrossoverUtils;

import java.util.ArrayList;

public class DataField55Of8583 {
	
	/**
	 * Option values overlap: 1 is both TAG_OPT_MUST and TAG_OPT_NO_EC_IAC, and 2 is both
	 * TAG_OPT_CONT and TAG_OPTIONS_ALL_CONT. The TAG_ATT values are a separate scale stored in
	 * ucTagAtt.
	 */
	public static final byte EMV_NO_DATA = (-1);		
	public static final byte TAG_OPT_DEFAULT   = (0);	//can be presence or not precent 
	public static final byte TAG_OPT_MUST      = (1);	//must be present 
	public static final byte TAG_OPT_NO_EC_IAC = (1);
	public static final byte TAG_OPT_CONT      = (2);
	public static final byte TAG_OPTIONS_ALL_CONT = (2);
	public static final byte INVA_TAG_NULL = (3);
	public static final byte TAG_ATT_B = (1);			//TAG Attribute--B类 组合数据元
    public static final byte TAG_ATT_CN = (2);			//TAG Attribute--CN类 组合数据元
	public static final byte TAG_ATT_A = (3);	
 	
	/**
	 * An inner class tied to an enclosing DataField55Of8583; ucTagAtt travels with the tag and is
	 * passed into PubPackTlvString.
	 */
	class ST_DE_ICC_TAG
	{	
				
		
		public ST_DE_ICC_TAG() {
			super();
		}
		public ST_DE_ICC_TAG(int usTagValue, byte ucTagOpt, byte ucTagAtt) {
			super();
			this.usTagValue = usTagValue;
			this.ucTagOpt = ucTagOpt;
			this.ucTagAtt = ucTagAtt;
		}
		public int usTagValue;
		public byte ucTagOpt;
		public byte ucTagAtt;
	}
	
	/**
	 * Turns the tag into four bytes with CrossoverUtils.emv_int2Byte and returns the native
	 * emv_GetTLVData code as is; the value lands in psValue and its length in puclen[0].
	 */
	private int EmvL2GetDataElement(int usTag, byte[] psValue, int[] puclen)
	{
		int iRet = 0;
		byte[] ulTag = {0,0,0,0};
		int tmpurTag = 0;	
		tmpurTag = usTag;		
		ulTag = CrossoverUtils.emv_int2Byte(tmpurTag);
		iRet = NativeClasses.emv_GetTLVData(ulTag, psValue, puclen);
		return iRet;		
	}
	private void PubPackTlvString(int uiTag, int iLength, byte[] psValue,
			int ucTagAtt, ArrayList<Byte> bList)
	{
		// Nothing is appended for a zero or negative length.
		if (iLength <= 0) {
			return;
		}

		// TAG
		if ((uiTag & 0xff00) != 0)
		{
			// Two-byte tags such as 9F1A give 9F 1A; one-byte tags such as 95 give just 95.
			bList.add((byte) ((uiTag >> 8) & 0x00ff));
			// put low byte of tag
			bList.add((byte) (uiTag & 0x00ff));
		}
		else
		{			
			// put one byte tag
			bList.add((byte) (uiTag & 0x00ff));
		}
		// LENGTH
		if (iLength <= 0x7f)
		{
			// put 1 byte length
			bList.add((byte) (iLength & 0x00ff));
		}
		else if (iLength <= 0x00ff)
		{
			// put 2 byte length
			bList.add((byte) (-127));// 0x81
			// put low byte
			bList.add((byte) (iLength & 0x00ff));
		}
		else
		{
			// Long form is 0x82 then the length's high and low bytes, so 260 gives 82 01 04;
			// lengths of 128 to 255 use 81 plus one byte.
			bList.add((byte) (-126));// 0x82
			bList.add((byte) ((iLength / 256) & 0x00ff));
			bList.add((byte) ((iLength % 256) & 0x00ff));
		}

		// VALUE
		for (int k = 0; k < iLength; k++)			
		{
			// psValue must hold at least iLength bytes.
			bList.add(psValue[k]);
		} 
		
	}
	
	/**
	 * Packs in list order. A tag marked INVA_TAG_NULL is never packed; any other non-mandatory tag
	 * without a value is skipped, 9F03 included, so zero-filling happens only while 9F03 is
	 * mandatory. On -1 the earlier tags stay in bList.
	 */
	private int EmvL2PackTagList(ST_DE_ICC_TAG[] pstTagList, ArrayList<Byte> bList)
	{
		int i = 0;
		int iRet = 0;
		// One 128-byte buffer is shared by all tags; only the first puclen[0] bytes belong to the
		// current one.
		byte[] psValue = new byte[128];		
		int[] puclen = new int[1];
		while (i < pstTagList.length )
		{
			if (pstTagList[i].ucTagOpt == INVA_TAG_NULL)
			{
				i++;
				continue;
			}
			iRet = EmvL2GetDataElement(pstTagList[i].usTagValue, psValue, puclen);
			

			if ((iRet != 0) || (puclen[0] == 0)) // no tag value
			{				

				if (pstTagList[i].ucTagOpt != TAG_OPT_MUST)
				{					
					i++;
					continue;
				}
				// a missing mandatory 9F03 is packed as zeros
				if (pstTagList[i].usTagValue != 0x9f03)
				{								
					return -1;
				}
				// Six zero bytes, packed as 9F 03 06 00 00 00 00 00 00.
				puclen[0] = 6;
				CrossoverUtils.ZeroByteAry(psValue);
			}
			PubPackTlvString(pstTagList[i].usTagValue, puclen[0], psValue,
					pstTagList[i].ucTagAtt, bList);
			i++;
			
		}       
		
		
		return 0;
	}

	public int EmvL2SetIccData(byte bSetOption, ArrayList<Byte> bList)
	{		
		if (bList == null)
		{
			return -2;
		}
		ST_DE_ICC_TAG[] stStdDE55TagList;				
		int i = 0;
		// Holds exactly the 22 entries below, so changing the tag set means changing this size to
		// match.
		stStdDE55TagList = new ST_DE_ICC_TAG[22];		
		int iCount=0;
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x5f2a, TAG_OPT_MUST,TAG_ATT_CN);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x82, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x84, TAG_OPT_CONT,TAG_ATT_B);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x95, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9a, TAG_OPT_MUST,TAG_ATT_CN);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9c, TAG_OPT_MUST,TAG_ATT_CN);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f02, TAG_OPT_MUST,TAG_ATT_CN);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f03, TAG_OPT_MUST,TAG_ATT_CN);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f09, TAG_OPT_CONT,TAG_ATT_B);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f10, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f1a, TAG_OPT_MUST,TAG_ATT_CN);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f1e, TAG_OPT_CONT,TAG_ATT_A);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f26, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f27, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f33, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f34, TAG_OPT_CONT,TAG_ATT_B);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f35, TAG_OPT_CONT,TAG_ATT_CN);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f36, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f37, TAG_OPT_MUST,TAG_ATT_B);// M
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f41, TAG_OPT_CONT,TAG_ATT_CN);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f63, TAG_OPT_CONT,TAG_ATT_B);
		stStdDE55TagList[iCount++] = new ST_DE_ICC_TAG(0x9f74, TAG_OPT_CONT,TAG_ATT_A);
		
		// Any option other than 1 or 2 leaves the default options in place.
		if (bSetOption != TAG_OPT_DEFAULT)				
		{			
			for (i = 0; i < stStdDE55TagList.length; i++)		
			{				
				if (bSetOption == TAG_OPTIONS_ALL_CONT)				
				{			
					
					// Every tag becomes optional, so missing tags are left out and -1 can no
					// longer be returned.
					stStdDE55TagList[i].ucTagOpt = TAG_OPTIONS_ALL_CONT;
				}
				else if (bSetOption == TAG_OPT_NO_EC_IAC)			
				{				
					if(stStdDE55TagList[i].usTagValue == 0x9f74)				
					{				
						// Only 9F74 is excluded; it appears once in the list, so the loop ends
						// there.
						stStdDE55TagList[i].ucTagOpt = INVA_TAG_NULL;								
						break;
					}
				}
			}
			
		}				
		// Output order follows the list, from 5F2A to 9F74.
		return EmvL2PackTagList(stStdDE55TagList, bList);
	}
	
}
