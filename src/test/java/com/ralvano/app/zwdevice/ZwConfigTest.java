/*
 * Hex-decodes each entry of ZwConfig.list1 and parses it with aidAnaly, and does the same for each
 * entry of list2 with ridAnaly. An AID entry passes when it yields at least one tag and the first
 * tag is 9F06. A key entry passes when its stored DF03 value equals the SHA-1 computed over its
 * other four values.
 */
package com.ralvano.app.zwdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.jwlib.model.TagAnalysis;
import com.example.jwlib.model.TagModel;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZwConfigTest {

    /** Both tables go to the reader as TLV; each CA key carries the SHA-1 of RID, index, modulus, exponent. */
    @Test
    public void aidAndCaKeyTablesAreValidTlv() throws Exception {
        for (String aid : ZwConfig.list1) {
            List<TagModel> tags = TagAnalysis.aidAnaly(TagAnalysis.stringToHexBytes(aid));
            assertFalse(aid, tags.isEmpty());
            assertEquals(0x9F06, tags.get(0).getTag());
        }
        for (String capk : ZwConfig.list2) {
            Map<Integer, byte[]> v = new HashMap<>();
            for (TagModel t : TagAnalysis.ridAnaly(TagAnalysis.stringToHexBytes(capk))) {
                v.put(t.getTag(), t.getbData());
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // A tag missing from an entry gives null here, and update(null) throws, so such an
            // entry fails the test with an exception instead of a failed comparison.
            for (int tag : new int[]{0x9F06, 0x9F22, 0xDF02, 0xDF04}) {
                sha1.update(v.get(tag));
            }
            assertArrayEquals(capk, v.get(0xDF03), sha1.digest());
        }
    }
}
