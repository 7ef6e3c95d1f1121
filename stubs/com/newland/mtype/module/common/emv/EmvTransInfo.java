// Stand-in for the Newland ME SDK (not served): the chip's data of one transaction, by EMV tag.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.util.List;
import java.util.Map;

public class EmvTransInfo {
    private final Map<Integer, byte[]> tags;

    public EmvTransInfo(Map<Integer, byte[]> tags) {
        this.tags = tags;
    }

    public String getCardNo() {
        return ISOUtils.hexString(tags.get(0x5A)).replace("F", "");
    }

    /** tag 57 */
    public byte[] getTrack_2_eqv_data() {
        return tags.get(0x57);
    }

    /** YYMMDD */
    public String getCardExpirationDate() {
        return ISOUtils.hexString(tags.get(0x5F24));
    }

    /** the PAN sequence number, three digits */
    public String getCardSequenceNumber() {
        return "0" + ISOUtils.hexString(tags.get(0x5F34));
    }

    /** the card's cryptogram information (tag 9F27): 0x80 go online, 0x40 approved, 0x00 declined */
    public int getExecuteRslt() {
        return tags.get(0x9F27)[0] & 0xFF;
    }

    void setCryptogramType(int cid) {
        tags.put(0x9F27, new byte[]{(byte) cid});
    }

    /** The listed tags the transaction holds, in the order asked. */
    public TLVPackage setExternalInfoPackage(List<Integer> tagList) {
        TLVPackage p = new TLVPackage();
        for (Integer t : tagList) {
            if (tags.containsKey(t)) p.append(t, tags.get(t));
        }
        return p;
    }
}
