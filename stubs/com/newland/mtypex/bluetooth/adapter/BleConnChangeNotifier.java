// Stand-in for the Newland ME SDK (not served): tells the app's listener about BLE link loss.
package com.newland.mtypex.bluetooth.adapter;

import com.newland.mtypex.bluetooth.adapter.listener.BleConnStateListener;

public class BleConnChangeNotifier {
    private final BleConnStateListener listener;

    public BleConnChangeNotifier(BleConnStateListener listener) {
        this.listener = listener;
    }

    /** the link was closed on purpose */
    public void notifyDisconnected() {
        if (listener != null) listener.onDisconnected();
    }

    /** the link dropped */
    public void notifyConnectionLost() {
        if (listener != null) listener.onConnectionLost();
    }
}
