/*
 * Reports the recharge flow's outcome: an error with a type, message and bundle; starting and
 * ending balances with a card value; or an exception-case message.
 */
package com.privevia.rechargesdk.listener;

import android.os.Bundle;

/**
 * 充值流程回调
 */
public interface RechargeLogicCallbackListener {
    void onError(int messageType, String errorMessage, Bundle bundle);

    void onRechargeSuccess(long startBalance, long endBalance, int card);

    void onExceptionSuccess(String message);
}
