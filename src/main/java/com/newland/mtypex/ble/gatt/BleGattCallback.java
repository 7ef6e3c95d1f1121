/*
 * Adapts Android GATT callbacks for the BLE channel. Characteristic notifications and write
 * outcomes are forwarded to a single GattEventListener, while connection changes update a
 * connected flag and reach a BleGattStateListener. On connect, service discovery is started on a
 * new thread, and the discovery result is passed on with its status turned into a boolean. On
 * disconnect, the listener is told on a new thread whether the link had been up.
 */
package com.newland.mtypex.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;

public class BleGattCallback extends BluetoothGattCallback{

	private static DeviceLogger logger = DeviceLoggerFactory.getLogger(BleGattCallback.class);

    private BleGattStateListener connectionListener;
    private GattEventListener listener;
    /**
     * Starts true and is only read or set through its accessors; the channel sets it back to true
     * on close.
     */
    private boolean ready;
    private boolean connected;
    
    public BleGattCallback(BleGattStateListener connectionListener){
        this.connectionListener = connectionListener;
        this.ready = true;
    }

    /**
     * Turns a connection state into a log label; unknown codes keep their number, e.g.
     * STATE_UNKNOWN(7).
     */
    private String stateName(int state) {
        String name;
        switch (state) {
            case BluetoothGatt.STATE_DISCONNECTED:
                name = "STATE_DISCONNECTED"; break;
            case BluetoothGatt.STATE_CONNECTING:
                name = "STATE_CONNECTING"; break;
            case BluetoothGatt.STATE_CONNECTED:
                name = "STATE_CONNECTED"; break;
            case BluetoothGatt.STATE_DISCONNECTING:
                name = "STATE_DISCONNECTING"; break;
            default:
                name = "STATE_UNKNOWN("+ state+")"; break;
        }
        return name;
    }

    public void setListener(GattEventListener listener) {
        this.listener = listener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

    public boolean isConnected() {
		return connected;
	}

	@Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (this.listener != null) {
            this.listener.onDataReceived(characteristic.getUuid(), characteristic.getValue());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (this.listener != null) {
            // The status becomes a plain success flag, so the listener cannot tell one failure
            // code from another.
            this.listener.onWriteResult(characteristic.getUuid(), status == BluetoothGatt.GATT_SUCCESS);
        }
    }

	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        logger.debug("onConnectionStateChange status " + status + " to " + stateName(newState));
        if (newState == BluetoothProfile.STATE_CONNECTED) {

            // Set before discovery begins, so the channel's loops may run while services are still
            // being discovered.
            this.connected = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            }).start();

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED){

            // Captured before clearing, so the listener can tell a lost established link (true)
            // from a failed attempt (false).
            final boolean oldConnected = this.connected;
            this.connected = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectionListener.onConnectionChanged(oldConnected);
                }
            }).start();
        }
	}

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The first argument is always true here; only the second reflects the discovery status.
        this.connectionListener.onServicesDiscovered(true, status == BluetoothGatt.GATT_SUCCESS, gatt);
    }
}
