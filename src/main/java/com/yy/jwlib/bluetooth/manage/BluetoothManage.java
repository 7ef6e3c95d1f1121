/*
 * Singleton for a classic Bluetooth serial (RFCOMM) link. initBluetooth stores the context and
 * default adapter. searchDevice runs discovery under a Handler timer that ends in stopSearchDev.
 * connectDevice opens the socket on a new thread and starts a reader thread. write sends on the
 * stored stream. Every result reaches callers through the listeners in one lazily created
 * MBlueListenerInfo, shared by the search, connect and read paths. releaseBlue drops the socket
 * and stream, and cancelAll also stops the timer, discovery and the broadcast receiver.
 */
package com.yy.jwlib.bluetooth.manage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.model.ListenerModel;
import com.example.jwlib.utils.LogUtils;
import com.yy.jwlib.bluetooth.listener.MBlueListenerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 经典蓝牙（SPP/RFCOMM）连接管理，与BLEManage对应的单例：搜索、连接、收发数据
 */
public class BluetoothManage {
    public static final String TAG = "BluetoothManage";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static BluetoothManage bluetoothManage = new BluetoothManage();
    /**
     * 串口服务UUID
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * 随每个收到的数据包及搜索到的设备返回的来源ID
     */
    public static final int ID = 10;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Non-null only between a successful connect and a release; the reader thread uses it to tell
     * a dropped link from one closed by releaseBlue.
     */
    private BluetoothSocket mSocket;
    /**
     * null means not connected, which makes write return -1.
     */
    private OutputStream mOutputStream;
    /**
     * Copy of the connected device, handed back with onLoseConnect.
     */
    private DeviceInfo devInfo;
    private Context context;
    /**
     * Keeps the receiver registered once across repeated searches and lets cancelAll unregister it
     * only when registered.
     */
    private boolean isRegister = false;

    private BluetoothManage() {
    }

    public static BluetoothManage getInstance() {
        return bluetoothManage;
    }

