// Stand-in for the DQ reader SDK (not served): connection events on the EventBus.
package com.melvelia.org.scf4a;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.OutputStream;

public class Event {
    public enum ConnectType {
        SPP
    }

    public enum ConnectMachine {
        M2
    }

    public enum ErrorCode {
        DeviceDisConnected
    }

    /** a BLE link is up */
    public static class BLEInit {
        private final BluetoothGatt gatt;
        private final BluetoothGattCharacteristic writeChara;
        private final int connectedMachine;
        private final BluetoothDevice device;

        public BLEInit(BluetoothGatt gatt, BluetoothGattCharacteristic writeChara, int connectedMachine, BluetoothDevice device) {
            this.gatt = gatt;
            this.writeChara = writeChara;
            this.connectedMachine = connectedMachine;
            this.device = device;
        }

        public BluetoothGatt getBluetoothGatt() {
            return gatt;
        }

        public BluetoothGattCharacteristic getWriteChara() {
            return writeChara;
        }

        public int getConnectedMachine() {
            return connectedMachine;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    /** an SPP link is up; frames go out on this stream */
    public static class SPPInitOutStream {
        private final OutputStream out;

        public SPPInitOutStream(OutputStream out) {
            this.out = out;
        }

        public OutputStream getOutStream() {
            return out;
        }
    }

    public static class Disconnected {
        private final ErrorCode error;

        public Disconnected(ErrorCode error) {
            this.error = error;
        }

        public ErrorCode getError() {
            return error;
        }
    }

    /** the device is connected and authenticated */
    public static class BTConnected {
        public final String name;
        public final String address;

        public BTConnected(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }
}
