/*
 * Tests the JW byte helpers. CalculateUtils builds and checks LRC frames and parses replies.
 * EncryptUtils is checked against javax.crypto for 3DES and against known values for DES and
 * CRC-16. CrossoverUtils packs TLVs with a trailing LRC. hex and list turn hex text into bytes or
 * boxed byte lists, and jce computes the 3DES reference output.
 */
package com.example.jwlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JwlibUtilsTest {

    private static final String K1 = "0123456789ABCDEF";
    private static final String K2 = "FEDCBA9876543210";
    private static final String DATA = "0123456789ABCDEF0011223344556677";

    /**
     * Two hex digits per byte, either case; an odd trailing digit is dropped.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static List<Byte> list(String s) {
        List<Byte> l = new ArrayList<>();
        for (byte b : hex(s)) {
            l.add(b);
        }
        return l;
    }

    /** 3DES with key K1K2K1, as javax.crypto does it. */
    static byte[] jce(String mode, int op, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("DESede/" + mode + "/NoPadding");
        // The 16-byte key K1K2 is stretched to 24 bytes by repeating K1, which is how a
        // double-length key runs as DESede.
        SecretKeySpec key = new SecretKeySpec(hex(K1 + K2 + K1), "DESede");
        if (mode.equals("CBC")) {
            // An all-zero 8-byte IV, the IV the library's CBC form is compared against.
            c.init(op, key, new IvParameterSpec(new byte[8]));
        } else {
            c.init(op, key);
        }
        return c.doFinal(in);
    }

    @Test
    public void sequenceFrameBuildAndCheckBack() {
        // Flag 01, length 00 01, sequence 00 01, data 10; the int sequence overload adds no end
        // mark.
        ArrayList<Byte> frame = CalculateUtils.getTrafficData((byte) 0x01, 1, list("10"));
        // 02 flag len(2) seq(2) data LRC; LRC = 01^00^01^00^01^10 = 11
        assertEquals(list("0201000100011011"), frame);
        // Checked on a copy because the check can empty the list it is given, as the bad-LRC case
        // shows.
        assertTrue(CalculateUtils.getDataContent(new ArrayList<>(frame), (byte) 0x01, 1));
    }

    @Test
    public void frameCheckRejectsBadLrcAndWrongSequence() {
        ArrayList<Byte> frame = CalculateUtils.getTrafficData((byte) 0x01, 1, list("10"));
        // A well-formed frame is still refused when its sequence number is not the one expected.
        assertFalse(CalculateUtils.getDataContent(new ArrayList<>(frame), (byte) 0x01, 2));
        // Changes the LRC from 11 to 12.
        frame.set(frame.size() - 1, (byte) 0x12);
        ArrayList<Byte> copy = new ArrayList<>(frame);
        assertFalse(CalculateUtils.getDataContent(copy, (byte) 0x01, 1));
        assertTrue(copy.isEmpty());
        // no 02 header
        assertFalse(CalculateUtils.getDataContent(new ArrayList<>(list("0101000100011011")), (byte) 0x01, 1));
    }

    @Test
    public void commandFrameHasLrcAndEndMark() {
        // The byte second argument picks the command form with trailer 03. Frame: 02, command 12,
        // 03, length 00 02, AA BB, LRC, 03. Worked LRC: 12^03=11, ^00=11, ^02=13, ^AA=B9, ^BB=02.
        ArrayList<Byte> frame = CalculateUtils.getTrafficData((byte) 0x12, (byte) 0x03, list("AABB"));
        // LRC = 12^03^00^02^AA^BB = 02, header 02 and trailer 03 not covered
        assertEquals(list("0212030002AABB0203"), frame);
    }

    @Test
    public void replyCodeAndDataField() {
        ArrayList<Byte> reply = new ArrayList<>(list("000001024142"));
        // The leading bytes 00 00 01 02 give 258, which is 0x0102.
        assertEquals(258, CalculateUtils.getReturnCode(reply));
        // Extraction takes the data after the code and consumes the list.
        assertArrayEquals(hex("4142"), CalculateUtils.extractionData(reply));
        assertTrue(reply.isEmpty());
        // A reply with no data after its code gives null, not an empty array.
        assertNull(CalculateUtils.extractionData(new ArrayList<>(list("00000000"))));
    }

    @Test
    public void singleDesBlock() {
        byte[] key = hex("133457799BBCDFF1");
        // classic DES test vector
        byte[] enc = EncryptUtils.encryptDes(key, hex("0123456789ABCDEF"));
        assertArrayEquals(hex("85E813540F0AB405"), enc);
        // Decrypting with the same key restores the plaintext.
        assertArrayEquals(hex("0123456789ABCDEF"), EncryptUtils.decryptDes(key, enc));
    }

    @Test
    public void tripleDesEcbWithDoubleLengthKey() throws Exception {
        // A 32-digit (16-byte) key and two whole 8-byte blocks, so no padding is needed and the
        // result must equal JCE's ECB output.
        String enc = EncryptUtils.encryptECB3Des(K1 + K2, DATA);
        byte[] expected = jce("ECB", Cipher.ENCRYPT_MODE, hex(DATA));
        assertArrayEquals(expected, hex(enc));
        assertEquals(DATA, EncryptUtils.decryptECB3Des(K1 + K2, enc));
        // encryptDoubleDes on the first 8-byte block equals the first block of the ECB result.
        assertArrayEquals(Arrays.copyOf(expected, 8),
                EncryptUtils.encryptDoubleDes(K1 + K2, hex(DATA.substring(0, 16))));
        // the byte form takes a 24-byte key and pads (PKCS5): first blocks match, one block added
        byte[] padded = EncryptUtils.encrypt3Des(hex(K1 + K2 + K1), hex(DATA));
        // 16 input bytes plus a full 8-byte PKCS5 pad block give 24.
        assertEquals(24, padded.length);
        assertArrayEquals(expected, Arrays.copyOf(padded, 16));
        assertArrayEquals(hex(DATA), EncryptUtils.decrypt3Des(hex(K1 + K2 + K1), padded));
        // a key that is not 32 hex digits gives no result
        assertNull(EncryptUtils.encryptECB3Des(K1, DATA));
    }

    @Test
    public void tripleDesCbcWithZeroIv() throws Exception {
        // CBC output must match JCE's CBC with the zero IV, and decrypting it gives DATA back.
        String enc = EncryptUtils.encryptCBC3Des(K1 + K2, DATA);
        assertArrayEquals(jce("CBC", Cipher.ENCRYPT_MODE, hex(DATA)), hex(enc));
        assertEquals(DATA, EncryptUtils.decryptCBC3Des(K1 + K2, enc));
    }

    @Test
    public void crc16Ccitt() {
        byte[] check = "123456789".getBytes();
        // published check values: CRC-16/CCITT-FALSE 29B1, CRC-16/XMODEM 31C3
        assertEquals(0x29B1, EncryptUtils.calc_crc16(check, check.length, 0xFFFF));
        assertEquals(0x31C3, EncryptUtils.calc_crc16(check, check.length, 0));
    }

    @Test
    public void packTlvWithTrailingLrc() {
        // Tag 9F02, length 04 counting the three value bytes plus the LRC byte AA placed last.
        assertEquals(list("9F0204000001AA"),
                CrossoverUtils.PubPackTlvString(0x9F02, hex("000001"), (byte) 0xAA));
        byte[] big = new byte[200];
        // 200 zero bytes, to push the length past the one-byte form.
        List<Byte> tlv = CrossoverUtils.PubPackTlvString(0x95, big, (byte) 0x01);
        // 201 bytes (value + lrc) take the 81 nn length form
        assertEquals(list("9581C9"), tlv.subList(0, 3));
        // Three header bytes plus 200 value bytes and the LRC.
        assertEquals(3 + 201, tlv.size());
        // An empty value produces no TLV at all, not one carrying only the LRC.
        assertTrue(CrossoverUtils.PubPackTlvString(0x95, new byte[0], (byte) 1).isEmpty());
    }
}
