/*
 * Runs an over-the-air firmware update through the otaManager library on the GATT that D101Init
 * hands over. startUpdate checks the file, the connection and the OTA service, registers on the
 * event bus, starts the library, and then starts a polling thread that turns progress readings
 * into OtaResult events. While registered, 6- or 8-byte reads and L0 write completions are passed
 * to the library, and a device disconnect stops the update. The volatile mStopUpdate flag is
 * shared by the main-thread handlers and the polling thread; once it ends the loop, the instance
 * unregisters.
 */
package com.melvelia.oaf.datahub.aio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;

import com.quintic.libota.BluetoothLeInterface;
import com.quintic.libota.bleGlobalVariables;
import com.quintic.libota.otaManager;
import com.melvelia.oaf.datahub.protocol.OtaEvent;
import com.melvelia.org.scf4a.Event;
import com.melvelia.org.scf4a.EventRead;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.io.File;

public class OtaUpdateManager {
    private BluetoothGatt mBluetoothGatt;
    private static OtaUpdateManager instance = new OtaUpdateManager();

    public static OtaUpdateManager getInstance() {
        return instance;
    }

    /**
     * Passed to otaStart after bleInterfaceInit binds it to the current GATT.
     */
    private class UpdateInstance extends BluetoothLeInterface {
        @Override
        public boolean bleInterfaceInit(BluetoothGatt mbluetoothGatt) {
            return super.bleInterfaceInit(mbluetoothGatt);
        }
    }

    /**
     * True when no update is running; startUpdate clears it, and the poller, a failed start or a
     * disconnect set it again.
     */
    volatile boolean mStopUpdate = true;

    Runnable update = new Runnable() {
        @Override
        public void run() {
            bleGlobalVariables.otaResult result;
            // The library fills this array; slots 0 to 2 are read as progress, step and total.
            int[] process = new int[8];
            while (!mStopUpdate) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (Thread.currentThread().isInterrupted()) continue;
                result = updateManager.otaGetProcess(process);
                if (result == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
                    if (null != process && process.length > 3) {
                        int progress = process[0], step = process[1], total = process[2];
                        OtaEvent.ProgressInfo info = new OtaEvent.ProgressInfo(progress, step, total);
                        // Example: a reading of 100 posts one last UPDATING event, then SUCCESS,
                        // then stops the library and the loop.
                        if (progress < 100) {
                            EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.RESULT_UPDATING, info));
                        } else if (progress >= 100) {
                            EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.RESULT_UPDATING, info));
                            EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.RESULT_SUCCESS, info));
                            updateManager.otaStop();
                            mStopUpdate = true;
                        }
                    }
                } else {
                    // Any reading that is not a success ends the update with ERR_OTHER.
                    EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.ERR_OTHER, null));
                    updateManager.otaStop();
                    mStopUpdate = true;
                    continue;
                }
            }
            unregistEvent();
        }
    };

    private void startUpdateProgress() {
        mStopUpdate = false;
        new Thread(update).start();
    }

    /**
     * One library instance lasts as long as the singleton and is reused by every update.
     */
    private otaManager updateManager = new otaManager();

    public void initBluetoothGatt(BluetoothGatt mbluetoothGatt) {
        this.mBluetoothGatt = mbluetoothGatt;
    }

    @TargetApi(18)
    private boolean isOtaServiceSupported() {
        if (mBluetoothGatt == null) {
            return false;
        }
        return (null != (mBluetoothGatt.getService(bleGlobalVariables.UUID_QUINTIC_OTA_SERVICE)));
    }

    private void registEvent() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unregistEvent() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(OtaEvent.OtaUpdateEvent event) {
        if (event != null && event.getFilePath() != null)
            startUpdate(event.getFilePath());
    }

    public void onEventMainThread(Event.Disconnected event) {
        // Only the DeviceDisConnected error stops an update; clearing the GATT makes a later
        // startUpdate report ERR_NOT_CONNECT until a new GATT is handed over.
        if (event.getError().equals(Event.ErrorCode.DeviceDisConnected)) {
            mStopUpdate = true;
            if (updateManager != null) {
                updateManager.otaStop();
                unregistEvent();
            }
            mBluetoothGatt = null;
        }
    }

    public void onEventMainThread(EventRead.L0ReadDone event) {
        if (event != null) {
            // Only packets of 6 or 8 bytes go to the library, and it receives a copy.
            byte[] data = event.getData().clone();
            if (data != null && (data.length == 8 || data.length == 6)) {
                updateManager.otaGetResult(data);
            }
        }
    }

    public void onEventMainThread(EventWrite.L0WriteDone event) {
        if (updateManager != null) {
            updateManager.notifyWriteDataCompleted();
        }
    }

    public void startUpdate(String filePath) {
        File updateFile = new File(filePath);
        if (!updateFile.exists()) {
            EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.ERR_FILE_NOT_EXIST, null));
            return;
        }
        if (mBluetoothGatt == null) {
            EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.ERR_NOT_CONNECT, null));
            return;
        }
        if (!isOtaServiceSupported()) {
            EventBus.getDefault().post(new OtaEvent.OtaResult(OtaEvent.ResultCode.ERR_NOT_SUPPORT_OTA, null));
            return;
        }
        UpdateInstance mUpdateIntance = new UpdateInstance();
        mUpdateIntance.bleInterfaceInit(mBluetoothGatt);
        bleGlobalVariables.otaResult result;
        registEvent();
        // The flag is cleared before otaStart and is set again, with unregistration, if the start
        // fails.
        mStopUpdate = false;
        result = updateManager.otaStart(filePath, mUpdateIntance);
        if (result == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
            startUpdateProgress();
        } else {
            mStopUpdate = true;
            unregistEvent();
        }
    }

}
