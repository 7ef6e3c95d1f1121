/*
 * Supplies default DeviceListener behaviour for subclasses to override: boolean queries return
 * false, string and list queries return null, and callback methods do nothing. It also holds an
 * inner manager, set with setInnerDeviceManager, which wrappers use to expose the manager that
 * actually talks to the device. RechargeManager.init reads it back through getInnerDeviceManager.
 */
package com.privevia.rechargesdk.manager;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.errors.CmdCodeException;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;
import com.privevia.rechargesdk.listener.DeviceListener;
import com.privevia.rechargesdk.model.LogInfo;

import java.io.IOException;
import java.util.List;

/**
 * 设备管理顶层父类
 */
public class BaseDeviceManager implements DeviceListener {
    /**
     * Busy flag returned by isBusy under the instance lock; it starts false.
     */
    private boolean mBusy = false;
    public LogInfo logInfo = LogInfo.getInstance();
    // 实际负责设备通信的管理器（例如BT，或者NFC）
    private BaseDeviceManager mInnerDeviceManager;

    @Override
    public boolean transAuth() {
        return false;
    }

    @Override
    public List<PbocCmd> executePbocCmds(List<PbocCmd> pbocCmds) throws CmdCodeException, IOException {
        // The default returns null, not an empty list; NfcDeviceManager overrides it to send the
        // commands to the card.
        return null;
    }

    @Override
    public String getDeviceNo() {
        return null;
    }

    @Override
    public String getDevicePower() {
        return null;
    }

    public void addDeviceCallBackListener(DeviceCallbackListener listener) {
    }

    @Override
    public String executeCommand(String command) {
        return null;
    }

    /**
     * 获取设备管理器busy状态
     */
    public synchronized boolean isBusy() {
        return mBusy;
    }

    /**
     * 获取卡信息
     *
     * @param callback
     */
    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callback) {
    }

    /**
     * The blocking read returns null by default; NfcDeviceManager and BtDeviceHelper override it,
     * and RechargeManager calls it on the inner manager.
     */
    protected CardInfo_GuoBiao getCardInformation() {
        return null;
    }

    @Override
    public String send(String command) {
        return null;
    }

    public BaseDeviceManager getInnerDeviceManager() {
        return mInnerDeviceManager;
    }

    /**
     * BtDeviceHelper and NfcDeviceHelper call this from their constructors so that
     * RechargeManager.init can reach the concrete manager.
     */
    public void setInnerDeviceManager(BaseDeviceManager innerDeviceManager) {
        this.mInnerDeviceManager = innerDeviceManager;
    }
}
