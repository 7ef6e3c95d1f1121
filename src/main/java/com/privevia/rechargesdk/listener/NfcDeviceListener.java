package com.privevia.rechargesdk.listener;

import android.content.Context;
import android.content.Intent;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.errors.CmdCodeException;

import java.io.IOException;

/**
 * NFC设备控制
 */
public interface NfcDeviceListener {
    /**
     * 判断手机是否支持NFC(是否支持读银行卡功能)
     *
     * @param context 上下文
     * @return true：支持读银行卡功能   false：不支持读银行卡功能
     */
    boolean isSupportNfc(Context context);

    /**
     * 初始化NFC设备
     *
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 读取银行卡基本信息
     *
     * @return 银行卡基本信息
     */
    CardInfo_GuoBiao getCardInformation();

    /**
     * 读取银行卡交易记录
     *
     * @return 银行卡交易记录
     * @throws CmdCodeException 命令异常
     * @throws IOException      连接异常
     */
    CardInfo_GuoBiao getCardRecords() throws CmdCodeException, IOException;

    /**
     * 添加NFC回调监听
     *
     * @param listener NFC回调监听
     */
    void addNfcCallBackListener(NfcDeviceCallbackListener listener);

    /**
     * 移除NFC回调监听
     *
     * @param listener NFC回调监听
     */
    void removeNfcCallBackListener(NfcDeviceCallbackListener listener);

    /**
     * 生命周期回调
     */
    void onResume();

    /**
     * Call onPause and onDestroy from the host activity's matching lifecycle callbacks, just as
     * with onResume.
     */
    void onPause();

    void onDestroy();

    /**
     * Forward the intents the host activity gets in its own onNewIntent, which is where Android
     * delivers NFC tag intents to a running activity.
     */
    void onNewIntent(Intent intent);
}
