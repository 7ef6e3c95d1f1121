/*
 * Drives one Bluetooth Low Energy link through the platform GATT API. It scans and reports each
 * new device once per search, connects to an address, then picks a write characteristic and a
 * notify characteristic once services are discovered, moving raw byte frames both ways. One
 * eagerly created instance holds the adapter, the open BluetoothGatt, both characteristics and an
 * MBLEListenerInfo whose listeners it calls. initBluetooth must succeed before searching or
 * connecting. Success is signalled only after service discovery. write blocks its caller until the
 * write callback sets a shared volatile flag or retries run out.
 */
package com.yy.jwlib.bluetooth.manage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.model.ListenerModel;
import com.example.jwlib.utils.DelayedUtils;
import com.example.jwlib.utils.LogUtils;
import com.yy.jwlib.bluetooth.listener.MBLEListenerInfo;

import java.util.ArrayList;
import java.util.List;

public class BLEManage {
    public static final String TAG = "BLEManage";
    /**
     * Eager singleton: every caller shares the same adapter, GATT handle, characteristics and
     * listeners.
     */
    private static BLEManage bleManage = new BLEManage();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothManager mBluetoothManager;
    /**
     * RxChar is the characteristic write and writeB send to, and TxChar is the one whose
     * notifications are forwarded. Both are set in showDeviceUUID and stay null until services are
     * discovered.
     */
    private BluetoothGattCharacteristic TxChar, RxChar; //用于收和发
    private DeviceInfo devInfo;
    private Context context;
    /**
     * Passed to onConnectSucc with each received frame and stored in every DeviceInfo built during
     * scanning.
     */
    public static final int ID = 20;

    private BLEManage() {
    }

    public static BLEManage getInstance() {
        return bleManage;
    }

