package com.example.emvlibtest.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.jwlib.info.ICDataExchangeInfo;
import com.yy.jwlib.bluetooth.listener.SwiperListenerModel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class EmvDeviceTest {

    @After
    public void clearListener() {
        EMVDevice.setIccCommandListener(null);
    }

    /** The reader answers reply once the caller waits for it; the command sent is kept in sent[0]. */
    private static ICDataExchangeInfo[] answer(final byte[] reply) {
        final Thread caller = Thread.currentThread();
        final ICDataExchangeInfo[] sent = new ICDataExchangeInfo[1];
        EMVDevice.setIccCommandListener(new EMVDevice.IccCommandListener() {
            @Override
            public void iccCommandLis(ICDataExchangeInfo icInfo,
                                      final SwiperListenerModel.IccCommandRespListener resp) {
                sent[0] = icInfo;
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // answer once the caller waits for the reply
                        while (caller.getState() != Thread.State.TIMED_WAITING) {
                            Thread.yield();
                        }
                        resp.onIccCommandResult(0, reply);
                    }
                });
                reader.setDaemon(true);
                reader.start();
            }
        });
        return sent;
    }

    /** The kernel's APDU goes out as header, lc, data, le; the reader's reply (len, data, SW1 SW2) comes back parsed. */
    @Test
    public void apduExchangeThroughReader() throws Exception {
        ICDataExchangeInfo[] sent = answer(new byte[]{0x00, 0x03, 0x6F, 0x01, 0x42, (byte) 0x90, 0x00});
        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00};
        byte[] aid = {(byte) 0xA0, 0x00, 0x00, 0x03, 0x33};
        EMV_APDU_RESP recv = new EMV_APDU_RESP();

        long start = System.currentTimeMillis();
        int ret = new EMVDevice().iccCommand(new EMV_APDU_SEND(select, aid.length, aid, 256), recv);

        assertEquals(0, ret);
        assertArrayEquals(select, sent[0].getOrder());
        assertArrayEquals(new byte[]{0x00, 0x05}, sent[0].getDataLen());
        assertArrayEquals(aid, sent[0].getData());
        assertArrayEquals(new byte[]{0x01, 0x00}, sent[0].getReturnDataLen());
        assertEquals(3, recv.getLenOut());
        assertArrayEquals(new byte[]{0x6F, 0x01, 0x42}, Arrays.copyOf(recv.getDataOut(), 3));
        assertEquals(0x90, recv.getSWA());
        assertEquals(0x00, recv.getSWB());
        // woken by the reply, not by the 5 s time-out
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    /** A reply whose length runs past its bytes fails at once instead of passing as an empty success. */
    @Test
    public void replyShorterThanItsLengthFails() throws Exception {
        answer(new byte[]{0x00, 0x06, 0x6F, 0x01, 0x42, (byte) 0x90, 0x00});
        long start = System.currentTimeMillis();
        int ret = new EMVDevice().iccCommand(new EMV_APDU_SEND(new byte[]{0x00, (byte) 0xB2, 0x01, 0x0C}, 1, new byte[]{0x00}, 256), new EMV_APDU_RESP());
        assertEquals(-14, ret);
        assertTrue(System.currentTimeMillis() - start < 4000);
    }
}
