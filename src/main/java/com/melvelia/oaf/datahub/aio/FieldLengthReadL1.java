/*
 * Rebuilds device frames from the raw chunks carried by L0ReadDone events and posts each complete
 * frame as one L1ReadDone. Incoming chunks go into a FIFO, and a packet over 12 bytes that begins
 * with an ACK is first split into the 12-byte ACK and the rest. processHead drains the queue: a
 * chunk with the STX prefix opens a frame sized from its length field, and later chunks are
 * appended until that size is reached.
 */
package com.melvelia.oaf.datahub.aio;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.org.scf4a.EventRead;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class FieldLengthReadL1 {
    private static final byte TRANSACTION_MODE_INSTRUCTION = 0;

    public static final byte[] STX = {0x4C, 0x4B, 0x04};

    public static final byte[] ETX = {0x03};
    /**
     * -1 means no frame is open; otherwise it holds the total byte count of the frame being
     * collected.
     */
    private int mAdjustedFrameLength = -1;

    private byte[] mResponseData;
    private int mResponseDataOffset;

    private int getAdjustedFrameLength(byte[] data) {
        // Six bytes plus the two-byte length field at offsets 2 and 3; the mode term is always 0
        // here. If the field gives 5, the frame is 11 bytes.
        return (6 + (int) ByteUtils.byte2int(data[2], data[3]) + (TRANSACTION_MODE_INSTRUCTION == 0 ? 0 : 2));
    }

    private volatile boolean processing = false;
    private LinkedList<EventRead.L0ReadDone> fifo = new LinkedList<>();


    private void processHead() {
        EventRead.L0ReadDone event = fifo.poll();
        if (event == null) {
            processing = false;
            return;
        } else {
            processing = true;
        }
        byte[] response = event.getData();
        if (null != response && response.length != 0) {
            // A frame starts only when none is open and the chunk has at least 10 bytes and the
            // first two STX bytes; a chunk starting with STX while a frame is open is appended as
            // data.
            if (response.length >= 10 && response[0] == STX[0] && response[1] == STX[1] && -1 == mAdjustedFrameLength) {
                mAdjustedFrameLength = getAdjustedFrameLength(response);
                this.mResponseDataOffset = 0;
                // A new buffer for each frame, so the array posted with a finished frame is not
                // overwritten by the next one.
                mResponseData = new byte[mAdjustedFrameLength];
                LogUtils.debug("FieldLengthReadL1 Receive BEGIN: length={}.", mAdjustedFrameLength);
            }
            LogUtils.debug("mAdjustedFrameLength = {},\nmResponseDataOffset + data.length = {}", mAdjustedFrameLength, mResponseDataOffset + response.length);
            // A chunk that would overrun the frame, or that arrives with no frame open, is logged
            // and dropped, and an overrun frame is discarded. A partly filled frame stays open.
            if (mAdjustedFrameLength != -1 && (mResponseDataOffset + response.length) <= mAdjustedFrameLength) {
                System.arraycopy(response, 0, mResponseData, mResponseDataOffset, response.length);
                mResponseDataOffset += response.length;
                if (this.mAdjustedFrameLength == mResponseDataOffset) {
                    LogUtils.debug("FieldLengthReadL1 Receive END");
                    this.mAdjustedFrameLength = -1;
                    this.mResponseDataOffset = 0;
                    EventRead.L1ReadDone done = new EventRead.L1ReadDone(mResponseData);
                    EventBus.getDefault().post(done);
                }
            } else {
                LogUtils.error("Received Error Data = \n{}", ByteUtils.byteArray2HexStringWithSpace(response));
                this.mAdjustedFrameLength = -1;
                this.mResponseDataOffset = 0;
            }
        }
        // Recurses once per queued chunk until the queue is empty, then clears processing.
        processHead();
    }

    public void onEventBackgroundThread(EventRead.L0ReadDone event) {
        if (event != null) {
            LogUtils.debug("receive read data= \n {}", ByteUtils.byteArray2HexString(event.getData()));
            byte[] response = event.getData();
            if (response.length <= 12) {
                fifo.add(event);
            } else if (response.length > 12) {
                // an ACK frame and the following response may arrive in one packet
                boolean bACK = (response[0] == STX[0]) && (response[1] == STX[1]) && (response[4] == (byte) 0x6f);
                if (bACK) {
                    LogUtils.debug("onReceive ack and normal response data together.");
                    // Example: a 20-byte packet starting with an ACK becomes a 12-byte chunk and
                    // an 8-byte chunk, queued in that order.
                    byte[] newdata1 = new byte[12];
                    byte[] newdata2 = new byte[response.length - 12];
                    System.arraycopy(response, 0, newdata1, 0, 12);
                    System.arraycopy(response, 12, newdata2, 0, response.length - 12);
                    fifo.add(new EventRead.L0ReadDone(newdata1));
                    fifo.add(new EventRead.L0ReadDone(newdata2));
                } else {
                    LogUtils.debug("onReceive normal response data.");
                    fifo.add(event);
                }
            }
            if (!processing) processHead();
        }
    }
}
