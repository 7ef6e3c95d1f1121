/*
 * Holds the settings for opening a BLE link to one remote device: the device, connect timeout,
 * reconnect flag and interval, and the UUIDs of a GATT service with its read and write
 * characteristics. Both constructors resolve the device from an address through the default
 * adapter and then run configure. Configure fills every field, so the three UUIDs are set to
 * defaults rather than left null. The lookup methods search a live BluetoothGatt with the stored
 * service UUID and return null when something is missing. The callback setters only store objects
 * for BleDeviceConnector to fetch while it connects.
 */
package com.newland.mtypex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.ble.gatt.BleSetUuidCallback;
import com.newland.mtypex.ble.gatt.BleCheckUuidCallback;
import com.newland.mtypex.bluetooth.adapter.BleConnChangeNotifier;
import com.newland.mtypex.bluetooth.adapter.listener.BleConnStateListener;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 基于BLE构建连接的参数信息
 */
public class BleConnParams implements DeviceConnParams {
    // 缺省的连接超时，单位毫秒，5s
    private static final long DEFAULT_CONNECT_TIMEOUT = 5000;
    // 缺省的重连间隔，单位毫秒，10s
    private static final long DEFAULT_RECONNECT_INTERVAL = 10000;
    // 缺省的GATT Service的UUID
    private static final UUID DEFAULT_SERVICE_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    // 缺省的可读Characteristic的UUID
    private static final UUID DEFAULT_READ_CHARACTERISTIC_UUID = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    // 缺省的可写Characteristic的UUID
    private static final UUID DEFAULT_WRITE_CHARACTERISTIC_UUID = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");

    /**
     * Used by the debug dump and by the lookups to log which step found nothing.
     */
    private final DeviceLogger logger = DeviceLoggerFactory.getLogger(BleConnParams.class);
    private BluetoothDevice device;// 蓝牙设备
    private long connectTimeout;// 连接超时，单位毫秒
    private boolean autoReconnect;// 断线后是否自动重连
    private long reconnectInterval;// 断线后重连间隔，单位毫秒
    private UUID serviceUuid;// GATT Service的UUID
    private UUID readCharacteristicUuid;// 可读Characteristic的UUID
    private UUID writeCharacteristicUuid;// 可写Characteristic的UUID
    /**
     * BleDeviceConnector reads this after service discovery. When it is true and a set-UUID
     * callback exists, the service UUIDs are handed to that callback instead of being checked.
     */
    private boolean setUuidWhenConnect = false;
    /**
     * Stored together with the flag above by setUuidWhenConnect, and receives the UUID lists and
     * per-step check results.
     */
    private BleSetUuidCallback bleSetUuidCallback;
    /**
     * Filled in by BleDeviceConnector before it connects, so it is null until a connection attempt
     * starts.
     */
    private BleCheckUuidCallback bleCheckUuidCallback;
    /**
     * Built from a listener in setConnChangeCallback; the connector copies this reference when a
     * connection starts.
     */
    private BleConnChangeNotifier bleConnChangeCallback;

    public BleConnParams(String deviceAddress) {
        // The address is resolved before configure runs. Android's getRemoteDevice rejects a
        // malformed address with IllegalArgumentException.
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
        // Uses a 5000 ms timeout, no auto reconnect and the 10000 ms default interval.
        this.configure(device, DEFAULT_CONNECT_TIMEOUT, false, DEFAULT_RECONNECT_INTERVAL);

    }

