// Stand-in for the Newland ME SDK (not served): scan callback held by the scan managers.
package com.newland.mtypex.bluetooth.adapter.callback;

public interface BluetoothCallback {
}