    /**
     * 初始化蓝牙
     */
    public boolean initBluetooth(Context context) {
        // Starts true and drops to false when the system gives no BluetoothManager or the manager
        // has no adapter; the manager is cached across repeated calls, but the context is replaced
        // each time.
        boolean flag = true;
        this.context = context;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (mBluetoothManager == null) {
            flag = false;
        } else {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * 设置接收数据监听事件
     */
    public void setReceiveDataListener(ListenerModel.ReceiveDataListener rdl) {
        // The listener is read from the shared holder on each notification, so it can be replaced
        // at any time, even while connected.
        getMListenerInfo().mReceiveDataListener = rdl;
    }

    /**
     * 搜索BLE蓝牙设备
     *
     * @param dsl     监听器
     * @param timeout 搜索时间
     */
    public void searchDevice(ListenerModel.DeviceSearchListener dsl, long timeout) {
        // The listener is stored even when Bluetooth is off; then no scan starts, no timeout is
        // posted and discoverComplete is never called. mBluetoothAdapter is dereferenced, so
        // initBluetooth must have set it.
        getMListenerInfo().mDeviceSearchListener = dsl;
        if (mBluetoothAdapter.isEnabled()) {
            scanLeDevice(true, timeout);
        }
    }


    /**
     * 停止搜索设备
     */
    public void stopSearchDev() {
        // Runs both from the timeout posted by scanLeDevice and when called directly; removing the
        // pending runnable first keeps the timeout from reporting discoverComplete a second time.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mBluetoothAdapter.cancelDiscovery();
        if (getMListenerInfo().mDeviceSearchListener != null) {
            getMListenerInfo().mDeviceSearchListener.discoverComplete();
        }
    }

    /**
     * 连接设备
     *
     * @param devInfo  设备信息
     * @param listener 连接监听器
     */
    public boolean connectDevice(DeviceInfo devInfo, ListenerModel.ConnectDeviceListener listener) {
        // A true result only means connectGatt was issued. The outcome arrives later, through
        // onConnectSucc after service discovery or onLoseConnect on disconnection.
        getMListenerInfo().mConnectDeviceListener = listener;
        boolean flag = false;
        if (connect(devInfo.getIdentifier())) {
            // Kept for onLoseConnect; it is replaced only when connect returned true, so a failed
            // attempt leaves the previous device's info in place.
            this.devInfo = new DeviceInfo(devInfo.getName(), devInfo.getIdentifier(), devInfo.getRssi());
            flag = true;
        }
        return flag;
    }

    //写入是否得到响应
    private volatile boolean isWriteSucc = false;

    //写命令（不带命令响应）
    public void writeB(byte[] sendBuf) {
        // Sends once without clearing or waiting on isWriteSucc, and does nothing before services
        // are discovered or after release.
        if (RxChar != null && mBluetoothGatt != null) {
            RxChar.setValue(sendBuf);
            mBluetoothGatt.writeCharacteristic(RxChar);
        }
    }

    //写命令（带命令响应）：0 发送成功  -1未连接 -2未收到响应
    public int write(byte[] sendBuf) {
        if (RxChar != null && mBluetoothGatt != null) {
            RxChar.setValue(sendBuf);
            // Cleared before the write goes out so that an acknowledgement left over from an
            // earlier write cannot end this wait.
            isWriteSucc = false;
            mBluetoothGatt.writeCharacteristic(RxChar);
            LogUtils.LOG(TAG, "发送的数据：" + LogUtils.byte2HexString(sendBuf, " "));
            // Blocks the calling thread, polling every 10 ms. Each 1000 ms window without
            // acknowledgement resends the same bytes, at most twice, so up to three writes go out
            // and the wait ends after about three seconds.
            int resendCount = 2;
            DelayedUtils delayed = new DelayedUtils();
            delayed.setEffective(1);
            delayed.startWatchdogTimer(1000);
            // Trace with no acknowledgement: at 1000 ms resendCount goes from 2 to 1 and a resend
            // goes out, at 2000 ms from 1 to 0 with another resend, and at 3000 ms it reaches -1
            // and the loop breaks, returning -2.
            while (resendCount >= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                if (delayed.isDelayStop()) {
                    resendCount--;
                    if (resendCount < 0) {
                        break;
                    }
                    // Resends the value RxChar already holds from the setValue above.
                    mBluetoothGatt.writeCharacteristic(RxChar);
                    LogUtils.LOG(TAG, "发送的数据：" + LogUtils.byte2HexString(sendBuf, " "));
                    delayed.startWatchdogTimer(1000);
                }
                if (isWriteSucc) {
                    break;
                } else {
                    continue;
                }
            }
            return isWriteSucc ? 0 : -2;
        }
        return -1;
    }

    /**
     * Only closes and drops the GATT handle; nothing here calls the connection listener.
     */
    public void cancel() {
        releaseBlue();
    }

    /**
     * 释放蓝牙资源
     */
    private void releaseBlue() {
        // The null check lets release run repeatedly. Closing before nulling means connect never
        // leaves an old handle open when it replaces it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 连接
     */
    private boolean connect(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, so only a null
        // address is filtered here.
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        LogUtils.showMessage("connect   0");
        if (device == null) {
            LogUtils.showMessage("connect   1");
            return false;
        }
        LogUtils.showMessage("connect   2");
        // Any previous handle is closed first, so at most one GATT client is held. autoConnect
        // false requests a direct connection attempt.
        releaseBlue();
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);

        return true;

    }

    /**
     * 显示设备所有UUID
     */
    private void showDeviceUUID(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt != null) {
            List<BluetoothGattService> services = mBluetoothGatt.getServices();
            if (services == null) {

                LogUtils.showMessage("showDeviceUUID", "services == null");
                return;
            }
            // Walks every characteristic of every service, logging its property bits. The logged i
            // is the service index, not the characteristic index.
            for (int i = 0; i < services.size(); i++) {
                List<BluetoothGattCharacteristic> chara = services.get(i).getCharacteristics();
                for (int j = 0; j < chara.size(); j++) {
                    int type = chara.get(j).getProperties();
                    LogUtils.showMessage("showDeviceUUID", type);
                    if ((type & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        LogUtils.showMessage("showDeviceUUID", "uuid可读+i:" + i);
                    }
                    if ((type & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        LogUtils.showMessage("showDeviceUUID", "uuid通知属性+i:" + i);
                    }

                    if ((type & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                        LogUtils.showMessage("showDeviceUUID", "uuid可写+i:" + i);
                    }

                    // Matching uses the exact property value, so a characteristic with any extra
                    // property bit is skipped, and when several match, the last one visited wins.
                    if (type == 12) {
                        RxChar = services.get(i).getCharacteristics().get(j);
                    } else if (type == 16) {
                        TxChar = services.get(i).getCharacteristics().get(j);
                        // Notifications are enabled as soon as the receive characteristic is
                        // found, before onConnectSucc is reported.
                        setCharacteristicNotification(TxChar, true);
                    }
                }
            }
        }

    }

    /**
     * 设置读取通知属性
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Does nothing without an adapter or an open GATT handle.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        // Enabling notification locally only routes incoming values to onCharacteristicChanged;
        // the descriptor write below tells the remote side to start sending.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();

        // Only the client configuration descriptor (0x2902) receives ENABLE_NOTIFICATION_VALUE.
        for (BluetoothGattDescriptor dp : descriptors) {
            if (!"00002902-0000-1000-8000-00805f9b34fb".equals(dp.getUuid().toString())) {
                continue;
            }
            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(dp);
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // 判断是否已经搜索到设备
            if (!unpairedDev.contains(device)) {
                // De-duplication relies on BluetoothDevice equality by address, so a device whose
                // advertisements repeat during a search is reported only once.
                LogUtils.LOG("device", "添加设备Address:" + device.getAddress() + "  Name:" + device.getName());
                // 添加到当前unpairedDev
                unpairedDev.add(device);
                String name = device.getName();
                String identifier = device.getAddress();
                LogUtils.showMessage("identifier", identifier);
                LogUtils.showMessage("name", name);
                // Assumes searchDevice registered a non-null search listener; each reported
                // DeviceInfo carries ID.
                getMListenerInfo().mDeviceSearchListener.discoverOneDevice(new DeviceInfo(name,
                        identifier, rssi, BLEManage.ID));
            }
        }
    };
    /**
     * Created with no explicit Looper, so the thread that first loads BLEManage must have one, and
     * the timeout runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Keeps the pending timeout task so that a new search or stopSearchDev can cancel it.
     */
    private Runnable runnable = null;

    //扫描蓝牙设备
    private void scanLeDevice(final boolean enable, long timeout) {
        if (enable) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    stopSearchDev();
                }
            };
            // Clearing the list means a new search reports again the devices already seen in an
            // earlier one.
            unpairedDev.clear();
            // Example: searchDevice(dsl, 10000) scans for ten seconds, then stopSearchDev stops
            // the scan and calls discoverComplete.
            handler.postDelayed(runnable, timeout);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Devices seen in the current search, filled by the scan callback and cleared by scanLeDevice.
     */
    private List<BluetoothDevice> unpairedDev = new ArrayList<BluetoothDevice>();

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.showMessage("onConnectionStateChange   1");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.showMessage("onConnectionStateChange   2");
                // Discovery runs on the stored handle; connection success is reported from
                // onServicesDiscovered, not here.
                if (mBluetoothGatt.discoverServices()) {
                    LogUtils.showMessage("连接正常");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 连接断开
                releaseBlue();
                // After release, write returns -1 and writeB does nothing until a new connect.
                // onLoseConnect receives -151 and the last stored devInfo.
                LogUtils.showMessage("mGattCallback断开连接");
                // 连接断开回调
                if (getMListenerInfo().mConnectDeviceListener != null) {
                    getMListenerInfo().mConnectDeviceListener.onLoseConnect(-151, devInfo);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Reads are only logged; no listener receives them.
            byte[] temp = characteristic.getValue();
            for (byte s : temp) {
                LogUtils.showMessage("TxChar", Integer.toHexString(s));
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            // Only a success status ends write's wait. Any other status leaves the flag false, so
            // write keeps resending.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                isWriteSucc = true;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            LogUtils.LOG(TAG, "收到的数据：" + LogUtils.byte2HexString(characteristic.getValue(), " "));
            // Only notifications from TxChar are forwarded, with ID and the raw value.
            if (characteristic.getUuid().equals(TxChar.getUuid())) {
                // 接收数据回调
                if (getMListenerInfo().mReceiveDataListener != null) {
                    getMListenerInfo().mReceiveDataListener.onConnectSucc(ID, characteristic.getValue());
                }

            }
        }

        //发现蓝牙服务
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtils.showMessage("查找Service是否成功 status:" + status);
            // A failed discovery reports nothing, so connectDevice's caller gets neither success
            // nor loss until a disconnect occurs.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                showDeviceUUID(mBluetoothGatt);
                // 连接成功回调
                if (getMListenerInfo().mConnectDeviceListener != null) {
                    getMListenerInfo().mConnectDeviceListener.onConnectSucc();
                }
            }
        }
    };

    /**
     * Creates the holder lazily on first use, so listeners can be set even before initBluetooth.
     */
    MBLEListenerInfo getMListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new MBLEListenerInfo();
        return mListenerInfo;
    }

    private MBLEListenerInfo mListenerInfo;

}