    /**
     * 初始化蓝牙
     */
    public boolean initBluetooth(Context context) {
        // Must run before searching or connecting, since those use the adapter and context kept
        // here; false means the device has no Bluetooth adapter.
        this.context = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * 设置接收数据监听事件
     */
    public void setReceiveDataListener(ListenerModel.ReceiveDataListener rdl) {
        getMListenerInfo().mReceiveDataListener = rdl;
    }

    /**
     * 搜索经典蓝牙设备
     *
     * @param dsl     监听器
     * @param timeout 搜索时间
     */
    public void searchDevice(ListenerModel.DeviceSearchListener dsl, long timeout) {
        getMListenerInfo().mDeviceSearchListener = dsl;
        // With Bluetooth off, the listener is still stored but no search starts and
        // discoverComplete is never called.
        if (mBluetoothAdapter.isEnabled()) {
            // Clearing the seen list lets devices from an earlier search be reported again.
            unpairedDev.clear();
            if (!isRegister) {
                context.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                isRegister = true;
            }
            // Dropping the previous timer gives a restarted search its full timeout, in
            // milliseconds as Handler.postDelayed takes it.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    stopSearchDev();
                }
            };
            handler.postDelayed(runnable, timeout);
            // Each device found arrives as a broadcast handled by mReceiver.
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * 停止搜索设备
     */
    public void stopSearchDev() {
        // Also reached from the timer itself, where removing the already-running callback is
        // harmless.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        mBluetoothAdapter.cancelDiscovery();
        // discoverComplete fires on every stop, whether by timeout or by the caller.
        if (getMListenerInfo().mDeviceSearchListener != null) {
            getMListenerInfo().mDeviceSearchListener.discoverComplete();
        }
    }

    /**
     * 连接设备，连接在子线程中进行，结果通过监听器返回
     *
     * @param devInfo  设备信息
     * @param listener 连接监听器
     */
    public void connectDevice(final DeviceInfo devInfo, ListenerModel.ConnectDeviceListener listener) {
        getMListenerInfo().mConnectDeviceListener = listener;
        this.devInfo = new DeviceInfo(devInfo.getName(), devInfo.getIdentifier(), devInfo.getRssi());
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    // Any running search is stopped before the blocking connect.
                    mBluetoothAdapter.cancelDiscovery();
                    // The identifier is used as the device's MAC address; a malformed one throws
                    // and lands in the catch, ending in onError.
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(devInfo.getIdentifier());
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    mSocket = socket;
                    mOutputStream = socket.getOutputStream();
                    // The reader starts before onConnectSucc, so data sent right after connecting
                    // is already being read.
                    startRead(socket.getInputStream());
                    if (getMListenerInfo().mConnectDeviceListener != null) {
                        getMListenerInfo().mConnectDeviceListener.onConnectSucc();
                    }
                } catch (Exception e) {
                    LogUtils.showMessage(TAG, "connect fail: " + e);
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Clears the stored fields, closing any socket kept from an earlier connection
                    // as well.
                    releaseBlue();
                    if (getMListenerInfo().mConnectDeviceListener != null) {
                        getMListenerInfo().mConnectDeviceListener.onError(-110, "connection fail error");
                    }
                }
            }
        }.start();
    }

    /**
     * 读取线程：收到的数据交给接收监听器，连接断开时回调onLoseConnect
     */
    private void startRead(final InputStream in) {
        new Thread() {
            @Override
            public void run() {
                // Each successful read becomes one callback with an exact-length copy; a stream
                // read may split or join the device's messages, so the listener must reassemble
                // them.
                byte[] buffer = new byte[1024];
                try {
                    int len;
                    // Ends on end of stream, or by IOException when releaseBlue closes the socket
                    // under the blocking read.
                    while ((len = in.read(buffer)) != -1) {
                        byte[] data = new byte[len];
                        System.arraycopy(buffer, 0, data, 0, len);
                        if (getMListenerInfo().mReceiveDataListener != null) {
                            getMListenerInfo().mReceiveDataListener.onConnectSucc(ID, data);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.showMessage(TAG, "read end: " + e);
                }
                // mSocket is already null after releaseBlue, so closing the link on purpose
                // reports nothing; only a link that ended by itself gets onLoseConnect(-151).
                if (mSocket != null) {
                    releaseBlue();
                    if (getMListenerInfo().mConnectDeviceListener != null) {
                        getMListenerInfo().mConnectDeviceListener.onLoseConnect(-151, devInfo);
                    }
                }
            }
        }.start();
    }

    //写命令：0 发送成功  -1未连接 -2发送失败
    public int write(byte[] sendBuf) {
        if (mOutputStream == null) {
            return -1;
        }
        try {
            // Blocks the calling thread until the bytes are flushed.
            mOutputStream.write(sendBuf);
            mOutputStream.flush();
            LogUtils.LOG(TAG, "发送的数据：" + LogUtils.byte2HexString(sendBuf, " "));
            return 0;
        } catch (IOException e) {
            // On failure the stream is kept, so later writes are still tried on it.
            return -2;
        }
    }

    /**
     * Closes only the link; any search, timer and receiver are left as they are.
     */
    public void cancel() {
        releaseBlue();
    }

    /**
     * 释放全部资源：连接、搜索及广播接收
     */
    public void cancelAll() {
        releaseBlue();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (isRegister) {
            // Uses the context from initBluetooth, the same one the receiver was registered on.
            context.unregisterReceiver(mReceiver);
            isRegister = false;
        }
    }

    /**
     * 释放蓝牙资源
     */
    private void releaseBlue() {
        // Fields are cleared before close, so the reader thread, woken by the close, already sees
        // mSocket as null.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mOutputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A device already in the list is not reported twice in one search.
            if (device != null && !unpairedDev.contains(device)) {
                unpairedDev.add(device);
                // Short.MIN_VALUE stands in when the broadcast carries no signal strength.
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (getMListenerInfo().mDeviceSearchListener != null) {
                    getMListenerInfo().mDeviceSearchListener.discoverOneDevice(new DeviceInfo(device.getName(),
                            device.getAddress(), rssi, BluetoothManage.ID));
                }
            }
        }
    };

    /**
     * Created without a Looper, so it posts the search timeout to the looper of the thread that
     * first loads this class.
     */
    Handler handler = new Handler();
    private Runnable runnable = null;
    private List<BluetoothDevice> unpairedDev = new ArrayList<BluetoothDevice>();

    /**
     * Created on first use, so every path reads and writes the same listener holder.
     */
    MBlueListenerInfo getMListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new MBlueListenerInfo();
        return mListenerInfo;
    }

    private MBlueListenerInfo mListenerInfo;
}
