/*
 * Opens a BLE GATT connection for BLE_V100 parameters and wraps it in a BleChannel. The public
 * connect stores the context and parameters and registers the UUID-check callback. The private
 * connect then calls connectGatt and waits on lock until the GATT listener reports service
 * discovery or the timeout passes. On discovery the listener either passes service UUIDs to the
 * caller's set-UUID callback or runs checkUuids, which finds the service and characteristics and
 * enables notifications. Four state flags decide whether a channel is built or a
 * DeviceOutofLineException names the first failed stage. A lost link can start a background
 * reconnect loop.
 */
package com.newland.mtypex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.NotSupportedConnTypeException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.ble.gatt.BleCheckUuidCallback;
import com.newland.mtypex.ble.gatt.BleGattCallback;
import com.newland.mtypex.ble.gatt.BleGattStateListener;
import com.newland.mtypex.ble.gatt.BleSetUuidCallback;
import com.newland.mtypex.common.DeviceContext;
import com.newland.mtypex.connector.DeviceConnection;
import com.newland.mtypex.connector.DeviceConnector;

import java.util.List;

/**
 * BLE连接器，负责蓝牙设备的连接
 */
public class BleDeviceConnector implements DeviceConnector {
    // 缺省查询间隔
    public static final long DEFAULT_POLL_INTERVAL = 500;
    private static DeviceLogger logger = DeviceLoggerFactory
            .getLogger(BleDeviceConnector.class);
    /**
     * Replaced by each connect attempt and again by the instance passed at service discovery; the
     * old one is closed before a new attempt.
     */
    private BluetoothGatt gatt;// 蓝牙gatt

