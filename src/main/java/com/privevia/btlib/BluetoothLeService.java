/*
 * Runs a bound Android service that scans for BLE devices, connects to one, picks a protocol from
 * the GATT services the device offers, and moves bytes between that protocol and the device.
 * initialize() must succeed first, because scanning and connecting use bluetoothAdapter. A scan
 * either connects to a matching device or reports every device it finds, and gattCallback drives
 * the rest: a connection triggers service discovery, then selectProtocol, enableNotification and
 * handleAuthProcess run in that order. Incoming notifications go to the protocol, which answers
 * through callbackListener. Writes that need a receipt share the static writeDone flag: writers
 * clear it, onCharacteristicWrite sets it, and waitWriteComplete polls it.
 */
package com.privevia.btlib;

import android.annotation.TargetApi;
import android.app.Service;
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
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;

import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.btlib.protocol.BaseBleProtocol;
import com.privevia.btlib.protocol.JxProtocol;
import com.privevia.btlib.protocol.LegacyProtocol;
import com.privevia.btlib.protocol.WxProtocol;
import com.privevia.rechargesdk.log.BtFileLog;
import com.privevia.rechargesdk.manager.BoxDeviceManager;
import com.privevia.rechargesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@TargetApi(18)
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    private BluetoothManager bluetoothManager;
    /**
     * Set by initialize(). startScan and stopScan use it without a null check, so initialize()
     * must have returned true before either is called.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address used by the last connect() that opened a new GATT. A later connect() to the same
     * address reuses bluetoothGatt while that object is still open.
     */
    private String deviceAddress;
    /**
     * Current GATT client. close() sets it to null, after which writeCharacteristic and disconnect
     * do nothing until connect() opens a new one.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Starts at 0, the value of BluetoothProfile.STATE_DISCONNECTED. connect() sets CONNECTING,
     * and onConnectionStateChange sets CONNECTED or DISCONNECTED.
     */
    private int connectionState = 0;

    /**
     * Created on the looper of the thread that constructs the service. It only runs the scan
     * timeout that startScan posts.
     */
    private Handler handler = new Handler();

    /**
     * Chooses what onLeScan does with each new device: 1 matches against targetNames, 2 matches
     * against targetAddress, 3 broadcasts every device, and any other value only logs.
     */
    private int scanMode;

    /**
     * True between startScan and stopScan. The timeout runnable acts only while it is still true.
     */
    private boolean scanning;
    /**
     * Devices seen in the current scan, kept unique by address. It stays null until the first
     * named device arrives and is cleared by stopScan, so the timeout treats null as nothing
     * found.
     */
    private List<BluetoothDevice> foundDevices;

    //扫描模式为名字扫描的时候识别替换
    private List<String> targetNames;

    //扫描模式为地址扫描的时候识别替换
    private String targetAddress;

    //当前连接的设备
    private BluetoothDevice remoteDevice;

    //服务回调接口
    private BtServiceCallBackListener callbackListener = new BtServiceCallBackListener() {

        // Handed to the protocol through init in selectProtocol. The receive callbacks turn bytes
        // into upper-case hex and broadcast them: ACTION_ALL_DATA_AVAILABLE_HG here and
        // ACTION_DATA_AVAILABLE_HG below.
        @Override
        public void onRecvAllDataSuccess(byte[] data) {
            String value = HexCodec.toHex(data).toUpperCase();
            broadcastData(BtConfig.ACTION_ALL_DATA_AVAILABLE_HG, value);
        }

        @Override
        public void onRecvDataSuccess(byte[] data) {
            String value = HexCodec.toHex(data).toUpperCase();
            broadcastData(BtConfig.ACTION_DATA_AVAILABLE_HG, value);
        }

        //写数据到蓝牙公共方法
        @Override
        public void onWriteCharacteristic(final byte[] data) {
            // Each write callback runs on a new thread, so the caller is never held by the receipt
            // waits of up to 2 seconds per packet in writeCharacteristics and sendBatchGroups.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    writeCharacteristic(HexCodec.toHex(data));
                }
            }).start();

        }

        //写数据到蓝牙公共方法
        @Override
        public void onWriteCharacteristics(final List<byte[]> data) {
            // writeCharacteristics waits for a receipt after every packet except the last.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    writeCharacteristics(data);
                }
            }).start();

        }

        //发送批次组到蓝牙
        @Override
        public void onWriteCharacteristicss(final List<List<byte[]>> data) {
            // sendBatchGroups waits after every packet and abandons all remaining groups at the
            // first timeout.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendBatchGroups(data);
                }
            }).start();

        }
    };

    /* ============定义ble的协议==================*/
    private BaseBleProtocol protocol;

    /**
     * Shared by every writer: it is cleared before each write that needs a receipt and set by
     * onCharacteristicWrite, and waitWriteComplete polls it.
     */
    public static boolean writeDone = false;
    //接收到数据时候的时间
    public static long lastRecvTime = 0;

    // 断连后，尝试重连次数。固定可重试3次。
    private int repeatConnectCount = 0;
    // 是否允许重试。
    private boolean allowRepeatConnect = false;


    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // A successful connect resets the retry counter and turns retries off, so only disconnects
        // before a connection succeeds are retried, unless setAllowRepeatConnect(true) is called
        // again. A disconnect first tries retryConnect, and ACTION_GATT_DISCONNECTED_HG is
        // broadcast only when no retry was started.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.i(TAG, "status:" + status + ",newState:" + newState);
            //连接失败重连
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                repeatConnectCount = 0;
                allowRepeatConnect = false;
                connectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastAction(BtConfig.ACTION_GATT_CONNECTED_HG);
                LogUtil.i(TAG, "Connected to GATT server.");
                BtFileLog.logInstance().addNormalLog("Connected to GATT server.");
                // Attempts to discover services after successful connection.
                if (bluetoothGatt != null) {
                    //用回调的方式发现服务
                    LogUtil.i(TAG, "Attempting to start service discovery:" +
                            bluetoothGatt.discoverServices());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //如果允许重连
                boolean repeatConnect = retryConnect();
                // 如果没有重试 或者重试3次不成功，才广播断开连接消息。
                if (!repeatConnect) {
                    // The counter and the permission are both reset, so the next session starts
                    // from zero retries with retries off.
                    repeatConnectCount = 0;
                    allowRepeatConnect = false;
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    BtFileLog.logInstance().addNormalLog("Disconnected from GATT server.");
                    LogUtil.i(TAG, "Disconnected from GATT server.");
                    broadcastAction(BtConfig.ACTION_GATT_DISCONNECTED_HG);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            LogUtil.d(TAG, "onServicesDiscovered");

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // This broadcast goes out before protocol selection, so receivers learn of the
                // discovery even when no protocol matches.
                broadcastData(BtConfig.ACTION_GATT_SERVICES_DISCOVERED_HG, gatt.getDevice());
                //如果服务发现成功，那么开始进行业务处理...
                //判定设备蓝牙属于什么区域
                try {
                    // selectProtocol must set protocol before enableNotification and the writes
                    // can look up its UUIDs. Its exception is caught here and leaves protocol
                    // null, so enableNotification returns early and handleAuthProcess disconnects.
                    selectProtocol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //打开接收通知
                enableNotification();
                //开始业务处理
                handleAuthProcess(gatt.getDevice());

            } else {
                LogUtil.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LogUtil.d(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtil.d(TAG, "onDescriptorWrite=" + HexCodec.toHex(descriptor.getValue()));
            // Only the Legacy and Jx protocols get ACTION_Descriptor_Write. The check reads the
            // factory's static current protocol, not the protocol field.
            if (ProtocolFactory.getCurrentProtocol() instanceof LegacyProtocol || ProtocolFactory.getCurrentProtocol() instanceof JxProtocol) {
                broadcastData(BtConfig.ACTION_Descriptor_Write, gatt.getDevice());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.d(TAG, "onCharacteristicRead");
            // A successful read broadcasts the characteristic itself as a Parcelable extra;
            // notifications take a different path, through the protocol.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(BtConfig.ACTION_DATA_AVAILABLE_HG, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // toHex returns null for an empty value, which skips the logging, but writeDone is
            // still set below.
            String value = HexCodec.toHex(characteristic.getValue());
            if (value != null) {
                if (BtConfig.logEnabled) {
                    BtFileLog.logInstance().addNormalLog("bt wx send:" + value.toUpperCase());
                }
                LogUtil.d(TAG, "onCharacteristicWrite=" + value.toUpperCase());
            }

            // Set whatever the status is, so waitWriteComplete counts any write callback as a
            // receipt.
            writeDone = true;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (BtConfig.logEnabled && HexCodec.toHex(characteristic.getValue()) != null) {
                BtFileLog.logInstance().addNormalLog("bt wx recv:" + HexCodec.toHex(characteristic.getValue()).toUpperCase());
            }
            LogUtil.d(TAG, "onCharacteristicChanged=" + HexCodec.toHex(characteristic.getValue()));
            //记录接收到数据的最后时间
            lastRecvTime = System.currentTimeMillis();
            dispatchRecvData(characteristic);
        }
    };

    //处理认证的线程
    private void handleAuthProcess(final BluetoothDevice device) {

        LogUtil.d(TAG, "handleAuthProcess");

        // Runs on a new thread. If selectProtocol left no protocol, or its init reports failure,
        // the link is dropped through disconnect(); that result arrives in onConnectionStateChange
        // and may trigger a retry.
        new Thread(new Runnable() {

            @Override
            public void run() {
                //发送业务开始的广播去做业务
                if (protocol != null && protocol.isInitSuccess()) {
                    broadcastData(BtConfig.ACTION_GATT_BUSINESS_START_HG, device);
                } else {
                    disconnect();
                }

            }
        }).start();

    }


    /**
     * 分发蓝牙接收到的数据给各个协议单独处理
     */
    private void dispatchRecvData(BluetoothGattCharacteristic characteristic) {

        byte[] data = characteristic.getValue();

        // Null values, and any notification that arrives before selectProtocol has set a protocol,
        // are dropped.
        if (data == null || protocol == null) {
            return;
        }

        protocol.recvProtoProcess(data);
    }

    //****************************************************************************************************
    // 以下是ble的“私有”方法
    //****************************************************************************************************

    //激活特定的characteristic使之能自动（非自动）的通知改变 当返回数据时使用通知方式
    private void setCharacteristicNotify(BluetoothGattCharacteristic characteristic,
                                         boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // This only enables delivery on the phone side. enableNotification also writes the
        // descriptor so that the device starts sending.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }


    //广播数据到前台
    private void broadcastData(final String action, final Object data) {
        final Intent intent = new Intent(action);
        // A String goes in as a string extra. Every other object is cast to Parcelable, which
        // holds for the BluetoothDevice and BluetoothGattCharacteristic objects passed here; any
        // other type would throw ClassCastException.
        if (data instanceof String) {
            intent.putExtra(BtConfig.EXTRA_DATA_HG, (String) data);
        } else {
            intent.putExtra(BtConfig.EXTRA_DATA_HG, (Parcelable) data);
        }
        sendBroadcast(intent);
    }

    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * 检测是否已存在于list中
     */
    private boolean containsDevice(BluetoothDevice device) {
        boolean flag = false;
        // Linear search by address, because the same device is reported many times during one
        // scan.
        for (int i = 0; i < foundDevices.size(); i++) {
            if (device.getAddress().equals(foundDevices.get(i).getAddress())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 扫描监听
     * 原理: 在 scanning状态下，发现设备名或地址符合的，连接并停止扫描。
     */

    private boolean targetFound;
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices without a name are ignored in every scan mode, address mode included.
            if (device == null || device.getName() == null) {
                return;
            }
            //防止重复添加设备
            if (foundDevices == null) {
                // The first device of a scan creates the list. Later devices are added only if
                // their address is new, so each device is handled once per scan.
                foundDevices = new ArrayList<BluetoothDevice>();
                foundDevices.add(device);
            } else {
                if (containsDevice(device))
                    return;
                foundDevices.add(device);
            }


            //按扫描模式处理发现的设备
            switch (scanMode) {
                case 1:
                    handleNameMatch(device);
                    break;

                case 2:
                    handleAddressMatch(device);
                    break;

                case 3:
                    broadcastData(BtConfig.ACTION_FIND_DEVICE_HG, device);
                    break;
            }

            LogUtil.d(TAG, "found device:" + device.getAddress());

        }
    };

    /**
     * 处理“地址”扫描的模式的设备发现
     */
    private void handleAddressMatch(BluetoothDevice device) {

        if (device.getAddress().equals(targetAddress)) {
            // connect runs before stopScan because stopScan sets targetAddress to null.
            connect(targetAddress);
            stopScan();
            broadcastData(BtConfig.ACTION_FIND_DEVICE_HG, device);
        }
    }

    /**
     * 处理“名字”扫描的模式的设备发现
     */
    private void handleNameMatch(BluetoothDevice device) {
        if (targetNames != null) {
            //判断符合的
            for (int i = 0; i < targetNames.size(); i++) {
                // Exact, case-sensitive match. The first matching name connects and ends the scan.
                if (device.getName().equals(targetNames.get(i))) {
                    targetFound = true;
                    connect(device.getAddress());
                    stopScan();
                    broadcastData(BtConfig.ACTION_FIND_DEVICE_HG, device);
                    break;
                }
            }
        }
    }

    /**
     * 重连: 当发生断开连接的时候，如果能重连，就重连
     */
    private boolean retryConnect() {
        boolean repeatConnect = false;
        repeatConnectCount++;
        LogUtil.d(TAG, "isAllowRepeateConnect:" + allowRepeatConnect + ",repeateConnetcCount:" + repeatConnectCount);
        // The counter is increased before this test. With retries allowed and a count of 0,
        // disconnects 1, 2 and 3 are retried and the fourth is reported; for example, a count of 3
        // becomes 4 and no retry follows.
        if (allowRepeatConnect && repeatConnectCount <= 3) {
            LogUtil.d(TAG, "自动重连次数:" + repeatConnectCount);
            // 发起连接
            close();
            // The old GATT is closed before a new one is opened to remoteDevice, which connect()
            // stored. autoConnect false requests a direct connection.
            bluetoothGatt = remoteDevice.connectGatt(BluetoothLeService.this, false, gattCallback);
            repeatConnect = true;
        }
        return repeatConnect;
    }


    /**
     * ********************************公开接口方法区*****************************
     */

    @Override
    public IBinder onBind(Intent intent) {
        // Local binding only: clients call getService() on the returned LocalBinder.
        return binder;
    }

    /**
     * Unbinding closes the GATT, so a client that binds again must connect again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  In this particular example, close() is
        // invoked when the UI is disconnected from the Service.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 获取当前设备的GATT Service
     */
    private List<BluetoothGattService> getGattServices() {
        // Returns null when no GATT is open, and selectProtocol then throws.
        if (bluetoothGatt == null)
            return null;
        return bluetoothGatt.getServices();
    }

    //供上层使用的类
    public class LocalBinder extends Binder {

        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Clears all scan state, including targetAddress, targetNames and targetFound, and sets
        // scanning to false so a pending timeout does nothing. A caller that sets a target must do
        // so after calling this.
        LogUtil.d(TAG, "stopScan");
        scanning = false;
        targetNames = null;
        targetAddress = null;
        foundDevices = null;
        targetFound = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化协议
     * 通过设备支持的服务代号区别当前蓝牙设备属于哪个服务区
     *
     */
    private void selectProtocol() throws Exception {

        // Resets the mode to 1. ProtocolFactory.createProtocol sets it to 2 when it builds a Jx or
        // Wx protocol.
        ProtocolState.mode = 1;
        protocol = null;
        List<UUID> serviceUuids = new ArrayList<UUID>();

        List<BluetoothGattService> gattServices = getGattServices();
        //读取设备当前支持的服务代号
        if (gattServices != null) {
            for (BluetoothGattService gattService : gattServices) {
                LogUtil.i(TAG, "selectDeviceArea: " + gattService.getUuid().toString());
                serviceUuids.add(gattService.getUuid());
            }

            // Checked in priority order, so a device offering both the Jx and the Wx service gets
            // JxProtocol.
            if (serviceUuids.contains(JxProtocol.jxServiceUuid)) {

                protocol = ProtocolFactory.createProtocol(JxProtocol.jxServiceUuid);
            } else if (serviceUuids.contains(WxProtocol.serviceUuid2)) {

                protocol = ProtocolFactory.createProtocol(WxProtocol.serviceUuid2);
            } else if (serviceUuids.contains(LegacyProtocol.packetServiceUuid)) {

                protocol = ProtocolFactory.createProtocol(LegacyProtocol.packetServiceUuid);
            }

            // init hands over callbackListener, through which the protocol reports received data
            // and requests writes.
            if (protocol != null)
                protocol.init(callbackListener);
        }
        // Thrown to onServicesDiscovered, which catches it.
        if (protocol == null) {
            throw new Exception("BaseProtocol is null");
        }
    }


    /**
     * 在线(蓝牙)发送协议命令
     *
     */
    public String sendProtocolData(byte[] context) {
        // Returns an empty string when no protocol is selected and null when writeData returns
        // null. Otherwise it returns the upper-cased result, which is also appended to the shared
        // log info cause.
        if (protocol == null) {
            return "";
        }

        String result = protocol.writeData(context);
        if (result != null) {
            result = result.toUpperCase();
            BoxDeviceManager.getInstance().logInfo.setCause(BoxDeviceManager.getInstance().logInfo.getCause() + ",返回指令:" + result);
        }

        return result;
    }

    /**
     * 开始扫描
     */

    public void startScan(final int scanPeriod) {
        LogUtil.d(TAG, "startScan");
        // Stopping a running scan also clears its targets. scanForAddress therefore stops the scan
        // itself before storing the address, so by the time it calls startScan nothing is running
        // and the target survives.
        if (scanning) {
            stopScan();
        }
        //设定最大扫描时间
        handler.removeCallbacksAndMessages(null);
        // The earlier removeCallbacksAndMessages drops any old timeout, so a previous timer cannot
        // end this scan early. After scanPeriod milliseconds the scan stops if it is still
        // running.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (scanning) {
                    // Modes 1 and 2 report not-found when no target matched. Other modes report it
                    // only when no named device was seen at all.
                    switch (scanMode) {
                        case 1:
                        case 2:
                            if (!targetFound)
                                broadcastAction(BtConfig.ACTION_NOT_FIND_DEVICE_HG);
                            break;
                        default:
                            if (foundDevices == null) {
                                broadcastAction(BtConfig.ACTION_NOT_FIND_DEVICE_HG);
                            }
                            break;
                    }
                    scanning = false;
                    stopScan();
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }
        }, scanPeriod);
        // scanning is set before startLeScan, so results and the timeout both see the scan as
        // active.
        scanning = true;
        LogUtil.d(TAG, "startLeScan");
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * 开始扫瞄,参数为mac地址.
     *
     */
    public void scanForAddress(String address, int scanPeriod) {
        // The scan is stopped before targetAddress is stored because stopScan clears it.
        scanMode = 2;
        if (scanning) {
            stopScan();
        }
        targetAddress = address;

        startScan(scanPeriod);
    }

    /**
     * 扫描并广播发现的设备
     */
    public void scanForName(int scanPeriod) {
        // Mode 3 does no filtering: every new named device is broadcast with
        // ACTION_FIND_DEVICE_HG.
        scanMode = 3;
        startScan(scanPeriod);

    }

    //批次发送, 每包等待写回执, 超时则停止
    public void sendBatchGroups(List<List<byte[]>> batchGroups) {

        // One timeout ends the inner loop and, through this flag, all remaining groups. Unlike
        // writeCharacteristics, the last packet is also awaited.
        boolean botherError = false;
        for (int i = 0; i < batchGroups.size(); i++) {
            if (botherError)
                break;
            for (int j = 0; j < batchGroups.get(i).size(); j++) {

                // Cleared before each write so the receipt from the previous packet is not taken
                // for this one.
                writeDone = false;
                writeCharacteristic(HexCodec.toHex(batchGroups.get(i).get(j)));
                if (waitWriteComplete() == -1) {
                    botherError = true;
                    break;
                }
            }
        }

    }

    /**
     * 设置 蓝牙是否能重试连接
     *
     * @param allow
     */
    public void setAllowRepeatConnect(boolean allow) {
        // Allows up to three reconnects in retryConnect. onConnectionStateChange turns it off
        // again after a successful connect or a final disconnect.
        this.allowRepeatConnect = allow;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (bluetoothManager == null) {
            // The manager is looked up only once, while the adapter is fetched again on each call.
            // The method returns false if either one is unavailable.
            bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtil.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // 获取当前的 bluetooth adapter.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtil.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            // The same address with an open GATT reuses it through BluetoothGatt.connect(). After
            // close(), bluetoothGatt is null and a new GATT is created instead.
            LogUtil.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                connectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        // remoteDevice is kept for retryConnect, which reconnects to it.
        remoteDevice = bluetoothAdapter.getRemoteDevice(address);
        if (remoteDevice == null) {
            LogUtil.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        //纪录下对应的device
        BoxDeviceManager.getInstance().logInfo.setDeviceNo(remoteDevice.getName());
        // Closing the previous GATT before connectGatt keeps only one client open. deviceAddress
        // is recorded so a later connect() to the same address can reuse the new GATT.
        close();
        bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback);
        LogUtil.d(TAG, "Trying to create a new connection.");
        deviceAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        LogUtil.d(TAG, "disconnect: " + (bluetoothAdapter == null) + (bluetoothGatt == null));
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // While retries are allowed, onConnectionStateChange retries this disconnect like any
        // other.
        bluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        // Setting the field to null turns later writes and disconnect calls into no-ops and makes
        // connect() build a new GATT.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }


    /**
     * Set重连次数。
     *
     * @param count 0:不重试。
     */
    public void setRepeatConnectCount(int count) {
        // retryConnect increases the count before checking that it is at most 3. A value of 0
        // therefore still allows three retries when retries are on, and a value of 3 or more
        // blocks the next retry.
        repeatConnectCount = count;
    }

    /**
     * Write a given characteristic.
     *
     * @param hex hex
     */
    //写数据到设备
    public void writeCharacteristic(String hex) {

        // Without an open GATT or a selected protocol, the write is dropped. The service and
        // characteristic are looked up by the protocol's UUIDs on every call.
        if (bluetoothGatt == null || protocol == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = bluetoothGatt
                .getService(protocol.getServiceUuid())
                .getCharacteristic(protocol.getWriteUuid());
        // The hex string is decoded back to bytes with HexCodec.fromHex. The outcome arrives
        // asynchronously in onCharacteristicWrite.
        characteristic.setValue(HexCodec.fromHex(hex));

        if (bluetoothGatt != null)
            bluetoothGatt.writeCharacteristic(characteristic);

    }

    /**
     * 发送长数据 到蓝牙盒子(有回执的写)
     */
    public void writeCharacteristics(List<byte[]> charDatas) {

        for (int i = 0; i < charDatas.size(); i++) {
            writeDone = false;
            writeCharacteristic(HexCodec.toHex(charDatas.get(i)));
            // The last packet returns right after it is sent. A 2-second timeout on any earlier
            // packet ends the loop and drops the rest.
            if (i != (charDatas.size() - 1)) {

                if (waitWriteComplete() == -1) {
                    break;
                }
            }
        }
    }


    //以无需回执的方式写蓝牙数据
    public void writeDataNoResponse(byte[] charDate) {
        // Delegates to the protocol, and does nothing when none is selected.
        if (protocol == null)
            return;
        protocol.writeDataNoResponse(charDate);
    }

    // 等待写回执结束, 超过2秒返回-1
    private int waitWriteComplete() {

        // Polls writeDone every 10 ms, blocking the calling thread, so it must not run on the
        // thread that delivers onCharacteristicWrite. Returns 1 on a receipt, or -1 once more than
        // 2000 ms have passed.
        long currentTime = System.currentTimeMillis();
        int result;
        while (!writeDone) {

            if (System.currentTimeMillis() - currentTime > 2000) {

                result = -1;
                return result;
            }

            ThreadUtil.sleep(10);
        }

        result = 1;
        return result;
    }

    //开启接收通知
    private void enableNotification() {
        // Needs both a protocol and an open GATT. Notify is preferred over indicate when the
        // characteristic supports both, and with neither property nothing is enabled.
        if (protocol == null) {
            return;
        }
        BluetoothGattCharacteristic gattCharacteristic = bluetoothGatt
                .getService(protocol.getServiceUuid())
                .getCharacteristic(protocol.getNotifyUuid());
        //打开蓝牙通知
        BluetoothGattDescriptor descriptor = gattCharacteristic
                .getDescriptor(clientConfigUuid);

        if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            setCharacteristicNotify(gattCharacteristic, true);
            // The descriptor write tells the device to start sending; its completion arrives in
            // onDescriptorWrite.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        } else if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            setCharacteristicNotify(gattCharacteristic, true);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * The descriptor into which enableNotification writes ENABLE_NOTIFICATION_VALUE or
     * ENABLE_INDICATION_VALUE.
     */
    private static UUID clientConfigUuid = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

}
