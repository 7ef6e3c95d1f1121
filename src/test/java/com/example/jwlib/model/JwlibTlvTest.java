/*
 * Tests TagAnalysis on BER-TLV data shaped like field 55: parsing into TagModel objects and into
 * one hex string per element, and rejecting truncated input. Also tests TrackDataCipher splitting
 * track 2 and 3 text into card fields.
 */
package com.example.jwlib.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class JwlibTlvTest {

    @Test
    public void parseField55Tlv() {
        byte[] script = new byte[130];
        Arrays.fill(script, (byte) 0x5A);
        // 9F26 with 8 value bytes, 95 with 5, 8A with 3030, then 72 with the long length form 81
        // 82, so 0x82 = 130 bytes of 5A follow.
        StringBuilder hex = new StringBuilder("9F2608112233445566778895050000008000" + "8A023030" + "728182");
        for (byte b : script) {
            hex.append("5A");
        }
        byte[] data = TagAnalysis.stringToHexBytes(hex.toString());

        ArrayList<TagModel> tags = TagAnalysis.aidAnaly(data);
        assertEquals(4, tags.size());
        // 0x9F has its low five bits all set, so the tag takes a second byte: 0x9F26.
        assertEquals(0x9F26, tags.get(0).getTag());
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88}, tags.get(0).getbData());
        // getTagB holds the tag bytes left-aligned in eight bytes, zero-filled.
        assertArrayEquals(new byte[]{(byte) 0x9F, 0x26, 0, 0, 0, 0, 0, 0}, tags.get(0).getTagB());
        assertEquals(0x95, tags.get(1).getTag());
        assertEquals(5, tags.get(1).getLen());
        // 3030 is the ASCII text "00".
        assertArrayEquals("00".getBytes(), tags.get(2).getbData());
        // 81 82: one length byte follows, 130
        assertEquals(0x72, tags.get(3).getTag());
        assertArrayEquals(script, tags.get(3).getbData());

        ArrayList<String> items = TagAnalysis.bytesToStrings(data);
        assertEquals(Arrays.asList("9F26081122334455667788", "95050000008000", "8A023030"), items.subList(0, 3));
        // Each string keeps its tag and length bytes; the last one runs from 728182 to the end.
        assertEquals(hex.substring(hex.indexOf("728182")), items.get(3));

        // 4F (an AID): the low five bits are not all set, so the tag is one byte
        ArrayList<TagModel> aid = TagAnalysis.aidAnaly(TagAnalysis.stringToHexBytes("4F08A000000333010101"));
        assertEquals(1, aid.size());
        assertEquals(0x4F, aid.get(0).getTag());
    }

    @Test
    public void truncatedTlvGivesNothing() {
        // 95 says five bytes, four follow
        byte[] data = TagAnalysis.stringToHexBytes("9F270180950500000000");
        // A truncated element empties the whole result, including the complete 9F27 01 80 before
        // it.
        assertTrue(TagAnalysis.aidAnaly(data).isEmpty());
        assertTrue(TagAnalysis.bytesToStrings(data).isEmpty());
        // ends right after a tag
        assertTrue(TagAnalysis.aidAnaly(TagAnalysis.stringToHexBytes("9F27018095")).isEmpty());
    }

    @Test
    public void decodeTrackData() {
        // In track 2 the "=" is turned into "D". The card number is what precedes it, then come
        // four expiry digits (YYMM, 2512) and the service code 201.
        TrackDataCipher chip = new TrackDataCipher("", "6222021234567890123=25122010000000000",
                "996222021234567890123=1561560000");
        assertEquals("6222021234567890123D25122010000000000", chip.getTrack2());
        assertEquals("6222021234567890123", chip.getCardNumber());
        assertEquals("2512", chip.getCardExpireData());
        // Service code 201 starts with 2, which marks a chip card.
        assertTrue(chip.isICCacd());
        assertEquals("996222021234567890123D1561560000", chip.getTrack3());
        // service code 1xx: magnetic stripe only
        assertFalse(new TrackDataCipher("", "4000001234567899=27011010000", "").isICCacd());
    }
}
