/*
 * Reports an outcome as either a success result code or an error code string.
 */
package com.ralvano.app.listener;

public interface SkyListener {
    public void onSuccess(String resultCode);

    public void onError(String code);

}
