/*
 * Checks the two hex codecs, the XOR checksum helpers and the two status-code message tables
 * against values worked out by hand.
 */
package com.privevia.btlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privevia.btlib.errorcode.ReaderErrorCodes;
import com.privevia.btlib.errorcode.StatusCodes;

import org.junit.Test;

public class BtlibCodecTest {

    @Test
    public void hexEncodeAndDecode() {
        byte[] bytes = {0x0A, (byte) 0xBC, 0x00, 0x7F};
        assertEquals("0abc007f", HexCodec.toHex(bytes));
        assertEquals("0abc007f", HexTools.toHex(bytes));
        // upper case is accepted, an odd length gets a leading zero
        assertArrayEquals(bytes, HexCodec.fromHex("0ABC007F"));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xBC}, HexTools.fromHex("ABC"));
        // Empty input yields null in both directions, not an empty array or string.
        assertNull(HexCodec.fromHex(""));
        assertNull(HexTools.toHex(new byte[0]));
    }

    @Test
    public void frameXorChecksums() {
        byte[] frame = {0x55, (byte) 0xAA, 0x01, 0x03, 0x10, 0x20, 0x30};
        // 55^AA^01^03^10^20^30 = FD, worked out by hand
        assertEquals("FD", XorChecksum.xorHex(frame));
        // 01^03^10^20^30 = 02
        assertEquals(0x02, HexTools.xorRange(frame, 2, frame.length));
        // An empty array XORs to 00.
        assertEquals("00", XorChecksum.xorHex(new byte[0]));
    }

    @Test
    public void errorCodesToMessages() {
        // Each table answers only for its own codes: 0xf6 has a message in StatusCodes but gets
        // the fallback 未定义 from ReaderErrorCodes.
        assertEquals("BCC错误", StatusCodes.getMessage(0xf6));
        assertEquals("无应答错误", ReaderErrorCodes.getMessage(9109));
        assertEquals("未定义", StatusCodes.getMessage(0x42));
        assertEquals("未定义", ReaderErrorCodes.getMessage(0xf6));
    }
}
