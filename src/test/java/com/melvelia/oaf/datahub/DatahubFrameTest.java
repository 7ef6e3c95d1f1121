/*
 * Sends a 200-byte echo and a battery query through CmdMgr after DatahubInit and an SPP out-stream
 * event. It waits up to 5 s for both to reach a byte stream, then compares them with frames built
 * by frame(). It then registers an AuthInfo listener and posts three read chunks on the bus: an
 * over-long chunk, a frame with a broken checksum, and two valid frames in one chunk. It expects
 * the first status queued to be FAIL.
 */
package com.melvelia.oaf.datahub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvelia.oaf.datahub.protocol.CmdMgr;
import com.melvelia.oaf.device.AuthInfo;
import com.melvelia.oaf.device.Status;
import com.melvelia.org.scf4a.Event;
import com.melvelia.org.scf4a.EventRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** 'LK' frames out through CmdMgr and the L2/L1/L0 writers onto an SPP stream, and back in through FieldLengthReadL1. */
@RunWith(RobolectricTestRunner.class)
public class DatahubFrameTest {
    @Test
    public void framesOutAndIn() throws Exception {
        ByteArrayOutputStream link = new ByteArrayOutputStream();
        DatahubInit.getInstance();
        EventBus.getDefault().post(new Event.SPPInitOutStream(link));
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        CmdMgr.getInstance().echo(data);
        CmdMgr.getInstance().getBat();
        // Expected bytes: the echo frame has length 3 + 200 = 203 and 209 bytes in all, and the
        // battery frame has length 3 and 9 bytes, so 218 bytes must reach the stream.
        byte[] echo = frame(0xD1, 0x01, data), bat = frame(0xD1, 0x02, new byte[0]);
        // Polls every 10 ms until 218 bytes have arrived or 5 s pass; a timeout is not reported
        // here but shows up as a mismatch in the comparison below.
        for (long end = System.currentTimeMillis() + 5000; link.size() < echo.length + bat.length
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(echo);
        expected.write(bat);
        assertArrayEquals(expected.toByteArray(), link.toByteArray());

        AuthListener auth = new AuthListener();
        EventBus.getDefault().register(auth);
        // Byte 4 is changed from 2F to 4F after the LRC was computed, so this frame's checksum no
        // longer matches its bytes.
        byte[] bad = frame(0xD1, 0xA5, new byte[]{0});
        bad[4] = 0x4F;
        byte[] ack = frame(0xD1, 0xA5, new byte[3]), refused = frame(0xD1, 0xA5, new byte[]{1});
        ack[4] = 0x6F;
        // XORs the change made to byte 4 (2F^6F = 40) into the LRC so this frame stays valid;
        // refused gets the same treatment below with 2F^4F = 60.
        ack[ack.length - 1] ^= 0x2F ^ 0x6F;
        refused[4] = 0x4F;
        refused[refused.length - 1] ^= 0x2F ^ 0x4F;
        // Both frames go into one chunk, so a single read has to yield two frames.
        byte[] ackAndRefused = new byte[ack.length + refused.length];
        System.arraycopy(ack, 0, ackAndRefused, 0, ack.length);
        System.arraycopy(refused, 0, ackAndRefused, ack.length, refused.length);
        // a chunk longer than the frame it opens (no data, 6 bytes in all) is dropped with it
        EventBus.getDefault().post(new EventRead.L0ReadDone(new byte[]{0x4C, 0x4B, 0, 0, 0x2F, 0, 0, 0, 0, 0}));
        EventBus.getDefault().post(new EventRead.L0ReadDone(bad));
        EventBus.getDefault().post(new EventRead.L0ReadDone(ackAndRefused));
        // poll returns null after 5 s without an event, which fails against FAIL; the queue keeps
        // statuses in arrival order.
        assertEquals(Status.FAIL, auth.got.poll(5, TimeUnit.SECONDS));
    }

    /** A request frame built by hand: 4C 4B len 2F cmd data 03 LRC (XOR from len through 03). */
    private static byte[] frame(int cmd0, int cmd1, byte[] data) {
        int len = 3 + data.length;
        byte[] f = new byte[len + 6];
        f[0] = 0x4C;
        f[1] = 0x4B;
        f[2] = (byte) (len >> 8);
        f[3] = (byte) len;
        f[4] = 0x2F;
        f[5] = (byte) cmd0;
        f[6] = (byte) cmd1;
        System.arraycopy(data, 0, f, 7, data.length);
        f[len + 4] = 0x03;
        // f[len + 5] starts at zero, so it ends as the XOR of indexes 2 through len + 4; for the
        // battery frame that is 00^03^2F^D1^02^03 = FC.
        for (int i = 2; i < len + 5; i++) f[len + 5] ^= f[i];
        return f;
    }

    /**
     * Public, with an onEvent method: the form greenrobot EventBus uses to find subscriber methods
     * on a registered object.
     */
    public static class AuthListener {
        /**
         * Capacity 4: add throws IllegalStateException once four statuses are waiting.
         */
        final BlockingQueue<Status> got = new ArrayBlockingQueue<Status>(4);

        public void onEvent(AuthInfo info) {
            got.add(info.getStatus());
        }
    }
}
