/*
 * Device operation callback: onSuccess delivers a typed result, and onFailure delivers a code, a
 * message and a retry hint.
 */
package com.privevia.rechargesdk.listener;

/**
 * 设备操作回调
 */
public interface CallBack<T> {
    void onSuccess(T result);

    /**
     * @param retry 是否可以重试
     */
    void onFailure(int code, String message, Boolean retry);
}
