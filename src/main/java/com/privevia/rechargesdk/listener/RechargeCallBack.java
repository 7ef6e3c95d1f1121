/*
 * Callback that receives a value of the same type on success and on failure.
 */
package com.privevia.rechargesdk.listener;

public interface RechargeCallBack<T>{
    void onSuccess(T t);

    void onFailure(T t);
}
