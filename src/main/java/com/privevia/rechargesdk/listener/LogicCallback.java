/*
 * Callback that yields a result on success, or a code and message on failure.
 */
package com.privevia.rechargesdk.listener;

public interface LogicCallback<T> {
    void onSuccess(T resultT);
    void onFail(int code, String msg);
}
