package com.privevia.rechargesdk.listener;

import android.content.Context;

import com.privevia.cards.CardInfo_GuoBiao;

/**
 * 蓝牙设备控制
 */
public interface BtDeviceListener {
    /**
     * 判断该手机是否支持蓝牙
     *
     * @return true：支持，false：不支持
     */
    boolean isSupportBt(Context mContext);

    /**
     * 初始化设备
     */
    void init(Context mContext, CallBack<String> callback);

    /**
     * 扫描蓝牙
     *
     * @param searchTime 扫描时间(秒)
     */
    void scanList(int searchTime);

    /**
     * 停止扫描
     */
    void stopScan();

    /**
     * 连接蓝牙气泡代用卡
     *
     * @param device         蓝牙uuid
     * @param waitReadyTime  等待可以接收命令时间
     * @param connectCallBack 连接回调
     */
    void connectDevice(String device, int waitReadyTime, CallBack<String> connectCallBack);

    /**
     * 断开连接
     */
    void disConnectDevice();

    /**
     * 设置生命周期回调
     */
    void onResume();

    /**
     * Lifecycle hooks. Call onResume, onPause and onDestory from the host activity's matching
     * callbacks.
     */
    void onPause();

    void onDestory();

    /**
     * 添加回调接口
     */
    void addBtCallBackListener(BtDeviceCallbackListener listener);

    /**
     * Pass the same instance that was given to addBtCallBackListener.
     */
    void removeBtCallBackListener(BtDeviceCallbackListener listener);

    /**
     * 判断是否已经成功连接设备
     *
     * @return true：已连接成功与气泡代用卡建立连接   false：未连接
     */
    boolean isConnect();

    /**
     * 读取银行卡信息
     *
     * @return 银行卡信息
     */
    CardInfo_GuoBiao getCardInformation();

    /**
     * 读取银行卡记录
     *
     * @return 银行卡交易记录
     */
    CardInfo_GuoBiao getCardRecords();
}
