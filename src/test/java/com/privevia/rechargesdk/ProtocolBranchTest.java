/*
 * Tests JxProtocol and CommandProtocol without a device. frames() cuts a reply into notifications
 * with BoxDevice.send. exchange() feeds those notifications back into JxProtocol from inside the
 * write callback, so writeData returns what it made of them. One test expects a two-frame reply
 * back as lowercase hex, then "9104" once a byte is changed. The other checks that parseReplies
 * matches reply entries to commands by their index and returns null when a command has no entry.
 */
package com.privevia.rechargesdk;

import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.btlib.protocol.JxProtocol;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.command.CommandFactory;
import com.privevia.rechargesdk.command.CommandProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.etc.BoxDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The box link's own rules: 0x33 frame reassembly and BCC, and replies matched to their commands. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolBranchTest {

    /** A device reply as the box stand-in sends it: 0x33 frames cut into 20-byte notifications. */
    private static List<byte[]> frames(byte[] reply) {
        final List<byte[]> chunks = new ArrayList<>();
        BoxDevice.send(reply, new BoxDevice.Link() {
            @Override
            public void notify(byte[] chunk) {
                chunks.add(chunk);
            }
        });
        return chunks;
    }

    /** Sends a command through JxProtocol to a peer that answers with the given notifications. */
    private static String exchange(final List<byte[]> answer) {
        final JxProtocol jx = new JxProtocol();
        jx.init(new BtServiceCallBackListener() {
            @Override
            public void onWriteCharacteristics(List<byte[]> values) {
                // The answer is fed while the write callback runs, that is, while writeData is
                // still in progress.
                for (byte[] chunk : answer) {
                    jx.recvProtoProcess(chunk);
                }
            }

            @Override
            public void onWriteCharacteristic(byte[] value) {
            }

            @Override
            public void onWriteCharacteristicss(List<List<byte[]>> values) {
            }

            @Override
            public void onRecvAllDataSuccess(byte[] data) {
            }

            @Override
            public void onRecvDataSuccess(byte[] data) {
            }
        });
        // A single command byte, C0; the returned string is the outcome the tests compare.
        return jx.writeData(new byte[]{(byte) 0xC0});
    }

    @Test
    public void twoFrameReplyIsJoinedAndABadBccIsRejected() {
        // 120 bytes of i * 7, wrapped to a byte, so the reply spans more than one frame.
        byte[] reply = new byte[120];
        for (int i = 0; i < reply.length; i++) {
            reply[i] = (byte) (i * 7);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : reply) {
            // & 0xFF gives two lowercase hex digits per byte, even for negative bytes.
            hex.append(String.format("%02x", b & 0xFF));
        }
        assertEquals(hex.toString(), exchange(frames(reply)));

        List<byte[]> corrupted = frames(reply);
        byte[] last = corrupted.get(corrupted.size() - 1);
        // Flips the lowest bit of the last byte of the final notification; the exchange must then
        // give "9104" instead of the data.
        last[last.length - 1] ^= 0x01;
        assertEquals("9104", exchange(corrupted));
    }

    @Test
    public void repliesGoToTheirCommandsByIndexAndAMissingOneFailsTheBatch() {
        CommandProtocol protocol = CommandFactory.createCommand();
        List<PbocCmd> cmds = Arrays.asList(new PbocCmd("00A40000021001", false, false),
                new PbocCmd("00B095002B", true, false), new PbocCmd("805C000204", true, false));
        // B2 status channel length(2) 81 length, then the entries for commands 3 and 2, in that order
        String reply = "B200011000810E" + "0306000027109000" + "0204ABCD9000";
        // Entry 03 (6 bytes) and entry 02 (4 bytes) take 8 + 6 = 14 = 0x0E bytes, and 81 0E plus
        // those make the 0x10 in front; indexes are 1-based, so entry 03 lands at list position 2.
        List<PbocCmd> parsed = protocol.parseReplies(cmds, reply);
        assertEquals("000027109000", parsed.get(2).getReplyHex());
        // Reply hex comes back in lower case even though the input was upper case.
        assertEquals("abcd9000", parsed.get(1).getReplyHex());

        List<PbocCmd> fresh = Arrays.asList(new PbocCmd("00B095002B", true, false), new PbocCmd("805C000204", true, false));
        // Only entry 02 is present (length 0x08, inside 0x0A), so the first command has no reply
        // and the whole parse gives null.
        assertNull(protocol.parseReplies(fresh, "B200010A0081080206000027109000"));
    }
}
