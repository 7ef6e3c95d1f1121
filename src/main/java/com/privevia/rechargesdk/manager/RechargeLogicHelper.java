/*
 * Serves as the entry point for recharge calls. It stores the device manager given to init, passes
 * init on to RechargeManager, and rejects calls with code 356 while work is in progress.
 * getRechargeOrder checks only the recharge manager's busy flag, while creditForLoad also checks
 * the device manager's, so a running card read blocks a load but not a limit query. init must run
 * first, because creditForLoad reads the stored device manager.
 */
package com.privevia.rechargesdk.manager;

import android.content.Context;
import android.util.Log;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.listener.RechargeCallBack;
import com.privevia.rechargesdk.messages.ResultCodes;

public class RechargeLogicHelper {
    private static RechargeLogicHelper ourInstance;

    private RechargeLogicHelper() {
    }

    /**
     * Creates the instance lazily under the class lock.
     */
    public static synchronized RechargeLogicHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new RechargeLogicHelper();
        }
        return ourInstance;
    }

    BaseDeviceManager mBaseDeviceManager;
    private int code = 356;

    /**
     * 初始化
     *
     * @param context           activity的context
     * @param deviceManager     设备管理器
     */
    public void init(Context context, BaseDeviceManager deviceManager, String appKey) {
        this.mBaseDeviceManager = deviceManager;
        // Calls toString on the manager, so a null deviceManager fails here before RechargeManager
        // is set up.
        Log.i("app", "init: " + mBaseDeviceManager.toString());
        RechargeManager.getInstance().init(context, deviceManager, appKey);// 充值管理器初始化
    }

    /**
     * 获取卡限额信息
     */
    public void getRechargeOrder(final CardInfo_GuoBiao cardInfo, final String cardNo, RechargeCallBack<RechargeResult> callBack) {
        if (!isBusy()) {
            RechargeManager.getInstance().getRechargeOrder(cardInfo, cardNo, callBack);
        } else {
            callBack.onFailure(new RechargeResult(code, ResultCodes.getMessage(code), ""));
        }
    }

    public Boolean isBusy() {
        return RechargeManager.getInstance().isBusy();
    }

    /**
     * 充值接口
     */
    public void creditForLoad(String cardNo, String amount, String tradeNo, boolean isOnline, RechargeCallBack<RechargeResult> callBack) {
        // Both flags must be clear; a busy device or a busy recharge manager gives code 356
        // through onFailure with an empty order number.
        if (!mBaseDeviceManager.isBusy() && !isBusy()) {
            RechargeManager.getInstance().creditForLoad(cardNo, amount, tradeNo, isOnline, callBack);
        } else {
            callBack.onFailure(new RechargeResult(code, ResultCodes.getMessage(code), ""));
        }
    }
}
