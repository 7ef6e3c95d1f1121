// Stand-in for the Newland ME SDK (not served): tags packed as BER-TLV.
package com.newland.mtype.tlv;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ReaderDevice;

public class TLVPackage {
    private final Map<Integer, byte[]> tags = new LinkedHashMap<Integer, byte[]>();

    public void append(int tag, byte[] value) {
        tags.put(tag, value);
    }

    public byte[] pack() {
        return ReaderDevice.tlv(tags);
    }
}
