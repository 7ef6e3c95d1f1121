/*
 * Runs limit queries and card loads on a thread pool through RechargeFlow, and hands each result
 * to a RechargeCallBack on the UI thread of the Activity given to init. One busy flag covers both
 * operations. It is set when a job is queued, cleared by notifySuccess or notifyFailure and again
 * at the end of a load, and reset when the registered device listener reports an error during a
 * job. init keeps the inner manager of the device manager passed in, and the load uses it both to
 * read the card and to run the recharge commands.
 */
package com.privevia.rechargesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;
import com.privevia.rechargesdk.listener.RechargeCallBack;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.recharge.RechargeFlow;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;

public class RechargeManager {
    private boolean busy = false;
    private static RechargeManager instance;
    // 蓝牙/NFC设备管理器，真正负责链接设备和传输数据
    private BaseDeviceManager deviceManager;
    private Context context;
    private int errorCode;
    private String key;
    private String tradeNo = "";
    private String cardNo = "";

    public static RechargeManager getInstance() {
        if (instance == null) {
            instance = new RechargeManager();
        }
        return instance;
    }

    private DeviceCallbackListener deviceListener = new DeviceCallbackListener() {
        @Override
        public void onError(int code, String message, Bundle bundle) {
            // Errors that arrive while idle are ignored; during a job the state is reset so that
            // new requests are accepted.
            if (isBusy()) {
                onDeviceError(errorCode);
                // 设备异常时重置状态
                resetState();
            }
        }
    };

    private void onDeviceError(int errorCode) {
    }

    /**
     * 初始化设备
     *
     * @param context           上下文信息
     * @param keep              蓝牙类型设备管理器 or NFC设备管理器
     */
    public void init(Context context, BaseDeviceManager keep, String appKey) {
        this.context = context;
        // The wrapper's inner manager is kept, not the wrapper, so card reads here skip the
        // wrapper's busy checks. The error listener is registered on the wrapper.
        this.deviceManager = keep.getInnerDeviceManager();//获取设备管理器
        this.key = appKey;
        keep.addDeviceCallBackListener(deviceListener);
    }

    /**
     * Synchronized read of the flag; RechargeLogicHelper, in the same package, uses it to refuse
     * new calls.
     */
    protected synchronized boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Sets errorCode to -1 and clears busy together under the instance lock.
     */
    private synchronized void resetState() {
        this.errorCode = -1;
        this.busy = false;
    }

    /**
     * 查询充值额度
     *
     * @param callback （成功，失败 回调）
     */
    public void getRechargeOrder(final CardInfo_GuoBiao cardInfo, final String cardNo, final RechargeCallBack<RechargeResult> callback) {
        // Set before queuing so that RechargeLogicHelper refuses further calls at once.
        setBusy(true);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                RechargeFlow flow = new RechargeFlow(context, key);
                RechargeResult rechargeResult = flow.queryLimits(cardInfo, cardNo);
                // Codes 0 and 101 both go to onSuccess; any other code goes to onFailure with the
                // flow's message and order number.
                if (rechargeResult.getCode() == 0 || rechargeResult.getCode() == 101) {
                    notifySuccess(callback, rechargeResult);
                } else {
                    notifyFailure(callback, rechargeResult.getCode(), rechargeResult.getMessage(), rechargeResult.getOrderNo());
                }
            }
        });
    }

    /**
     * 执行充值
     */
    public void creditForLoad(final String cardNo, final String amt, final String orderNo, final boolean isOnline, final RechargeCallBack<RechargeResult> callback) {
        setBusy(true);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Without init there is no device manager, so failure 999 is reported and busy is
                // cleared.
                if (deviceManager == null) {
                    notifyFailure(callback, 999, ResultCodes.getMessage(999), "");
                    setBusy(false);
                    return;
                }
                try {
                    // 获取卡信息
                    BoxDeviceManager.getInstance().sendCommandByFlag(true);
                    // The box manager receives this command whichever device manager init stored.
                    CardInfo_GuoBiao cardInformation = deviceManager.getCardInformation();
                    if (cardInformation != null) {
                        // The card read must match the requested number. Example: a request for
                        // one card number while a different card is present gives 302 without
                        // running the flow, and a failed read gives 358.
                        if (cardInformation.getCardNo().equals(cardNo)) {
                            // 卡号一致，开始充值
                            RechargeFlow flow = new RechargeFlow(context, key);
                            // The flow sends its commands through the same manager that just read
                            // the card.
                            flow.setExecutor(deviceManager);
                            RechargeResult rechargeResult = flow.recharge(cardInformation, orderNo, amt, isOnline);
                            if (rechargeResult.getCode() == 0) {
                                notifySuccess(callback, rechargeResult);
                            } else {
                                notifyFailure(callback, rechargeResult.getCode(), rechargeResult.getMessage(), rechargeResult.getOrderNo());
                            }
                        } else {
                            // 卡不一致
                            notifyFailure(callback, 302, ResultCodes.getMessage(302), "");
                        }
                    } else {
                        // 读卡失败
                        notifyFailure(callback, 358, ResultCodes.getMessage(358), "");
                    }
                } catch (Exception e) {
                    // Any exception, including one from the box command or the card read, is
                    // reported as 999.
                    e.printStackTrace();
                    notifyFailure(callback, 999, ResultCodes.getMessage(999), "");
                }
                // Busy is cleared on every path, after the notify call has already cleared it.
                setBusy(false);
            }
        });
    }

    // 充值成功回调
    private void notifySuccess(final RechargeCallBack callback, final RechargeResult rechargeResult) {
        // Cleared on the pool thread before the callback is posted, so the callback may start a
        // new request.
        setBusy(false);
        ((Activity) RechargeManager.this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(rechargeResult);
            }
        });
    }

    // 充值失败回调
    private void notifyFailure(final RechargeCallBack callback, final int code, final String message, final String orderNo) {
        setBusy(false);
        // A new result carries only the code, message and order number; no other field of the
        // flow's result is passed on.
        final RechargeResult rechargeResult = new RechargeResult();
        rechargeResult.setCode(code);
        rechargeResult.setMessage(message);
        rechargeResult.setOrderNo(orderNo);
        ((Activity) RechargeManager.this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(rechargeResult);
            }
        });
    }

}
