/*
 * Manages one Bluetooth LE box through a bound BluetoothLeService. init checks the adapter, binds
 * the service and registers a broadcast receiver, and that receiver drives the connected flag,
 * device name and listener callbacks. connectDevice starts a scan by address plus a timeout timer,
 * and a successful connection creates commandBuilder. Every later operation (card reads, LCD,
 * status, OBU upgrade) sends hex frames through sendRawCommand, which guards on the connected and
 * sending flags and turns rejected replies into "-1". init must run first, and methods that use
 * commandBuilder need an established connection.
 */
package com.privevia.rechargesdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.privevia.btlib.BluetoothLeService;
import com.privevia.btlib.BtConfig;
import com.privevia.btlib.HexCodec;
import com.privevia.btlib.ProtocolFactory;
import com.privevia.btlib.ThreadUtil;
import com.privevia.btlib.errorcode.ReaderErrorCodes;
import com.privevia.btlib.errorcode.StatusCodes;
import com.privevia.btlib.protocol.LegacyProtocol;
import com.privevia.btlib.protocol.WxProtocol;
import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardCommond;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.messages.ErrorMessages;
import com.privevia.rechargesdk.messages.ResultCodes;
import com.privevia.rechargesdk.command.BoxCommandUtil;
import com.privevia.rechargesdk.command.CommandFactory;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.BtDeviceListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;
import com.privevia.rechargesdk.listener.UpdateProgressObuListener;
import com.privevia.rechargesdk.log.BtFileLog;
import com.privevia.rechargesdk.utils.CRC16;
import com.privevia.rechargesdk.utils.JxPinUtils;
import com.privevia.rechargesdk.utils.LogUtil;
import com.privevia.rechargesdk.utils.ThreadPoolUtils;
import com.privevia.rechargesdk.utils.UploadLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 盒子管理器
 */
public class BoxDeviceManager extends BaseDeviceManager implements BtDeviceListener {


    /**
     * Lazily created by getInstance; it is the only instance the private constructor ever yields.
     */
    private static BoxDeviceManager instance;
    /**
     * Set by init; notifyFailure, notifySuccess, the card callback and onServiceConnected cast it
     * to Activity, so it must be one.
     */
    private Context context;

    /**
     * Filled from the services-discovered broadcast and cleared on disconnect, scanList and
     * onDestory.
     */
    private String deviceAddress;
    /**
     * Read by executePbocCmds to pick between one-by-one and batched sending.
     */
    private String deviceName;
    /**
     * The add methods keep at most one entry here, replacing index 0 instead of appending.
     */
    public List<BtDeviceCallbackListener> btCallbackListeners = new ArrayList<BtDeviceCallbackListener>();
    public List<DeviceCallbackListener> deviceCallbackListeners = new ArrayList<DeviceCallbackListener>();
    private BluetoothLeService bleService = null;
    /**
     * Set true only by the business-start broadcast; sendRawCommand answers "-3" and reports 2004
     * while it is false.
     */
    private boolean connected = false;
    /**
     * connectDevice and scanList clear it and disConnectDevice sets it; the not-found broadcast
     * reaches listeners only while it is false.
     */
    private boolean autoReconnect = true;
    /**
     * Raised around each write in sendRawCommand and sendCommandAsync and read through isSending
     * for the busy check.
     */
    private boolean sending = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Stays null until gattListener.onConnected creates it, so methods that call it directly need
     * a connection first; the instanceof checks in sendCommandByFlag and sendBoxCommand return ""
     * while it is null.
     */
    private com.privevia.rechargesdk.command.CommandProtocol commandBuilder;
    /**
     * The connect callback saved by connectDevice, which receives both the timeout failure (355)
     * and the connection success.
     */
    private CallBack<?> callback;
    private boolean ready = true;
    /**
     * Taken from the device name in onConnected.
     */
    String connectedDeviceName = "";

    private BoxDeviceManager() {
    }

