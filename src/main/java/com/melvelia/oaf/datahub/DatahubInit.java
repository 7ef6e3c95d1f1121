/*
 * Wires the device data pipeline for whichever link comes up. A BLE event puts the GATT writer
 * under the WriteL1 and WriteL2 layers, and an SPP event puts the stream writer there instead. The
 * singleton registers itself on the default EventBus when the class loads. Each connection event
 * unregisters and then re-registers the layer objects, the reader, the session, the MPos and the
 * current D101Init. The two static flags record the active link, and requestResetMpos uses them to
 * pick a writer. For a D101 it also sends authentication after a short delay and turns the
 * AuthInfo reply into a connected or disconnected event.
 */
package com.melvelia.oaf.datahub;

import android.bluetooth.BluetoothDevice;

import com.melvelia.common.LogUtils;
import com.melvelia.oaf.datahub.aio.BluetoothGattWriteL0;
import com.melvelia.oaf.datahub.aio.FieldLengthReadL1;
import com.melvelia.oaf.datahub.aio.OutputStreamWriteL0;
import com.melvelia.oaf.datahub.aio.WriteL1;
import com.melvelia.oaf.datahub.aio.WriteL2;
import com.melvelia.oaf.datahub.protocol.CmdMgr;
import com.melvelia.oaf.datahub.protocol.MPos;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.session.Session;
import com.melvelia.oaf.device.AuthInfo;
import com.melvelia.oaf.device.Status;
import com.melvelia.org.scf4a.Event;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class DatahubInit {
    private BluetoothGattWriteL0 gattwriterl0;
    private WriteL1 writerl1;
    private WriteL2 writerl2;
    private FieldLengthReadL1 readl1;
    private Session session;
    private D101Init d101init;
    private MPos mPos;
    /**
     * Set by the BLE and SPP handlers so that at most one is true; both stay false until a
     * connection event arrives.
     */
    private static boolean is_spp_connected = false;
    private static boolean is_ble_connected = false;
    private OutputStreamWriteL0 outputStreamWriteL0;
    /**
     * Must stay above the static block, because static initialisers run in source order and init()
     * would otherwise see ourInstance still null.
     */
    private static DatahubInit ourInstance = new DatahubInit();
    private BluetoothDevice mBluetoothDevice;

    public static DatahubInit getInstance() {
        return ourInstance;
    }

    private PackageUtils packageUtils = null;

    private static void init() {
        if (!EventBus.getDefault().isRegistered(ourInstance))
            EventBus.getDefault().register(ourInstance);
    }

    static {
        init();
    }

    private DatahubInit() {
        gattwriterl0 = new BluetoothGattWriteL0();
        writerl1 = new WriteL1();
        writerl2 = new WriteL2();
        readl1 = new FieldLengthReadL1();
        session = new Session();
        mPos = new MPos();
        outputStreamWriteL0 = new OutputStreamWriteL0();
        packageUtils = new PackageUtils();
        // The session holds this same PackageUtils object, so the M2 protocol version set on SPP
        // connect applies to it too.
        session.setPackageUtils(this.packageUtils);
    }

    private static final int AUTH_DELAY = 100;

    public void onEventMainThread(AuthInfo info) {
        // mBluetoothDevice is set only by the D101 branch of the BLEInit handler, so an AuthInfo
        // must follow such a connection.
        String dev_addr = mBluetoothDevice.getAddress();
        if (info.getStatus() == Status.OK) {
            //auth ok
            LogUtils.debug("Auth OK");
            EventBus.getDefault().post(new Event.BTConnected(mBluetoothDevice.getName(), dev_addr));
        } else {
            //auth fail
            EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.DeviceDisConnected));
            LogUtils.error("Auth FAIL");
        }
    }

    public void onEventMainThread(Event.BLEInit event) {
        is_spp_connected = false;
        is_ble_connected = true;
        session.reSetMpos();
        // The previous D101Init leaves the bus before it is replaced; otherwise it would keep
        // receiving BluetoothGatt events after the link changes.
        if (d101init != null && EventBus.getDefault().isRegistered(d101init))
            EventBus.getDefault().unregister(d101init);
        d101init = new D101Init();
        LogUtils.error("connected to machine = {}", new Integer(event.getConnectedMachine()) + "");
        // 1 means a D101 is connected
        if (1 == event.getConnectedMachine()) {
            d101init.initD101ota(event.getBluetoothGatt());
        }
        d101init.setRssi(event);
        session.setRssi(d101init.getRssi());
        // The write chain is built bottom-up: the GATT writer gets the link, characteristic and
        // machine code, WriteL1 wraps it, WriteL2 wraps WriteL1, and true marks the BLE link type.
        gattwriterl0.setBluetoothGatt(event.getBluetoothGatt());
        gattwriterl0.setWriteChara(event.getWriteChara());
        gattwriterl0.setIsD101Connect(event.getConnectedMachine());
        writerl1.setL0(gattwriterl0);
        writerl2.setL1(writerl1);
        writerl2.setConnectionType(true);
        // Unregistering first means every layer, including the new D101Init, ends up registered
        // once with the new wiring.
        unregDatahub();
        regDatahub();
        if (1 == event.getConnectedMachine()) {
            mBluetoothDevice = event.getDevice();
            final String dev_addr = mBluetoothDevice.getAddress();
            // Auth is sent once, AUTH_DELAY milliseconds later, through an RxJava timer; dev_addr
            // is captured as a final local for the callback.
            Observable.timer(AUTH_DELAY, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    CmdMgr.getInstance().auth(dev_addr);
                }
            });
        }
    }

    public void onEventMainThread(Event.Disconnected event) {
        // Only the layers are removed; this singleton stays registered so the next BLEInit or
        // SPPInitOutStream can rewire them.
        unregDatahub();
    }


    public void onEventMainThread(Event.SPPInitOutStream event) {
        is_spp_connected = true;
        is_ble_connected = false;
        session.reSetMpos();
        // In this class only the SPP path sets the protocol version; the BLE path leaves whatever
        // PackageUtils already holds.
        packageUtils.setProtocolVersion(PackageUtils.ProtocolType.M2);
        outputStreamWriteL0.setOut(event.getOutStream());
        writerl1.setL0(outputStreamWriteL0);
        writerl2.setL1(writerl1);
        writerl2.setConnectionType(false);
        unregDatahub();
        regDatahub();
    }

    public void regDatahub() {
        if (!EventBus.getDefault().isRegistered(writerl1))
            EventBus.getDefault().register(writerl1);
        if (!EventBus.getDefault().isRegistered(writerl2))
            EventBus.getDefault().register(writerl2);
        if (!EventBus.getDefault().isRegistered(readl1))
            EventBus.getDefault().register(readl1);
        if (!EventBus.getDefault().isRegistered(session))
            EventBus.getDefault().register(session);
        if (!EventBus.getDefault().isRegistered(mPos))
            EventBus.getDefault().register(mPos);
        if (d101init != null && !EventBus.getDefault().isRegistered(d101init))
            EventBus.getDefault().register(d101init);
    }

    /**
     * Hands the command to the writer of the active link; with neither flag set, nothing is sent.
     */
    public void requestResetMpos(byte[] data) {
        if (is_ble_connected && gattwriterl0 != null) {
            gattwriterl0.resetMpos(data);
        } else if (is_spp_connected && outputStreamWriteL0 != null) {
            outputStreamWriteL0.resetMpos(data);
        }
    }

    /**
     * Nothing in this class registers the singleton again, since the static block runs only once.
     */
    public void uninit() {
        if (EventBus.getDefault().isRegistered(ourInstance))
            EventBus.getDefault().unregister(ourInstance);
    }

    public void unregDatahub() {
        if (EventBus.getDefault().isRegistered(writerl1))
            EventBus.getDefault().unregister(writerl1);
        if (EventBus.getDefault().isRegistered(writerl2))
            EventBus.getDefault().unregister(writerl2);
        if (EventBus.getDefault().isRegistered(readl1))
            EventBus.getDefault().unregister(readl1);
        if (EventBus.getDefault().isRegistered(session))
            EventBus.getDefault().unregister(session);
        if (EventBus.getDefault().isRegistered(mPos))
            EventBus.getDefault().unregister(mPos);
        if (d101init != null)
            EventBus.getDefault().unregister(d101init);
    }
}
