/*
 * Exposes the Bluetooth box device as a singleton whose methods forward to
 * BoxDeviceManager.getInstance(), so the helper keeps no device state of its own. Its constructor
 * registers the box manager as the inner device manager, which RechargeManager later uses for card
 * reads and recharge commands. Busy state is delegated too: isBusy asks the box manager, and the
 * callback form of getCardInformation fails at once instead of starting a read while the box
 * manager is busy. Several methods map onto box methods with other names, so their behaviour is
 * set by those targets.
 */
package com.privevia.rechargesdk.manager;

import android.content.Context;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.BtDeviceListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;
import com.privevia.rechargesdk.listener.UpdateProgressObuListener;
import com.privevia.rechargesdk.messages.ResultCodes;

import java.io.File;

/**
 * 蓝牙车机接口
 */

public class BtDeviceHelper extends BaseDeviceManager implements BtDeviceListener {

    private static BtDeviceHelper ourInstance;

    /**
     * Result code reported when a card read is refused because the device is busy; its message and
     * retry flag come from ResultCodes.
     */
    private int code = 356;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still share one
     * helper.
     */
    public static synchronized BtDeviceHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new BtDeviceHelper();
        }
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to get a helper; the box manager becomes the inner
     * manager here.
     */
    private BtDeviceHelper() {
        setInnerDeviceManager(BoxDeviceManager.getInstance());
    }

    /**
     * 设备初始化
     */
    @Override
    public void init(Context context, CallBack<String> callback) {
        BoxDeviceManager.getInstance().init(context, callback);
    }

    /**
     * Both isDeviceConnect and isConnect report the box manager's isLinkUp.
     */
    public boolean isDeviceConnect() {
        return BoxDeviceManager.getInstance().isLinkUp();
    }

    public boolean beeper() {
        return BoxDeviceManager.getInstance().checkBoxState();
    }

    /**
     * 车机初始化
     */
    public String boxInit() {
        return BoxDeviceManager.getInstance().readBoxStatus();
    }

    /**
     * sam车验证准备
     */
    public boolean sam() {
        return BoxDeviceManager.getInstance().prepareSam();
    }

    /**
     * 保持车机连接
     */
    public boolean enableBoxKeep(int interval) {
        return BoxDeviceManager.getInstance().keepLinkAlive(interval);
    }

    /**
     * 显示灯
     */
    public boolean displayLed(boolean isOn) {
        return BoxDeviceManager.getInstance().sendCommandWithFlag(isOn);
    }

    /**
     * 终端信息下载
     */
    public boolean sendDown() {
        return BoxDeviceManager.getInstance().downloadTerminalInfo();
    }

    public String sendToBox(String pack) {
        return BoxDeviceManager.getInstance().sendRawCommand(pack);
    }

    public boolean displayLcd(int wagesType) {
        return BoxDeviceManager.getInstance().openLcd(wagesType);
    }

    /**
     * 获取obu日志
     */
    public boolean getObuDeviceLog() {
        return BoxDeviceManager.getInstance().checkBoxVersion();
    }

    /**
     * OBU升级
     */
    public void updateObuFromFile(File path, UpdateProgressObuListener listener) {
        BoxDeviceManager.getInstance().upgradeFromFile(path, listener);
    }

    /**
     * 更新obu编号
     */
    public boolean updateObuSn() {
        return BoxDeviceManager.getInstance().updateObuNumber();
    }

    @Override
    public boolean isSupportBt(Context context) {
        return BoxDeviceManager.getInstance().isSupportBt(context);
    }

    @Override
    public void addDeviceCallBackListener(DeviceCallbackListener listener) {
        BoxDeviceManager.getInstance().addDeviceCallBackListener(listener);
    }

    @Override
    public void addBtCallBackListener(BtDeviceCallbackListener listener) {
        BoxDeviceManager.getInstance().addBtCallBackListener(listener);
    }

    @Override
    public void removeBtCallBackListener(BtDeviceCallbackListener listener) {
        BoxDeviceManager.getInstance().removeBtCallBackListener(listener);
    }

    @Override
    public void scanList(int devModel) {
        BoxDeviceManager.getInstance().scanList(devModel);
    }

    @Override
    public void stopScan() {
        BoxDeviceManager.getInstance().stopScan();
    }

    @Override
    public void connectDevice(String mac, int devModel, CallBack<String> callback) {
        BoxDeviceManager.getInstance().connectDevice(mac, devModel, callback);
    }

    public boolean isEnableDevice(Context context) {
        return BoxDeviceManager.getInstance().isBluetoothEnabled();
    }

    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callback) {
        // This class's isBusy asks the box manager, so a read already running there makes this
        // call fail with code 356 instead of waiting.
        if (!isBusy()) {
            BoxDeviceManager.getInstance().getCardInformation(callback);
        } else {
            callback.onFailure(code, ResultCodes.getMessage(code),
                    ResultCodes.isRetryable(code));
        }
    }

    @Override
    public void onResume() {
        BoxDeviceManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BoxDeviceManager.getInstance().onPause();
    }

    @Override
    public void onDestory() {
        BoxDeviceManager.getInstance().onDestory();
    }

    @Override
    public void disConnectDevice() {
        BoxDeviceManager.getInstance().disConnectDevice();
    }

    @Override
    public boolean isConnect() {
        return BoxDeviceManager.getInstance().isLinkUp();
    }

    @Override
    public CardInfo_GuoBiao getCardInformation() {
        // The blocking read goes straight to the box manager and, unlike the callback form, does
        // no busy check.
        return BoxDeviceManager.getInstance().getCardInformation();
    }

    @Override
    public CardInfo_GuoBiao getCardRecords() {
        // Returns null on every call; callers must treat null as no records.
        return null;
    }

    @Override
    public synchronized boolean isBusy() {
        return BoxDeviceManager.getInstance().isBusy();
    }
}
