/*
 * Declares the callbacks a card-reader controller uses to report back to its caller. They cover
 * scanning, connection state and errors, card insertion and detection, and results of key, PIN, QR
 * code, naming, serial-number and file-transfer operations. Each boolean parameter carries whether
 * the operation succeeded.
 */
package com.melvelia.zm;

import java.util.List;
import java.util.Map;

public interface DQSwiperControllerListener {
    //设备列表刷新
    void onDeviceListRefresh(List<DQBleDevice> list);//设备列表已刷新!
    void onDeviceConnected();//设备已连接

    void onDeviceConnectedFailed();
    void onDeviceDisconnected();

    void onDeviceScanStopped();

    void onDeviceScanning();

    void onError(int errorCode);

    //请求插入IC卡
    void onNeedInsertICCard();


    //以下是设备功能实现
    //文件传输进度
    void onOTAProgress(double progress);

    //返回设备信息
    void onReturnDeviceInfo(Map<String, String> info);

    //返回卡片信息
    void onReturnCardInfo(Map<String, String> info);

    //MPOS返回主界面
    void onBackMposHome(boolean success);

    //MPOS回显按下取消键
    void onPressCancelKey();

    void onTimeout();

    void onWaitingForCardSwipe();

    void onDetectedCard();

    void onDevQrcode(boolean bSuccess);

    void onUpdateWorkingKey(boolean bSuccess);

    void onUpdateTMK(boolean bSuccess);

    /**
     * Receives the encrypted PIN block together with its ksn value, both as strings.
     */
    void onEncryptPin(String pinblock, String ksn);

    void onSetBleName(boolean bSuccess);

    //设置SN号
    void onSetSN(boolean bSuccess);

    void onPinMac(String n);
}