    private BleConnParams connParams; // 连接时使用的蓝牙连接参数
    private DeviceContext connectCallback; // 连接后使用的通信回调
    private BleGattCallback gattCallback;// 蓝牙gatt状态变化回调
    private BleChannel bleConnection;// 蓝牙通信连接
    private Context context;
    /**
     * Receives events from BleGattCallback. Its ready flag is set true at the start of a first
     * connect and false once a channel is built, and it decides which notification goes out.
     */
    private BleGattStateListener connectionStateListener = new BleGattStateListener() {
        @Override
        public void onConnectionChanged(boolean connected) {
            if (connected) {
                // When the event reports connected and the callback is still in its ready state,
                // notifyDisconnected is sent. Otherwise notifyConnectionLost is sent and a
                // reconnect may start.
                if (BleDeviceConnector.this.gattCallback.isReady()) {
                    if (connChangeCallback != null) {
                        connChangeCallback.notifyDisconnected();
                    }
                } else {
                    if (connChangeCallback != null) {
                        connChangeCallback.notifyConnectionLost();
                    }
                    autoReconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(boolean connected, boolean serviceDiscovered,
                           BluetoothGatt bluetoothGatt) {
            if (connected) {
                // The discovery result is stored before any UUID work, so the private connect can
                // report a discovery failure by name.
                BleDeviceConnector.this.serviceDiscovered = serviceDiscovered;
                if (gattCallback.isConnected() && serviceDiscovered) {
                    gatt = bluetoothGatt;

                    BleSetUuidCallback setUuidCallback = connParams
                            .getBleSetUuidCallback();
                    // On the set-UUID path checkUuids is not run, so characteristicFound and
                    // notificationEnabled keep whatever values they had before.
                    if (connParams.isSetUuidWhenConnect()
                            && setUuidCallback != null) {
                        String[] array = connParams
                                .getBluetoothGattServiceUuids(gatt);
                        setUuidCallback.onServiceUuids(connParams, array);
                    } else {
                        checkUuidCallback.checkUuids();
                    }
                }

                // Waking the waiting connect here, even after a failed discovery, lets it return
                // before the full timeout.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    };

    private BleCheckUuidCallback checkUuidCallback = new BleCheckUuidCallback() {
        @Override
        public void reportCharacteristicUuids() {
            BleSetUuidCallback setUuidCallback = connParams
                    .getBleSetUuidCallback();
            if (setUuidCallback != null) {
                String[] array = connParams
                        .getBluetoothGattCharacteristicUuids(gatt);
                setUuidCallback.onCharacteristicUuids(connParams, array);
            }
        }

        @Override
        public boolean checkUuids() {
            // Reset first so that an early return leaves the characteristic check marked as
            // failed.
            characteristicFound = false;
            BleSetUuidCallback setUuidCallback = connParams
                    .getBleSetUuidCallback();

            BluetoothGattService bluetoothGattService = gatt
                    .getService(connParams.getServiceUuid());
            // The step codes passed to onUuidChecked are 1 for the service, 2 for the read
            // characteristic and 3 for the write characteristic, each with its pass or fail
            // result.
            if (bluetoothGattService == null) {
                if (setUuidCallback != null) {
                    setUuidCallback.onUuidChecked(false, (byte) 1);
                }
                return false;
            } else {
                if (setUuidCallback != null) {
                    setUuidCallback.onUuidChecked(true, (byte) 1);
                }

                BluetoothGattCharacteristic readCharacteristic = connParams
                        .getBluetoothGattCharacteristic(gatt, true);
                BluetoothGattCharacteristic writeCharacteristic = connParams
                        .getBluetoothGattCharacteristic(gatt, false);

                boolean readOk = (readCharacteristic != null);
                if (setUuidCallback != null) {
                    setUuidCallback.onUuidChecked(readOk, (byte) 2);
                }

                boolean writeOk = (writeCharacteristic != null);
                if (setUuidCallback != null) {
                    setUuidCallback.onUuidChecked(writeOk, (byte) 3);
                }

                // notificationEnabled changes only when the read characteristic exists; otherwise
                // it keeps its earlier value.
                if (readOk) {
                    notificationEnabled = gatt.setCharacteristicNotification(
                            readCharacteristic, true);
                    List<BluetoothGattDescriptor> bluetoothGattDescriptors = readCharacteristic
                            .getDescriptors();
                    if (bluetoothGattDescriptors != null
                            && bluetoothGattDescriptors.size() > 0) {
                        // Every descriptor of the read characteristic is written with the
                        // enable-notification value. The &= makes one failed write turn the whole
                        // flag false.
                        for (BluetoothGattDescriptor bluetoothGattDescriptor : bluetoothGattDescriptors) {
                            bluetoothGattDescriptor
                                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            notificationEnabled &= gatt
                                    .writeDescriptor(bluetoothGattDescriptor);
                        }
                    }
                }

                // Both characteristics are needed, so a missing write characteristic fails the
                // check even when notifications succeed.
                characteristicFound = (readOk && writeOk);

                boolean result = true;
                if (!characteristicFound || !notificationEnabled) {
                    result = false;
                }
                return result;
            }
        }
    };

    private boolean characteristicFound; // characteristic发现状态
    private com.newland.mtypex.bluetooth.adapter.BleConnChangeNotifier connChangeCallback; // 蓝牙连接状态变化回调
    private boolean notificationEnabled;// notification使能状态

    private boolean reconnecting;// 蓝牙重连状态

    private boolean serviceDiscovered; // service发现状态

    /**
     * Shared by the private connect's wait and the discovery callback's notifyAll.
     */
    private final Object lock = new Object(); // 发起蓝牙连接后的同步锁

    /**
     * @param connectCallback 连接上蓝牙设备后使用的通信回调
     */
    public BleDeviceConnector(DeviceContext connectCallback) {
        this.connectCallback = connectCallback;
    }

    /**
     * 进行重连或连接，用于真正调用蓝牙连接
     *
     * @param isReconnect 是否为重连
     * @throws DeviceOutofLineException
     */
    private BleChannel connect(boolean isReconnect)
            throws DeviceOutofLineException {
        logger.debug("ble connect");
        // Only a first connection marks the callback ready; a reconnect leaves that flag alone.
        if (!isReconnect && gattCallback != null) {
            gattCallback.setReady(true);
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // With the adapter off, the method fails before any GATT work or cleanup.
        if (!bluetoothAdapter.isEnabled()) {
            throw new DeviceOutofLineException("bluetooth is not enabled!");
        }

        BluetoothDevice server = connParams.getDevice();

        // 每次连接都新建回调
        gattCallback = new BleGattCallback(connectionStateListener);
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        gattCallback.setConnected(false);
        // connectGatt is called while holding the lock. The discovery callback must take the same
        // lock to notify, so its notifyAll cannot come before wait starts.
        synchronized (lock) {
            gatt = server.connectGatt(context, false, gattCallback);
            try {
                // Returns on notifyAll or after the connect timeout, which is at least 5000 ms. An
                // interrupt is only printed, and the flag checks below still run.
                lock.wait(connParams.getConnectTimeout());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // All four flags must be true: link up, services found, both characteristics present, and
        // notifications enabled.
        if (isConnected()) {
            try {
                // There is a fixed 500 ms pause before the ready flag is cleared and the channel
                // is built.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // After this, a later connection event takes the notifyConnectionLost and reconnect
            // branch in the listener above.
            gattCallback.setReady(false);
            bleConnection = new BleChannel(connectCallback, gattCallback, gatt,
                    connParams);
            return bleConnection;
        } else {
            String msg;
            // The message names the first failed stage in order. For example, if the link is up
            // and services were found but a characteristic is missing, it is "ble found
            // characteristic fail".
            if (!gattCallback.isConnected()) {
                msg = "ble connect fail";
            } else if (!serviceDiscovered) {
                msg = "ble discover service fail";
            } else if (!characteristicFound) {
                msg = "ble found characteristic fail";
            } else if (!notificationEnabled) {
                msg = "ble enable notification fail";
            } else {
                msg = "ble occur unknown exception";
            }
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            gattCallback.setConnected(false);
            System.out.println(msg);
            throw new DeviceOutofLineException(msg);
        }
    }

    /**
     * 设置好蓝牙连接参数和状态后，调用真正的蓝牙连接方法
     *
     * @throws DeviceOutofLineException
     */
    private DeviceConnection prepareConnect() throws DeviceOutofLineException {
        // The connection-change notifier is copied here, so setConnChangeCallback on the
        // parameters must come before connect to have any effect.
        connParams.setBleCheckUuidCallback(checkUuidCallback);
        connChangeCallback = connParams.getBleConnChangeCallback();
        return connect(false);
    }

    /**
     * 蓝牙连接断开后，进行重连
     */
    private void autoReconnect() {
        // A reconnect needs auto reconnect enabled, a callback that is neither connected nor
        // ready, and no loop already running.
        if (connParams != null && connParams.isAutoReconnect()
                && !gattCallback.isConnected() && !gattCallback.isReady() && !reconnecting) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reconnecting = true;
                    long timer = 0;

                    // Trace with a 10000 ms interval: timer starts at 0, so the first attempt runs
                    // at once and sets timer to 10000. After a failure, each 500 ms poll takes off
                    // 500, so the next attempt comes 20 polls later, plus the time each attempt
                    // waits.
                    while (!gattCallback.isConnected() && !gattCallback.isReady()) {
                        if (timer <= 0) {
                            timer = connParams.getReconnectInterval();
                            try {
                                connect(true);
                                // A successful attempt ends the loop. An IllegalArgumentException
                                // also ends it, while other exceptions are printed and retried.
                                break;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            timer -= DEFAULT_POLL_INTERVAL;
                        }

                        try {
                            Thread.sleep(DEFAULT_POLL_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    reconnecting = false;
                }
            }).start();
        }
    }

    /**
     * @see DeviceConnector#connect(Context, DeviceConnParams)
     */
    @Override
    public DeviceConnection connect(Context context,
                                                     DeviceConnParams connParams) throws Exception {
        if (connParams == null) {
            throw new IllegalArgumentException(
                    "DeviceConnParams can not be null");
        }
        this.context = context;
        // Only BLE_V100 parameters are accepted and cast to BleConnParams; any other type throws
        // NotSupportedConnTypeException.
        switch (connParams.getConnectType()) {
            case BLE_V100:
                this.connParams = (BleConnParams) connParams;
                prepareConnect();
                // Returns the channel the private connect stored, since prepareConnect's own
                // return value is ignored.
                return bleConnection;
            default:
                throw new NotSupportedConnTypeException(
                        connParams.getConnectType(), "not support:"
                        + connParams.getConnectType());
        }
    }

    /**
     * @see DeviceConnector#getSupportedConnTypes()
     */
    @Override
    public DeviceConnType[] getSupportedConnTypes() {
        return new DeviceConnType[]{DeviceConnType.BLE_V100};
    }

    public boolean isConnected() {
        // gattCallback must already exist, so this is only meaningful after a connect attempt has
        // begun.
        return gattCallback.isConnected() && serviceDiscovered
                && characteristicFound && notificationEnabled;
    }

}