    /**
     * 构造蓝牙连接参数，使用默认的UUID，不会自动重连
     *
     * @param deviceAddress
     * @param connectTimeout
     */
    public BleConnParams(String deviceAddress, long connectTimeout) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
        // The timeout still goes through setConnectTimeout, so 3000 becomes 5000 while 8000 is
        // kept.
        this.configure(device, connectTimeout, false, DEFAULT_RECONNECT_INTERVAL);
    }

    /**
     * 设置device
     *
     * @param device
     * @throws IllegalArgumentException 当device为null时
     */
    private void setDevice(BluetoothDevice device) throws IllegalArgumentException {
        // Rejecting null here means getDevice never returns null after construction.
        if (device == null) {
            throw new IllegalArgumentException("server device can not be null");
        }
        this.device = device;
    }

    /**
     * 设置device,超时时间等参数
     *
     * @param device
     * @param connectTimeout
     * @param autoReconnect
     * @param reconnectInterval
     * @throws IllegalArgumentException
     */
    private void configure(BluetoothDevice device, long connectTimeout,
                           boolean autoReconnect, long reconnectInterval)
            throws IllegalArgumentException {
        // The device is checked first, so a null device throws before any other field is changed.
        setDevice(device);
        setConnectTimeout(connectTimeout);
        setReconnect(autoReconnect, reconnectInterval);

        // Passing null selects the default UUIDs. Because configure runs in the constructors,
        // custom UUIDs must be set after construction or they are replaced.
        setServiceUuid(null);
        setReadCharacteristicUuid(null);
        setWriteCharacteristicUuid(null);
    }

    /**
     * 打印所有characteristic
     *
     * @param bluetoothGatt
     */
    public void debugAllServiceAndCharacteristic(BluetoothGatt bluetoothGatt) {
        // Only writes a debug log of every service and its characteristics and changes no state.
        List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
        if (gattServices == null || gattServices.size() == 0) {
            logger.debug("ble has no service");
            return;
        }

        // Each service is logged with its index and UUID. Each characteristic is logged with its
        // UUID and its properties and permissions as raw integers.
        for (int i = 0; i < gattServices.size(); i++) {
            BluetoothGattService bluetoothGattService = gattServices.get(i);

            logger.debug("service_" + i + " : " + bluetoothGattService.getUuid().toString());

            List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService
                    .getCharacteristics();

            if (bluetoothGattCharacteristics != null
                    && bluetoothGattCharacteristics.size() > 0) {
                for (int j = 0; j < bluetoothGattCharacteristics.size(); j++) {
                    BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattCharacteristics
                            .get(j);

                    logger.debug("characteristic_"
                            + j
                            + " : "
                            + bluetoothGattCharacteristic.getUuid()
                            .toString()
                            + ", "
                            + bluetoothGattCharacteristic.getProperties()
                            + ", "
                            + bluetoothGattCharacteristic.getPermissions());
                }
            } else {
                logger.debug("service_" + i + " has no characteristic");
            }
        }
    }

    public BleCheckUuidCallback getBleCheckUuidCallback() {
        return bleCheckUuidCallback;
    }

    public BleConnChangeNotifier getBleConnChangeCallback() {
        return bleConnChangeCallback;
    }

    public BleSetUuidCallback getBleSetUuidCallback() {
        return bleSetUuidCallback;
    }

    /**
     * @param bluetoothGatt
     * @param isRead 为true时取可读Characteristic，否则取可写Characteristic
     * @return 找不到时返回null
     */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic(BluetoothGatt bluetoothGatt, boolean isRead) {
        // Each lookup step returns null on failure after logging which one failed: no gatt, no
        // service, or no characteristic.
        if (bluetoothGatt == null) {
            logger.debug("bluetoothGatt is null");
            return null;
        }

        // Always searches by the stored service UUID, so a failed setServiceUuid call leaves the
        // earlier UUID in use.
        BluetoothGattService gattService = bluetoothGatt.getService(serviceUuid);
        if (gattService == null) {
            logger.debug("gattService not found " + serviceUuid.toString());
            return null;
        }

        // isRead picks which stored characteristic UUID to look up in the service found above.
        UUID characteristicUuid = isRead ? readCharacteristicUuid
                : writeCharacteristicUuid;
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristicUuid);
        if (gattCharacteristic == null) {
            logger.debug("gattCharacteristic not found " + characteristicUuid.toString());
            return null;
        }

        return gattCharacteristic;
    }

    public String[] getBluetoothGattCharacteristicUuids(
            BluetoothGatt bluetoothGatt) {
        String[] array = null;

        // bluetoothGatt must be non-null here. The result is null when the configured service is
        // absent or has no characteristics.
        BluetoothGattService gattService = bluetoothGatt
                .getService(serviceUuid);
        if (gattService == null) {
            return null;
        }

        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = gattService
                .getCharacteristics();

        if (bluetoothGattCharacteristics != null
                && bluetoothGattCharacteristics.size() != 0) {
            // The array keeps the order of the service's characteristic list and holds one UUID
            // string per characteristic.
            array = new String[bluetoothGattCharacteristics.size()];
            for (int i = 0; i < bluetoothGattCharacteristics.size(); i++) {
                array[i] = bluetoothGattCharacteristics.get(i).getUuid()
                        .toString();
            }
        }

        return array;
    }

    public String[] getBluetoothGattServiceUuids(BluetoothGatt bluetoothGatt) {
        String[] array = null;

        // The result is null and logged when the gatt lists no services; otherwise it holds one
        // UUID string per service.
        List<BluetoothGattService> bluetoothGattServices = bluetoothGatt
                .getServices();

        if (bluetoothGattServices != null && bluetoothGattServices.size() != 0) {
            array = new String[bluetoothGattServices.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = bluetoothGattServices.get(i).getUuid().toString();
            }
        } else {
            logger.debug("ble has no service");
        }

        return array;
    }

    /**
     * @return 连接超时，单位毫秒
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public DeviceConnType getConnectType() {
        // Fixed type; BleDeviceConnector accepts these parameters only under this value.
        return DeviceConnType.BLE_V100;
    }

    /**
     * @return 蓝牙连接所维系的蓝牙设备
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Always returns null; no key-value parameters are kept.
     */
    @Override
    public String getParam(String key) {
        // 此处无实现
        return null;
    }

    @Override
    public Set<String> getParamKeys() {
        // 此处无实现
        return null;
    }

    /**
     * @return 返回 可读Characteristic的UUID
     */
    public UUID getReadCharacteristicUuid() {
        return readCharacteristicUuid;
    }

    /**
     * @return 重连间隔，单位毫秒
     */
    public long getReconnectInterval() {
        return reconnectInterval;
    }

    /**
     * @return 返回serviceUuid
     */
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    /**
     * @return 返回 可写Characteristic的UUID
     */
    public UUID getWriteCharacteristicUuid() {
        return writeCharacteristicUuid;
    }

    /**
     * @return 返回断线后是否自动重连
     */
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    /**
     * @return the setUuidWhenConnect
     */
    public boolean isSetUuidWhenConnect() {
        return setUuidWhenConnect;
    }

    public void setBleCheckUuidCallback(
            BleCheckUuidCallback bleCheckUuidCallback) {
        this.bleCheckUuidCallback = bleCheckUuidCallback;
    }

    public void setConnChangeCallback(BleConnStateListener bleConnStateListener) {
        // Each call wraps the listener in a new notifier and replaces the previous one. The
        // connector reads it when a connection starts, so it must be set before connecting.
        this.bleConnChangeCallback = new BleConnChangeNotifier(bleConnStateListener);
    }

    /**
     * 设置连接超时时间，不大于5s时使用缺省值
     *
     * @param millis 连接超时，单位毫秒
     */
    public void setConnectTimeout(long millis) {
        // The result is never below 5000 ms. For example, 0 and 5000 both give 5000, and 7000 is
        // kept.
        if (millis > 5000) {
            this.connectTimeout = millis;
        } else {
            this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        }
    }

    /**
     * 设置可读Characteristic的UUID
     *
     * @param readCharacteristic 为null时使用缺省值
     * @return UUID格式错误时返回false
     */
    public boolean setReadCharacteristicUuid(String readCharacteristic) {
        // Null selects the default. A string that UUID.fromString rejects leaves the previous
        // value in place and returns false.
        if (readCharacteristic == null) {
            this.readCharacteristicUuid = DEFAULT_READ_CHARACTERISTIC_UUID;
        } else {
            try {
                this.readCharacteristicUuid = UUID
                        .fromString(readCharacteristic);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * 设置当连接断开时，是否自动进行重连
     *
     * @param autoReconnect     是否自动重连
     * @param reconnectInterval 重连间隔，单位毫秒，不大于1时使用缺省值10s
     */
    public void setReconnect(boolean autoReconnect, long reconnectInterval) {
        this.autoReconnect = autoReconnect;
        // Any interval above 1 ms is kept as given, even 2 ms. Values of 1, 0 or below become the
        // 10000 ms default. The flag is stored either way.
        if (reconnectInterval > 1) {
            this.reconnectInterval = reconnectInterval;
        } else {
            this.reconnectInterval = DEFAULT_RECONNECT_INTERVAL;
        }
    }

    /**
     * 设置serviceUuid
     *
     * @param serviceUuid 为null时使用缺省值
     * @return UUID格式错误时返回false
     */
    public boolean setServiceUuid(String serviceUuid) {
        // Same rule as the characteristic setters: null means default, and an unparsable string
        // keeps the old value and returns false.
        if (serviceUuid == null) {
            this.serviceUuid = DEFAULT_SERVICE_UUID;
        } else {
            try {
                this.serviceUuid = UUID.fromString(serviceUuid);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * @param setUuidWhenConnect the setUuidWhenConnect to set
     * @param callback
     */
    public void setUuidWhenConnect(boolean setUuidWhenConnect,
                                   BleSetUuidCallback callback) {
        // The flag and callback are stored as given. A true flag with a null callback makes the
        // connector run its own UUID check instead.
        this.setUuidWhenConnect = setUuidWhenConnect;
        this.bleSetUuidCallback = callback;
    }

    /**
     * 设置可写Characteristic的UUID
     *
     * @param writeCharacteristic 为null时使用缺省值
     * @return UUID格式错误时返回false
     */
    public boolean setWriteCharacteristicUuid(String writeCharacteristic) {
        // Null selects the default write UUID. A parse failure keeps the old value and returns
        // false.
        if (writeCharacteristic == null) {
            this.writeCharacteristicUuid = DEFAULT_WRITE_CHARACTERISTIC_UUID;
        } else {
            try {
                this.writeCharacteristicUuid = UUID
                        .fromString(writeCharacteristic);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
