// Stand-in for the Newland ME SDK (not served): the app's BLE link listener.
package com.newland.mtypex.bluetooth.adapter.listener;

public interface BleConnStateListener {
    void onDisconnected();

    void onConnectionLost();
}
