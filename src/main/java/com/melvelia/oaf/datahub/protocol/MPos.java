package com.melvelia.oaf.datahub.protocol;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.device.AuthInfo;
import com.melvelia.oaf.device.Status;
import com.melvelia.org.scf4a.EventRead;

import de.greenrobot.event.EventBus;

/**
 * The reader's side of the protocol: takes each whole frame from FieldLengthReadL1, drops bad
 * frames (framing or LRC) and ACKs, and turns the answer to the link authentication into AuthInfo.
 */
public class MPos {
    public void onEventBackgroundThread(EventRead.L1ReadDone event) {
        byte[] body = PackageUtils.unpack(event.getData());
        if (body == null) {
            LogUtils.error("bad frame {}", ByteUtils.byteArray2HexStringWithSpace(event.getData()));
            return;
        }
        if (body[0] == PackageUtils.TYPE_ACK) return;
        if (body[1] == PackageUtils.CMD_AUTH[0] && body[2] == PackageUtils.CMD_AUTH[1]) {
            EventBus.getDefault().post(new AuthInfo(body.length > 3 && body[3] == 0 ? Status.OK : Status.FAIL));
        }
    }
}
