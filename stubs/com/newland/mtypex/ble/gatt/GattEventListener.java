// Stand-in for the Newland ME SDK (not served): GATT data events for a channel.
package com.newland.mtypex.ble.gatt;

import java.util.UUID;

public interface GattEventListener {
    void onWriteResult(UUID uuid, boolean succ);

    void onDataReceived(UUID uuid, byte[] data);
}
