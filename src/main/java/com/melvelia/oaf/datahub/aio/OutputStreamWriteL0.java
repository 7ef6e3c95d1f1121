/*
 * Writes frames to the SPP output stream as the lowest write layer DatahubInit uses for SPP
 * connections. setOut must be called before write, and setData stores the bytes that write sends;
 * each write is reported as L0WriteDone or L0WriteFail on the event bus. resetMpos sends a fixed
 * close frame on its own thread.
 */
package com.melvelia.oaf.datahub.aio;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamWriteL0 implements WriteL0 {

    private OutputStream out;
    private byte[] data;
    @Override
    public void setData(byte[] bytes) {
        // Only the reference is kept, so the caller must not change the array before write runs.
        this.data = bytes;
        LogUtils.info("post data:" + ByteUtils.byteArray2HexString(data));

    }

    public void setOut(OutputStream out) {
        this.out = out;
    }

    @Override
    public boolean write() {
        boolean writeflag = false;
        try {

            out.write(data);
            writeflag = true;
            // Posted only after out.write returns without an IOException.
            EventBus.getDefault().post(new EventWrite.L0WriteDone());
        } catch (IOException e) {
            writeflag = false;
            LogUtils.error("OutputStreamWriteL0", e);
            EventBus.getDefault().post(new EventWrite.L0WriteFail());
        }
        return writeflag;
    }

    /**
     * Sends the mPOS close instruction on a background thread when the given
     * command is the manage close-device command.
     */
    public void resetMpos(final byte[] data) {
        LogUtils.info("reset Mpos instruction {} ", ByteUtils.byteArray2HexStringWithSpace(data));
        // Same close-device check as the GATT writer, but the frame differs and a successful send
        // is reported as L0WriteDone.
        if (data[0] == PackageUtils.CMD_MANAGE_CLOSEDEVICE[0] && data[1] == PackageUtils.CMD_MANAGE_CLOSEDEVICE[1]) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = new byte[]{(byte) 0x4C, (byte) 0x4B, (byte) 0x00, (byte) 0x05, (byte) 0x2F, (byte) 0xD1, (byte) 0xA0, (byte) 0x07, (byte) 0x07, (byte) 0x03, (byte) 0x58};
                        LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));

                        out.write(data);
                        EventBus.getDefault().post(new EventWrite.L0WriteDone());
                    } catch (Exception e) {
                        LogUtils.error("write data fail");
                        EventBus.getDefault().post(new EventWrite.L0WriteFail());
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }
}