    /**
     * The method itself is synchronized, so concurrent first calls all receive the same instance.
     */
    public static synchronized BoxDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BoxDeviceManager.class) {
                if (instance == null) {
                    instance = new BoxDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     *  对外发送切换指令
     */
    public String sendCommandByFlag(boolean flag) {
        // Only the old-protocol builder has a switch frame to send; any other builder returns ""
        // without I/O. Otherwise the result is the raw reply, or one of sendRawCommand's "-1",
        // "-2" or "-3" codes.
        if (commandBuilder instanceof com.privevia.rechargesdk.command.OldProtocolCommand) {
            return sendRawCommand(commandBuilder.getSwitchCommand(flag));//发送切换通道指令
        }
        return "";
    }

    /**
     * 升级obu
     */
    public void upgradeFromFile(File file, UpdateProgressObuListener callback) {
        // Resets the shared log record before the upgrade. A missing file uploads the log and
        // calls onUpdateFail; every other outcome is reported by upgradeFromStream.
        logInfo.cleanData();
        logInfo.setCause("升级obu");
        logInfo.setErrorDes("升级失败");
        try {
            InputStream inputStream = new FileInputStream(file);
            upgradeFromStream(inputStream, callback);
        } catch (FileNotFoundException e) {
            UploadLogUtil.getInstance().addLogInfo(logInfo);
            e.printStackTrace();
            if (callback != null) callback.onUpdateFail();
        }

    }

    /**
     * Buffers the whole stream in memory, hands it to sendUpgradeData and reports onUpdateSuccess
     * with the elapsed milliseconds only when the result is 0. An IOException is only printed,
     * with no callback. The stream is closed in finally in every case.
     */
    public void upgradeFromStream(InputStream inputStream, UpdateProgressObuListener callback) {
        // This dereferences context, so init must have run before an upgrade.
        context.getResources().getAssets();
        try {
            int off, size;
            byte[] data = null;
            if (inputStream != null) {
                off = 0;
                byte[] tmp = new byte[100 * 1024];
                // Reads to the end of the stream in chunks of up to 100 * 1024 bytes; the 0xFE
                // block limit is checked in sendUpgradeData.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((size = inputStream.read(tmp)) != -1) {
                    bos.write(tmp, off, size);
                }
                data = bos.toByteArray();
                // For an empty stream the failure is reported here; sendUpgradeData then returns
                // -1 for inLen 0 without calling the listener, so onUpdateFail fires once.
                if (data.length == 0 && callback != null) callback.onUpdateFail();
                System.out.println(data.length);
                long startTime, endTime;
                startTime = System.currentTimeMillis();
                // The timed span covers every block round-trip plus the end block.
                int updateState = sendUpgradeData(data, data.length, callback);
                endTime = System.currentTimeMillis();
                // Every nonzero result has already produced one onUpdateFail, either at the empty
                // check above or inside sendUpgradeData.
                if (0 == updateState)
                    if (callback != null) callback.onUpdateSuccess(endTime - startTime);
                System.out.println("升级耗时:" + (endTime - startTime));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void addBtCallBackListener(BtDeviceCallbackListener callback) {
        // A listener already present is ignored; otherwise the new one replaces the current one,
        // so only one bt listener is ever notified.
        if (!btCallbackListeners.contains(callback))
            if(btCallbackListeners.size()== 0)
                btCallbackListeners.add(callback);
            else
                btCallbackListeners.set(0,callback);
    }

    @Override
    public void addDeviceCallBackListener(DeviceCallbackListener callback) {
        // Same single-slot rule as the bt listener list.
        if (!deviceCallbackListeners.contains(callback))
            if(deviceCallbackListeners.size() == 0)
                deviceCallbackListeners.add(callback);
            else
                deviceCallbackListeners.set(0,callback);
    }

    /**
     * Writes without waiting for a reply, so nothing is parsed or checked. Busy is reported as
     * 2001 only while the service is bound; if the service is null the flag is toggled and nothing
     * is written.
     */
    public void sendCommandAsync(String cmd) {
        if (bleService != null && isSending()) {
            notifyError(2001);
        } else {
            LogUtil.d("BoxDeviceManager", "发送过去的指令:" + cmd);
            sending = true;
            if (bleService != null)
                bleService.writeDataNoResponse(HexCodec.fromHex(cmd));//字符串转为字节数组
            sending = false;
        }
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a default adapter the device has no Bluetooth, which counts as disabled.
        if (adapter != null) {
            return adapter.isEnabled();//判断蓝牙是否打开
        } else {
            return false;
        }
    }

    public boolean keepLinkAlive(int port) {
        // Reply byte 1 (hex chars 2 to 4) is the status, and "00" means success. The error codes
        // "-1", "-2" and "-3" are shorter than 4 characters, so they fail here; for example,
        // "B100..." passes.
        String receive = sendRawCommand(commandBuilder.getPacketCommand(port)).toUpperCase();
        boolean isLink;
        if (receive.length() >= 4 && receive.substring(2, 4).equals("00")) {
            isLink = true;
        } else {
            isLink = false;
            logInfo.setErrorDes("保持链路指令失败");
            UploadLogUtil.getInstance().addLogInfo(logInfo);
        }
        return isLink;

    }


    /**
     * Packs the whole list into one frame for a single round-trip, then lets the builder match the
     * replies back to the commands. Callers treat a null result as failure of the whole exchange.
     */
    private List<PbocCmd> sendCmds(List<PbocCmd> pbocCmdList) {
        String cmdsAsHex = commandBuilder.encodeCommands(pbocCmdList);
        String replies = sendRawCommand(cmdsAsHex);
        return commandBuilder.parseReplies(pbocCmdList, replies);
    }

    /**
     * 在主线程中响应回调
     */
    private void notifyFailure(final CallBack callback, int code, String errorMessage, Boolean isRetry) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Runs later on the UI thread, so callback must be non-null and context must be an
                // Activity.
                callback.onFailure(code, errorMessage, isRetry);
            }
        });
    }

    private void notifySuccess(final CallBack callback, String result) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Same UI-thread delivery as notifyFailure, for the success path.
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Sends each command in its own round-trip and collects the replies in input order. A single
     * null reply makes the whole result null, and an empty input yields an empty list.
     */
    private List<PbocCmd> executeOneByOne(List<PbocCmd> pbocCmdList) {
        LogUtil.d("BoxDeviceManager", "executePbocCmdsOneByOne: ");
        List<PbocCmd> sendPbocList = new ArrayList<>();
        List<PbocCmd> replyCmdList = new ArrayList<>();

        for (int i = 0; i < pbocCmdList.size(); i++) {
            // On later passes this clears the list returned by the previous sendCmds; its elements
            // have already been copied into replyCmdList.
            sendPbocList.clear();
            sendPbocList.add(pbocCmdList.get(i));
            //发送指令
            sendPbocList = sendCmds(sendPbocList);
            if (sendPbocList == null) {
                replyCmdList = null;
                break;
            } else {
                replyCmdList.addAll(sendPbocList);//返回指令添加到list
            }
        }
        return replyCmdList;
    }

    /**
     * Groups commands in batches of 10 per round-trip. For 23 commands the batches are [0,10),
     * [10,20) and [20,23), which is three exchanges. Any failed batch makes the whole result null.
     */
    private List<PbocCmd> executeMixed(List<PbocCmd> pbocCmdList) {
        LogUtil.d("BoxDeviceManager", "executePbocCmdsMixed: ");
        int packetSize = 10;
        List<PbocCmd> sendPbocList;
        List<PbocCmd> replyCmdList = new ArrayList<>();

        for (int i = 0; i < pbocCmdList.size(); i += packetSize) {
            if (pbocCmdList.size() - i >= packetSize) {
                // subList gives views of the caller's list, not copies.
                sendPbocList = pbocCmdList.subList(i, i + packetSize);/*subList(int fromIndex, int toIndex)左闭右开*/
            } else {
                sendPbocList = pbocCmdList.subList(i, pbocCmdList.size());
            }
            sendPbocList = sendCmds(sendPbocList);
            if (sendPbocList == null) {
                replyCmdList = null;
                break;
            } else {
                replyCmdList.addAll(sendPbocList);
            }

        }
        return replyCmdList;
    }

    /**
     * Rejects the timeout marker "-1" (also raising 2002), the reader codes 9110 and 9104, and, in
     * BLE mode only, replies under 4 characters or with a nonzero status byte. Legacy mode accepts
     * any other reply unchecked.
     */
    private boolean checkReply(String receive) {
        boolean isReturn = true;
        if (receive.equals("-1")) {
            logInfo.setErrorDes("指令执行超时");
            notifyError(2002);
            isReturn = false;
        } else if (String.valueOf(9110).equals(receive)) {
            logInfo.setErrorDes(ReaderErrorCodes.getMessage(9110));
            isReturn = false;
        } else if (String.valueOf(9104).equals(receive)) {
            logInfo.setErrorDes(ReaderErrorCodes.getMessage(9104));
            isReturn = false;
        } else if (isBleMode()) {
            if (receive.length() < 4) {
                logInfo.setErrorDes("指令返回长度不对");
                isReturn = false;
            } else {
                // Converts the signed byte to 0..255 before mapping it; for example status "FF"
                // gives byte -1, then 255, and listeners receive code 2255.
                int i = (HexCodec.fromHex(receive.substring(2, 4))[0] + 256) % 256;
                if (i != 0) {
                    BtFileLog.logInstance().addNormalLog("bt onError:2000" + i);
                    for (BtDeviceCallbackListener callback : btCallbackListeners) {
                        callback.onError(i + 2000, StatusCodes.getMessage(i), null);
                    }
                    for (DeviceCallbackListener callback : deviceCallbackListeners) {
                        callback.onError(i + 2000, StatusCodes.getMessage(i), null);
                    }
                    logInfo.setErrorDes("盒子指令返回错误状态码:" + StatusCodes.getMessage(i));
                    LogUtil.e("BoxDeviceManager", "盒子指令返回错误状态码:" + StatusCodes.getMessage(i));
                    isReturn = false;
                }
            }
        }
        return isReturn;
    }

    /**
     * 连接超时处理
     */
    private void startTimeout(int timeout) {
        // One-shot timer in milliseconds on the Timer's own thread. When it fires it stops repeat
        // connects, reports 355 to the connect callback and disconnects, which blocks that thread
        // for about 600 ms. onConnected cancels it through cancelTimer.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                bleService.setRepeatConnectCount(0);
                bleService.setAllowRepeatConnect(false);
                notifyFailure(callback, 355, ResultCodes.getMessage(355), ResultCodes.isRetryable(355));
                disConnectDevice();
            }
        };
        timer.schedule(timerTask, timeout);
    }

    /**
     * 当有来自设备主动的数据时
     */
    private void handleDeviceData(String receive) {
        // Only frames longer than one byte that start with B4, in either case, are forwarded,
        // minus that first byte; for example "b40102" becomes "0102". Only bt listeners receive
        // them.
        if (receive.length() > 2) {
            String flag = receive.substring(0, 2).toUpperCase();
            if (flag.equals("B4")) {
                LogUtil.d("BoxDeviceManager", "设备主动数据=" + receive);
                for (BtDeviceCallbackListener callback : btCallbackListeners) {
                    callback.onDataFromDevcie(receive.substring(2));
                }
            }
        }
    }

    /**
     * Every code goes to the bt listener and the file log; device listeners are skipped only for
     * 2001, per the existing note.
     */
    private void notifyError(int errorCode) {
        BtFileLog.logInstance().addNormalLog("bt onError:" + errorCode);
        for (BtDeviceCallbackListener callback : btCallbackListeners) {
            callback.onError(errorCode, ErrorMessages.getMessage(errorCode), null);
        }
        if (errorCode != 2001) {//设备忙(2001)时不通知DeviceCallbackListener
            for (DeviceCallbackListener callback : deviceCallbackListeners) {
                callback.onError(errorCode, ErrorMessages.getMessage(errorCode), null);
            }
        }
    }

    /**
     * 判断响应是否OK
     */
    private boolean checkResponseOk(String rs) {
        boolean isOk;
        // Same status-byte rule as keepLinkAlive; a failure also uploads the current log record.
        if (rs.length() >= 4 && rs.substring(2, 4).equals("00")) {
            isOk = true;
        } else {
            isOk = false;
            UploadLogUtil.getInstance().addLogInfo(logInfo);
        }
        return isOk;
    }

    private void clearState() {
    }

    /**
     * 绑定服务BluetoothLeService，注册广播
     */
    private void bindAndRegister() {
        // BIND_AUTO_CREATE starts the service if needed. bleService is only assigned later in
        // onServiceConnected, so connectDevice and scanList do nothing until then. On Android 13
        // and later the receiver is registered as not exported, so it takes only broadcasts from
        // this app.
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        context.bindService(gattServiceIntent, serviceConnection, context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(gattReceiver, buildReceiverFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(gattReceiver, buildReceiverFilter());
        }
    }

    /**
     * Turns receiver events into listener callbacks; its onConnected also rebuilds commandBuilder
     * for the new session.
     */
    private com.privevia.rechargesdk.command.ConnectionListener gattListener = new com.privevia.rechargesdk.command.ConnectionListener() {
        @Override
        public void onDeviceNotFound() {
            notifyError(2003);
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            //连接成功
            notifySuccess(callback,"success");
            cancelTimer();

            // A fresh builder is created on every connection, so the command format follows the
            // current session.
            commandBuilder = CommandFactory.createCommand();
            connectedDeviceName = device.getName();
            for (BtDeviceCallbackListener callback : btCallbackListeners) {
                callback.onDeviceConnected(device);
            }
        }

        @Override
        public void onDisconnected() {
            /**
             * 断开连接
             */
            connected = false;
            // The receiver has already cleared connected; this only informs bt listeners.
            for (BtDeviceCallbackListener callback : btCallbackListeners) {
                callback.onDeviceDisConnected();
            }
        }

        @TargetApi(18)
        @Override
        public void onDeviceFound(BluetoothDevice device) {
            //发现设备
            for (BtDeviceCallbackListener callback : btCallbackListeners) {
                callback.onDeviceDiscovered(device);
            }
        }

        @Override
        public void onReady(BluetoothDevice device) {
            //可以收发指令了
            for (BtDeviceCallbackListener callback : btCallbackListeners) {
                // Null entries are skipped here, unlike the other loops over btCallbackListeners.
                if (null != callback) {
                    callback.onReady(device);
                }
            }
        }
    };


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("BoxDeviceManager", "service连接成功");
            // bleService becomes usable from this point; if initialize fails, the host Activity is
            // finished.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                ((Activity) context).finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service is lost unexpectedly; later sends then see a null service.
            bleService = null;
        }
    };

    //蓝牙服务广播接收
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The branches are separate ifs, but each compares against a different action
                // string, so at most one runs. Any exception, including a null action, is printed
                // and swallowed.
                final String action = intent.getAction();
                // Clears the connection state before telling listeners, then closes the GATT side
                // of the service.
                if (action.equals("com.privevia.btlib.le.ACTION_GATT_DISCONNECTED_HG")) {
                    connected = false;
                    deviceAddress = null;
                    deviceName = null;
                    gattListener.onDisconnected();
                    if (bleService != null) {
                        bleService.close();
                    }
                }
                if (action.equals("com.privevia.btlib.le.ACTION_GATT_BUSINESS_START_HG")) {
                    // Under WxProtocol onReady fires right away; other protocols wait for the
                    // ACTION_Descriptor_Write broadcast handled below.
                    connected = true;
                    BluetoothDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA_HG");
                    gattListener.onConnected(device);
                    if (ProtocolFactory.getCurrentProtocol() instanceof WxProtocol) {
                        gattListener.onReady(device);//可以收发指令了
                    }
                }
                if (action.equals("com.privevia.btlib.le.ACTION_GATT_SERVICES_DISCOVERED_HG")) {
                    BluetoothDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA_HG");
                    // Records the name that executePbocCmds later uses to choose how commands are
                    // sent.
                    deviceName = device.getName();
                    deviceAddress = device.getAddress();
                }
                if (action.equals("com.privevia.btlib.le.ACTION_DATA_AVAILABLE_HG")) {
                    String data = intent.getStringExtra("com.privevia.btlib.le.EXTRA_DATA_HG");
                    // Unsolicited device data goes through handleDeviceData's B4 filter.
                    handleDeviceData(data);
                }
                if (action.equals("com.privevia.btlib.le.ACTION_ALL_DATA_AVAILABLE_HG")) {
                    intent.getStringExtra("com.privevia.btlib.le.EXTRA_DATA_HG");
                }
                if (action.equals("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE_HG")) {
                    // Reported as 2003 only while autoReconnect is false, that is after
                    // connectDevice or scanList and before the next disConnectDevice.
                    if (!autoReconnect) {
                        connected = false;
                        gattListener.onDeviceNotFound();
                        autoReconnect = false;
                    }
                }
                if (action.equals("com.privevia.btlib.le.ACTION_FIND_DEVICE_HG")) {
                    connected = false;
                    BluetoothDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA_HG");
                    // A discovered device resets connected, and bt listeners get
                    // onDeviceDiscovered.
                    gattListener.onDeviceFound(device);//发现设备
                }
                if (action.equals("com.privevia.btlib.le.ACTION_Descriptor_Write")) {
                    BluetoothDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA_HG");
                    gattListener.onReady(device);//可以收发指令了
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static IntentFilter buildReceiverFilter() {
        // Holds every action that onReceive compares against.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_CONNECTED_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_DISCONNECTED_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_SERVICES_DISCOVERED_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_FIND_DEVICE_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_BUSINESS_START_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_DATA_AVAILABLE_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_ALL_DATA_AVAILABLE_HG");
        intentFilter.addAction("com.privevia.btlib.le.ACTION_Descriptor_Write");
        intentFilter.addAction("com.privevia.btlib.le.EXTRA_DATA_HG");
        return intentFilter;
    }

    private void cancelTimer() {
        // Both fields are null-checked, so this can run before any timer was started; Timer.cancel
        // also drops its scheduled task.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Nullable
    private String readDeviceNo() {
        // The payload starts after the first 8 bytes (16 hex chars) and is decoded as text with
        // the default charset; a 40-char reply gives 12 bytes of text. The "-1", "-2" and "-3"
        // codes are too short, so the result is null.
        String rs = sendRawCommand(com.privevia.rechargesdk.command.BoxCommandUtil.getCommand0200());
        if (rs != null && rs.length() > 16) {
            String obuNo = new String(BaseUtil.hexStringToBytes(rs.substring(16, rs.length())));
            return obuNo;
        }
        return null;
    }

    private String readDeviceNoFallback() {
        // getDeviceNo turns this null into "".
        return null;
    }

    private synchronized boolean isSending() {
        return sending;
    }

    /**
     * The frame is C1, the sequence byte, 512 data bytes and a CRC with the low byte first, 516
     * bytes in all. The end block (seq 0xFF) sends only the 2 header bytes. Returns 0 on success,
     * -2 for a transport error or a wrong reply header, and -3 for a device error, with the status
     * byte and the two bytes after it copied into errorInfo.
     */
    public int sendBlock(byte blockSeq, byte[] blockData, int crc16, byte[] errorInfo) {
        int sendLength = 2;
        // 600 bytes holds the 516-byte frame; the fixed send length assumes blockData is 512
        // bytes, which sendUpgradeData always passes.
        byte[] bytes = new byte[300 * 2];
        byte[] back = new byte[300 * 2];
        //包头
        bytes[0] = (byte) 0xC1;

        //包序列 - 用于表示包的顺序，从0~0xfe 。 当包序列为0xff，则表示升级进入结束阶段，包数据为空。
        bytes[1] = blockSeq;
        // 如果当前不是最后一个...
        if (blockSeq != (byte) 0xff) {
            LogUtil.i("BoxDeviceManager", "Send block:" + blockSeq);

            // 包数据放在包头和包序列之后
            System.arraycopy(blockData, 0, bytes, 2, blockData.length);

            int crcIndex = 2 + blockData.length;
            // Little-endian: a CRC of 0x1234 is written as 0x34, then 0x12.
            bytes[crcIndex] = (byte) (crc16 & 0xff);
            bytes[crcIndex + 1] = (byte) ((crc16 >> 8) & 0xff);
            // 包头、包序列、512字节数据和2字节crc
            sendLength = 516;
        } else {
            LogUtil.i("BoxDeviceManager", "Send ending block !");
        }

        String rs;
        try {
            String temp = BaseUtil.bytesToHexString(Arrays.copyOfRange(bytes, 0, sendLength));
            rs = sendRawCommand(temp);
            // These are sendRawCommand's timeout or rejected reply, busy, and not-connected codes.
            if (rs.equals("-1") || rs.equals("-2") || rs.equals("-3")) {
                return -2;
            }
            // If the send throws, back stays all zeros, so the header check below returns -2.
            back = BaseUtil.hexStringToBytes(rs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (back[0] != (byte) 0xb1) {
            //数据返回不对
            return -2;
        }

        if (back[1] != (byte) 0x00) {
            //返回错误，将错误码信息拷贝到 errorInfo 中
            System.arraycopy(back, 1, errorInfo, 0, 3);
            return -3;
        }
        return 0;
    }

    /**
     * 发送OBU升级数据的API。
     * @param inData   [in]    要发送的升级数据。
     * @param inLen   [in]    要发送的数据长度。
     * @return       [out]    升级发送状态，0代表成功，-1代表参数错误，其他值代表发送失败。
     */

    public int sendUpgradeData(byte[] inData, int inLen, UpdateProgressObuListener listener) {
        // Splits the data into 512-byte blocks and pads the last with 0xFF. For inLen 1300 there
        // are 2 full blocks plus 276 bytes, so blockCount is 3 and padLen is 236; 1024 gives 2
        // blocks with no padding; 100 gives 1 block padded by 412. Returns -1 for null or
        // non-positive length, -2 when more than 254 blocks (130048 bytes) are needed, and
        // otherwise 0 or the failing block's code.
        int i, temp, pos, padLen, blockCount, remainLen;
        int errorCode = -1;

        if (inData == null || inLen <= 0) {
            return errorCode;
        }
        LogUtil.i("BoxDeviceManager", "inData, len: " + inLen);

        // A payload that fits in one block skips the 0xFE limit check, since one block is always
        // within it.
        if (inLen <= 512) {
            blockCount = 1;
            padLen = 512 - inLen;
            remainLen = inLen;

        } else {
            temp = inLen / 512;
            remainLen = inLen % 512;
            // 共有多少块需要发送，加 1 是最后有可能不够 512字节。
            if (remainLen > 0) {
                blockCount = (temp + 1);
                // 填充指令。 不够 512 整时候，需要填充到 512 字节
                padLen = 512 - remainLen;
            } else {
                blockCount = temp;
                padLen = 0;
            }
            // 块数不能超过 0xFE
            if (blockCount > 0xFE) {
                if (listener != null) listener.onUpdateFail();
                return -2;
            }
            LogUtil.i("BoxDeviceManager", "blockCount: " + blockCount + " remainLen: " + remainLen);
        }
        //每 512 字节拆分成块，最后一块不足 512 字节用 0xff 填充。
        byte[] data;
        byte[] errorInfo = new byte[512];
        pos = 0;

        // 拆包，发包，接收OBU响应，再继续发送，如此循环。

        for (i = 0; i < blockCount; i++) {
            LogUtil.i("BoxDeviceManager", "Block  i : " + Integer.toString(i));
            // A new buffer per block keeps earlier data from leaking into the padding.
            data = new byte[512];
            // 判断是否为最后一个块,并为最后一个块判断是否有不足 512字节情况
            if (i == blockCount - 1 && remainLen != 0) {
                LogUtil.i("BoxDeviceManager", "last block: " + Integer.toString(i) + " pos  : " + Integer.toString(pos));
                try{
                    System.arraycopy(inData, pos, data, 0, remainLen);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                int tem = remainLen;
                for (int ii = 0; ii < padLen; ii++) {
                    data[tem++] = (byte) 0xff;
                }
                LogUtil.i("BoxDeviceManager", "block : " + i + " data : " + BaseUtil.bytesToHexString(data));
            } else {
                if (i == blockCount - 1) {
                    LogUtil.i("BoxDeviceManager", "last block: " + Integer.toString(i) + " pos  : " + Integer.toString(pos));
                } else {
                    LogUtil.i("BoxDeviceManager", "Block  : " + Integer.toString(i) + " pos : " + Integer.toString(pos));
                }
                try{
                    System.arraycopy(inData, pos, data, 0, 512);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                pos += 512;
                LogUtil.i("BoxDeviceManager", "block : " + i + " data : " + BaseUtil.bytesToHexString(data));
            }

            // 计算该块的 crc16
            int crc16 = CRC16.getCRC16(data, 512, (char) 0xFFFF);
            String crc = String.format("%02x%02x", (byte) (crc16 & 0xff), (byte) ((crc16 >> 8) & 0xff));
            LogUtil.i("BoxDeviceManager", "block : " + i + " crc16 : " + crc);

            // The block index fits in one byte because at most 254 blocks are sent (0x00 to 0xFD);
            // 0xFF is kept for the end block.
            errorCode = sendBlock((byte) i, data, crc16, errorInfo);
            if (errorCode == 0) {
                LogUtil.i("BoxDeviceManager", "Send block " + Integer.toString(i) + " success!");
                if(listener != null){
                    // Progress is (total, zero-based index), so the last call is (blockCount,
                    // blockCount - 1).
                    listener.onProgressObu(blockCount,i);
                }
            } else {
                if (errorCode == -3) {
                    // The status byte is returned as a signed Java byte, so 0x85 becomes -123.
                    errorCode = errorInfo[0]; //返回错误码信息
                }
                if(listener != null){
                    listener.onUpdateFail();
                }
                LogUtil.i("BoxDeviceManager", "Send block: " + i + " failed! error code: " + errorCode);
                break;
            }
        }
        // The end block is sent only when every block succeeded. Its reply is not checked, and the
        // result is 0 either way.
        if (i == blockCount) {
            // 发送终止块的包头，数据为空的块。
            sendBlock((byte) 0xff, null, 0, errorInfo);
            errorCode = 0;
        }
        return errorCode;

    }

    public String sendBoxCommand(int port) {
        // Same gating as sendCommandByFlag, but sends the builder's packet frame for the given
        // port.
        if (commandBuilder instanceof com.privevia.rechargesdk.command.OldProtocolCommand) {
            return sendRawCommand(commandBuilder.getPacketCommand(port));
        } else {
            return "";
        }
    }

    /**
     * Returns the reply hex, "-3" when not connected (2004), "-2" when busy (2001), or "-1" when
     * checkReply rejects the reply. Each call overwrites the log record's cause with the frame
     * being sent.
     */
    public String sendRawCommand(String cmd) {
        logInfo.setCause("发送底层指令：" + cmd);
        logInfo.setErrorDes("指令执行失败");
        String receive = "";
        if (!connected) {
            notifyError(2004);
            receive = "-3";
        } else if (bleService != null && isSending() && (System.currentTimeMillis() - BluetoothLeService.lastRecvTime) < 150) {
            LogUtil.d("BoxDeviceManager", "设备好忙,拒绝发送");
            notifyError(2001);
            receive = "-2";
        } else {
            LogUtil.d("BoxDeviceManager", "发送过去的指令:" + cmd);
            sending = true;
            if (BtConfig.debugEnabled)
                BtFileLog.logInstance().addNormalLog("bt send:" + cmd);
            if (bleService != null)
                receive = bleService.sendProtocolData(BaseUtil.hexStringToBytes(cmd));
            LogUtil.d("BoxDeviceManager", "回来的指令:" + receive);
            sending = false;
            if (BtConfig.debugEnabled)
                BtFileLog.logInstance().addNormalLog("bt recv:" + receive);
            // The log record is uploaded before the reply is replaced by "-1".
            if (!checkReply(receive)) {//检查回复是否OK
                UploadLogUtil.getInstance().addLogInfo(logInfo);
                receive = "-1";
            }
        }
        return receive;
    }

    public boolean sendCommandWithFlag(boolean flag) {
        // true sends the builder's record frame for (0, 5); false sends a fixed frame. Both
        // results are judged by checkResponseOk.
        if (flag) {
            String rs = sendRawCommand(commandBuilder.getRecordCommand(0, 5));
            return checkResponseOk(rs);
        } else {
            String rs = sendRawCommand("c203070080058103010000");
            return checkResponseOk(rs);
        }
    }

    public void requestCardInfoAsync() {
        // Does nothing when not connected. The CD frame is written on a new thread without waiting
        // for a reply; disConnectDevice and onDestory call this before tearing down the link.
        if (connected) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendCommandAsync(com.privevia.rechargesdk.command.BoxCommandUtil.getCDCommand());
                }
            }).start();
        }
    }

    /**
     * OBU显示LCD的操作
     * @param position 1~4，其他值不发送指令
     */

    public boolean openLcd(int position) {
        logInfo.cleanData();
        logInfo.setCause("oub显示LCD操作");
        logInfo.setErrorDes("打开LCD失败");
        String rs = "";
        // Positions outside 1 to 4 leave rs as "", which checkResponseOk rejects because it is
        // shorter than 4 chars, so the log is uploaded and false returned.
        switch (position) {
            case 1:
                rs = sendRawCommand(commandBuilder.getSlotCommand(1));
                break;
            case 2:
                rs = sendRawCommand(commandBuilder.getSlotCommand(2));
                break;
            case 3:
                rs = sendRawCommand(commandBuilder.getSlotCommand(3));
                break;
            case 4:
                rs = sendRawCommand(commandBuilder.getSlotCommand(4));
                break;
        }
        if (checkResponseOk(rs)) {
            return true;
        } else
            return false;
    }

    /**
     * 连接设备
     *
     * @param deviceNo  设备编号
     * @param timeOut   设置超时时间
     * @param callback
     */
    @Override
    public void connectDevice(String deviceNo, int timeOut, CallBack<String> callback) {
        // Returns silently, without calling back, when already connected, when the service is not
        // yet bound, or when deviceNo is null. timeOut bounds the scan and also schedules the
        // millisecond timer that reports 355. Clearing autoReconnect lets a not-found broadcast
        // reach listeners as 2003.
        if (!connected && bleService != null && deviceNo != null) {
            LogUtil.d("BoxDeviceManager", "connectDevice:," + deviceNo);
            this.callback = callback;
            autoReconnect = false;
            bleService.setAllowRepeatConnect(true);
            bleService.setRepeatConnectCount(0);//连接次数为0
            bleService.scanForAddress(deviceNo, timeOut);
            cancelTimer();
            startTimeout(timeOut);//超时定时
        }
    }

    public String readBoxStatus() {
        // Legacy mode always gets "" from readInfoFallback.
        if (!isBleMode()) {
            return readInfoFallback();
        }
        StringBuilder sb = new StringBuilder();
        try {
            String initRs = sendRawCommand(com.privevia.rechargesdk.command.BoxCommandUtil.getC0Command()).toUpperCase();
            System.out.println("box初始化结果:" + initRs);

            // Reply layout in hex chars: 2-4 status, 4-6 packet length, 6-10 a 16-bit state word,
            // 10-64 ESAM info, 64-150 a version text. A "00" reply shorter than 150 chars throws
            // at the printouts, so the catch logs and an empty string is returned.
            if (initRs.length() >= 4 && initRs.substring(2, 4).equals("00")) {//正常

                // Bit 15 is slot, bits 12-14 card type, bit 11 card status, bit 10 lock, bit 9
                // tamper, bit 8 battery and the low byte is reserved. For example, 0x3100 gives
                // card present, type 3, card OK, unlocked, not tampered and battery low.
                Long iccState = BaseUtil.hexToTen(initRs.substring(6, 10));
                byte iccSlotSts = (byte) ((iccState & 0x8000) >> 15);
                byte iccCardType = (byte) ((iccState & 0x7000) >> 12);
                byte iccCardSts = (byte) ((iccState & 0x0800) >> 11);
                byte lockState = (byte) ((iccState & 0x0400) >> 10);
                byte stealProof = (byte) ((iccState & 0x0200) >> 9);
                byte battery = (byte) ((iccState & 0x0100) >> 8);
                byte salereserved = (byte) (iccState & 0x00FF);
                System.out.println("正常->分包长度:" + BaseUtil.hexToTen(initRs.substring(4, 6)));
                System.out.println("正常->iccPresent=" + (iccSlotSts == 0x00 ? "存在" : "无"));
                System.out.println("正常->iccType=" + iccCardType);
                System.out.println("正常->iccStatus=" + (iccCardSts == 0x00 ? "IC卡正常" : "IC卡出错"));
                System.out.println("正常->locked=" + (lockState == 0x00 ? "OBU未锁" : "OBU已锁"));
                System.out.println("正常->tampered=" + (stealProof == 0x00 ? "OBU未被拆动" : "OBU被拆动"));
                System.out.println("正常->battery=" + (battery == 0x00 ? "OBU电池正常" : "OBU电量低"));
                System.out.println("正常->reservedBits=" + salereserved);
                System.out.println("正常->ESAMInfo=" + initRs.substring(10, 64));
                System.out.println("正常->Version=" + initRs.substring(64, 150));

                sb.append("分包长度:" + BaseUtil.hexToTen(initRs.substring(4, 6)));
                sb.append("\n");
                sb.append("iccPresent:" + (iccSlotSts == 0x00 ? "存在" : "无"));
                sb.append("\n");
                sb.append("iccType:" + iccCardType);
                sb.append("\n");
                sb.append("iccStatus:" + (iccCardSts == 0x00 ? "IC卡正常" : "IC卡出错"));
                sb.append("\n");
                sb.append("locked:" + (lockState == 0x00 ? "OBU未锁" : "OBU已锁"));
                sb.append("\n");
                sb.append("tampered:" + (stealProof == 0x00 ? "OBU未被拆动" : "OBU被拆动"));
                sb.append("\n");
                sb.append("battery:" + (battery == 0x00 ? "OBU电池正常" : "OBU电量低"));
                sb.append("\n");
                sb.append("reservedBits:" + salereserved);
                sb.append("\n");
                sb.append("ESAMInfo:" + initRs.substring(10, 64));
                sb.append("-发行方标识:" + initRs.substring(10, 26));
                sb.append("-合同版本:" + initRs.substring(28, 30));
                sb.append("-合同序列号:" + initRs.substring(30, 46));
                sb.append("-合同签署日期:" + initRs.substring(46, 54));
                sb.append("-合同过期日期:" + initRs.substring(54, 62));
                sb.append("-拆卸状态:" + initRs.substring(62, 64));
                sb.append("\n");
                sb.append("Version:" + new String(BaseUtil.hexStringToBytes(initRs.substring(64, 150))));
            } else if (initRs.substring(2, 4).equals("01")) {
                LogUtil.e("出错->电量不足");
                sb.append("电量不足");
            } else if (initRs.substring(2, 4).equals("02")) {
                LogUtil.e("出错->升级中断");
                sb.append("升级中断");
            } else if (initRs.substring(2, 4).equals("03")) {
                LogUtil.e("出错->设备故障");
                sb.append("设备故障");
            }
        } catch (Exception e) {
            logInfo.setErrorDes("初始化错误");
            UploadLogUtil.getInstance().addLogInfo(logInfo);

            e.printStackTrace();
        }
        return sb.toString();
    }


    private String readInfoFallback() {
        String info = "";
        // The A0 reply is not used; the method always returns "".
        String rs = sendRawCommand(BoxCommandUtil.getA0Command());
        return info;
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public boolean isSupportBt(Context context) {
        int currentSdk = Build.VERSION.SDK_INT;
        // Needs API 18 or later and the BLE system feature.
        if (currentSdk >= Build.VERSION_CODES.JELLY_BEAN_MR2 && context.getPackageManager().hasSystemFeature(context.getPackageManager().FEATURE_BLUETOOTH_LE)) {
            return true;//判断是否支持低功耗蓝牙
        } else {
            return false;
        }
    }

    public boolean isLinkUp() {
        // Returns the same flag as isConnect.
        return connected;
    }

    @Override
    public void onDestory() {
        // Order: stop the timeout, stop scanning, queue the CD frame (only if connected),
        // disconnect and close, then unregister and unbind. If bleService is already null, the
        // close call after unbinding throws into the catch and the field resets below are skipped.
        LogUtil.d("BoxDeviceManager", "onDestory: ");
        cancelTimer();
        try {
            stopScan();
            requestCardInfoAsync();
            if (bleService != null) {
                bleService.disconnect();
                bleService.close();
            }
            context.unregisterReceiver(gattReceiver);
            context.unbindService(serviceConnection);
            bleService.close();
            bleService.stopSelf();
            bleService = null;
            deviceAddress = null;
            deviceName = null;


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Only prints a stack trace when init has not run; nothing is thrown to the caller.
        if (context == null) {
            try {
                throw new Exception("must call init() first.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeBtCallBackListener(BtDeviceCallbackListener callback) {
        // Removal empties the single listener slot that addBtCallBackListener fills.
        if (btCallbackListeners.contains(callback))
            btCallbackListeners.remove(callback);
    }

    @Override
    public void scanList(int timeOut) {
        // Only runs once the service is bound. It first disconnects, which blocks about 600 ms,
        // then forgets the device and scans by name with autoReconnect cleared, so not-found is
        // reported.
        if (bleService != null) {
            sending = false;
            disConnectDevice();
            deviceAddress = null;
            deviceName = null;
            autoReconnect = false;
            bleService.scanForName( timeOut);
        }
    }

    @Override
    public void stopScan() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    @Override
    public boolean transAuth() {
        return true;
    }

    @Override
    public void disConnectDevice() {
        LogUtil.d("BoxDeviceManager", "disConnectDevice: ");
        try {
            // The CD frame is queued on another thread, and the 300 ms pauses around the
            // disconnect give it time to go out; the caller is blocked for about 600 ms. Setting
            // autoReconnect silences later not-found broadcasts.
            requestCardInfoAsync();
            ThreadUtil.sleep(300);
            if (bleService != null) {
                autoReconnect = true;
                bleService.disconnect();
                connected = false;
            }
            ThreadUtil.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean checkBoxState() {
        // The builder decides what counts as success, including for the "-1", "-2" and "-3" codes.
        String rs = sendRawCommand(commandBuilder.getEndCommand());
        return commandBuilder.isSuccessReply(rs);
    }


    @Override
    public String executeCommand(String command) {
        // Bypasses the connected and busy guards, checkReply and logging; bleService must be
        // bound.
        return bleService.sendProtocolData(BaseUtil.hexStringToBytes(command));
    }


    @Override
    public List<PbocCmd> executePbocCmds(List<PbocCmd> pbocCmdList) {
        if (pbocCmdList != null) {
            try {
                List<PbocCmd> replyCmdList;
                boolean isLegacy = (ProtocolFactory.getCurrentProtocol() instanceof LegacyProtocol);
                // One-by-one is used for the legacy protocol or either listed device name, and
                // batches of 10 otherwise. The legacy test only counts when deviceName is set, so
                // a legacy session before service discovery still uses batches. Null input, any
                // failed exchange or an exception gives null.
                if (deviceName != null && (deviceName.equals("HG_WeChat") || deviceName.equals("BoxDeviceManager") || isLegacy)) {
                    replyCmdList = executeOneByOne(pbocCmdList);
                } else {
                    replyCmdList = executeMixed(pbocCmdList);
                }
                return replyCmdList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean writeDf01File() {
        // 选择DF01，写入二进制文件后再读回
        String rs = sendRawCommand(BaseUtil.bytesToHexString(com.privevia.rechargesdk.command.BoxCommandUtil.buildHexCommand("00A4000002DF01")));
        rs = sendRawCommand(BaseUtil.bytesToHexString(com.privevia.rechargesdk.command.BoxCommandUtil.buildHexCommand("00D684001050423856635702542707216112037056")));
        rs = sendRawCommand(BaseUtil.bytesToHexString(com.privevia.rechargesdk.command.BoxCommandUtil.buildHexCommand("00B0840010")));

        return checkResponseOk(rs);
    }

    public boolean sendTestFrame() {

        // Sends a C3 frame with a fixed two-byte payload and checks only the status byte.
        String rs = sendRawCommand(BaseUtil.bytesToHexString(com.privevia.rechargesdk.command.BoxCommandUtil.buildFrameC3(BaseUtil.hexStringToBytes("1234"))));
        return checkResponseOk(rs);
    }



    @Override
    public CardInfo_GuoBiao getCardInformation() {
        // The result of transAuth is not checked.
        transAuth();
        CardInfo_GuoBiao cardInfo = null;
        List<PbocCmd> cmds = new ArrayList<>();
        PbocCmd pbocCmd3 = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.select1001Dir()), false, false);
        PbocCmd pbocCmd4 = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.read0015()), true, false);
        PbocCmd pbocCmd5 = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.readBalance()), true, false);
        cmds.add(pbocCmd3);
        cmds.add(pbocCmd4);
        cmds.add(pbocCmd5);
        try {
            List<PbocCmd> pbocCmds = executePbocCmds(cmds);//发送指令
            if (pbocCmds != null) {
                LogUtil.d("BoxDeviceManager", "read card=" + pbocCmds.size() + "条");
            } else {
                LogUtil.d("BoxDeviceManager", "read card=0条");
            }

            if (pbocCmds != null) {
                cardInfo = new CardInfo_GuoBiao();
                // Replies are positional: index 0 answers the select and is not inspected, index 1
                // the 0015 read and index 2 the balance read. Too few replies throw into the
                // catch, and the result is null.
                cardInfo.read0015(pbocCmds.get(1).getReply());
                cardInfo.read0002(pbocCmds.get(2).getReply());

                LogUtil.d("BoxDeviceManager", "mCardInfo=" + cardInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            cardInfo = null;
        }
        // Success puts the card number into the log record; failure logs and uploads it.
        if (cardInfo != null) {
            logInfo.setCardNo(cardInfo.getCardNo());
        } else {
            LogUtil.d("BoxDeviceManager", "读卡错误");
            logInfo.setErrorDes("读卡错误");
            UploadLogUtil.getInstance().addLogInfo(logInfo);
        }
        return cardInfo;
    }


    @Override
    public void getCardInformation(final CallBack<CardInfo_GuoBiao> callback) {
        // this.callback is left as is, so connect timeout and connect success notifications keep
        // their receiver. The read runs on a pool thread after a 500 ms pause. Failure is
        // reported as 358, not retryable, and both outcomes are delivered on the UI thread.
        // 放子线程中操作，成功后切回主线程
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                clearState();
                ThreadUtil.sleep(500);
                final CardInfo_GuoBiao cardInfo = getCardInformation();
                if (cardInfo == null) {
                    notifyFailure(callback, 358,
                            ResultCodes.getMessage(358),
                            false);
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onSuccess(cardInfo);
                        }
                    });
                }
            }
        });
    }

    @Override
    public CardInfo_GuoBiao getCardRecords() {
        try {
            CardInfo_GuoBiao cardInfo = getCardInformation();
            if (cardInfo == null) {
                return null;
            }
            // Cards with another network number or of type 23 throw a checked Exception that
            // sneakyThrow rethrows unwrapped, so callers get an exception, not null.
            if (cardInfo.getNetworkNo() != 3601) {
                throw new Exception("非江西卡");
            }
            if (cardInfo.getType() == 23) {
                throw new Exception("记账卡");
            }

            List<PbocCmd> pbocCmdList = new ArrayList<>();

            // The PIN command built from the card's 0015 file has to go first, before the record
            // reads.
            PbocCmd pinCmd = new PbocCmd(JxPinUtils.getPinCmd(cardInfo.getFile0015()), true, false);
            pbocCmdList.add(pinCmd);

            // Record numbers 1 to 50 are read in order, each in its own exchange through
            // executeOneByOne, so one failed read discards all of them.
            for (int i = 1; i <= 50; i++) {
                PbocCmd recordCmd = new PbocCmd(BaseUtil.hexStringToBytes(CardCommond.readTradeRecord((byte) i)), true, true);
                pbocCmdList.add(recordCmd);
            }

            List<PbocCmd> executePbocCmdsResult = executeOneByOne(pbocCmdList);

            if (executePbocCmdsResult != null) {
                // Result 0 is the PIN reply, so i starts at 1, and the list position i equals the
                // record number passed to read0018.
                for (int i = 1; i < executePbocCmdsResult.size(); i++) {
                    PbocCmd pbocCmd = executePbocCmdsResult.get(i);
                    cardInfo.read0018(i, pbocCmd.getReply());
                }
            } else {
                cardInfo = null;
            }
            return cardInfo;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public String getDeviceNo() {
        // Returns "" when not connected or when no number could be read.
        if (!connected) {
            return "";
        }

        String deviceNo;
        if (isBleMode()) {
            deviceNo = readDeviceNo();
        } else {
            deviceNo = readDeviceNoFallback();
        }
        if (deviceNo == null) {
            deviceNo = "";
        }
        return deviceNo;
    }


    @Override
    public String getDevicePower() {
        String rs = sendRawCommand(commandBuilder.getInitCommand());
        long l = commandBuilder.parseBalance(rs);
        // The builder's -1 means no value and becomes null; any other value is returned as a
        // decimal string.
        return l == -1 ? null : l + "";
    }

    /**
     * sam验证准备：射频切到OBU的ESAM
     */
    public boolean prepareSam() {
        // Sends the builder's switch frame with false and checks the status byte.
        return checkResponseOk(sendRawCommand(commandBuilder.getSwitchCommand(false)));
    }

    /**
     * 终端信息下载：把手机当前时间(yyyyMMddHHmmss)下载给盒子
     */
    public boolean downloadTerminalInfo() {
        // Uses the phone's local time zone. hexStringToBytes packs the 14 digits two per byte,
        // giving a 7-byte C3 payload.
        String now = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        return checkResponseOk(sendRawCommand(BaseUtil.bytesToHexString(BoxCommandUtil.buildFrameC3(BaseUtil.hexStringToBytes(now)))));
    }

    public boolean checkBoxVersion() {
        // Only the status byte of the 0100 reply is checked; the version data is not returned.
        String rs = sendRawCommand(com.privevia.rechargesdk.command.BoxCommandUtil.getCommand0100());
        return checkResponseOk(rs);
    }


    public boolean updateObuNumber() {
        logInfo.cleanData();
        logInfo.setCause("更新obu号");
        logInfo.setErrorDes("更新obu号失败");
        // The payload is the ASCII bytes of a fixed 16-digit number wrapped as TLV.
        String rs = sendRawCommand(com.privevia.rechargesdk.command.BoxCommandUtil.buildTlvHex("1234567890123456".getBytes()));
        return checkResponseOk(rs);
    }

    /**
     * 初始化必须在onCreate里面调用的
     *
     * @param context
     * @param callback
     */
    @Override
    public void init(final Context context, CallBack<String> callback) {
        // Checks the adapter, BLE support and enabled state in that order, reporting 351, 351 or
        // 352 on the UI thread; only when all pass does it bind and register. Success is reported
        // before the service is bound, since bleService arrives later in onServiceConnected.
        // context must be an Activity for these callbacks.
        this.context = context;
        logInfo.setContext(context);
        logInfo.cleanData();
        logInfo.setOperate("蓝牙设备初始化");
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LogUtil.d("BoxDeviceManager", "BluetoothAdapter has be broken.");
            logInfo.setCause(ResultCodes.getMessage(351));
            logInfo.setErrorDes(ResultCodes.getMessage(351));
            UploadLogUtil.getInstance().addLogInfo(logInfo);
            notifyFailure(callback, 351, ResultCodes.getMessage(351), ResultCodes.isRetryable(351));
        } else if (!isSupportBt(context)) {
            LogUtil.d("BoxDeviceManager", "Ble is not support.");
            logInfo.setCause(ResultCodes.getMessage(351));
            logInfo.setErrorDes(ResultCodes.getMessage(351));
            UploadLogUtil.getInstance().addLogInfo(logInfo);
            notifyFailure(callback, 351, ResultCodes.getMessage(351), ResultCodes.isRetryable(351));
        } else if (!isBluetoothEnabled()) {
            LogUtil.d("BoxDeviceManager", "Ble is not enable.");
            logInfo.setCause(ResultCodes.getMessage(352));
            logInfo.setErrorDes(ResultCodes.getMessage(352));
            UploadLogUtil.getInstance().addLogInfo(logInfo);
            notifyFailure(callback, 352, ResultCodes.getMessage(352), ResultCodes.isRetryable(352));
        } else {
            // 初始化成功，注册广播，绑定service
            bindAndRegister();
            LogUtil.i("BoxDeviceManager", "init: success");
            BtFileLog.logInstance().addNormalLog("bt init finish");
            notifySuccess(callback, "初始化成功");
        }
    }

    private boolean isBleMode() {
        // Any protocol other than LegacyProtocol counts as BLE mode, including none, because
        // instanceof on null is false.
        return !(ProtocolFactory.getCurrentProtocol() instanceof LegacyProtocol);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so a checked throwable leaves this method unwrapped. Returning
        // RuntimeException lets callers write "throw sneakyThrow(t)" to satisfy the compiler.
        throw (T) throwable;
    }
}
