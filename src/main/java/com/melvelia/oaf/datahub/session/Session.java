package com.melvelia.oaf.datahub.session;

import com.melvelia.oaf.datahub.aio.GattRSSI;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * The session with the connected reader: frames each RequestData and hands the frames to WriteL2
 * one at a time, the next once the last one is written (or failed).
 */
public class Session {
    private final LinkedList<byte[]> pending = new LinkedList<byte[]>();
    private boolean writing;
    private PackageUtils packageUtils;
    private GattRSSI rssi;

    public void setPackageUtils(PackageUtils packageUtils) {
        this.packageUtils = packageUtils;
    }

    public void setRssi(GattRSSI rssi) {
        this.rssi = rssi;
    }

    /** A new link: nothing is being written and nothing waits. */
    public synchronized void reSetMpos() {
        pending.clear();
        writing = false;
    }

    public void onEventBackgroundThread(RequestData request) {
        synchronized (this) {
            pending.add(packageUtils.pack(request.getCmd(), request.getPayload()));
        }
        sendNext();
    }

    public void onEventBackgroundThread(EventWrite.L2WriteDone event) {
        synchronized (this) {
            writing = false;
        }
        sendNext();
    }

    public void onEventBackgroundThread(EventWrite.L2WriteFail event) {
        synchronized (this) {
            writing = false;
        }
        sendNext();
    }

    private void sendNext() {
        byte[] frame;
        synchronized (this) {
            if (writing || pending.isEmpty()) return;
            writing = true;
            frame = pending.poll();
        }
        EventBus.getDefault().post(new EventWrite.Data2Write(EventWrite.TYPE.Data, frame));
    }
}
