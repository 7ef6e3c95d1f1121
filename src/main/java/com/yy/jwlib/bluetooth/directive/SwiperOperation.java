/*
 * Drives a card-reader terminal over BLE or classic Bluetooth through one shared instance. Each
 * command method stores a result listener, sets trafficStatus and passes a frame built by
 * CalculateUtils.getTrafficData to writeDataManage, which writes it on a short-lived thread and
 * arms a watchdog. Bytes from the transport reach changedCallback, which buffers command replies
 * in valueList or, under trafficStatus 101 and 102, runs the firmware handshake and package
 * acknowledgements. Finished replies, errors and update verdicts are posted to LooperThread's
 * handler, which picks a listener by the two command bytes kept in orderByte. The isExist flag
 * drops incoming bytes once a reply is settled.
 */
package com.yy.jwlib.bluetooth.directive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.emvlibtest.NativeClasses;
import com.example.emvlibtest.model.EMVDevice;
import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.info.ExternalAuthenticationInfo;
import com.example.jwlib.info.ICDataExchangeInfo;
import com.example.jwlib.info.MACInfo;
import com.example.jwlib.info.PinBlockInfoInput;
import com.example.jwlib.info.WriteKeyInfo;
import com.example.jwlib.listener.FirmWareUpdateListener;
import com.example.jwlib.listener.ListenerManager;
import com.example.jwlib.model.ListenerModel;
import com.example.jwlib.utils.CalculateUtils;
import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.DelayedUtils;
import com.example.jwlib.utils.LogUtils;
import com.yy.jwlib.bluetooth.listener.MSwiperListenerInfo;
import com.yy.jwlib.bluetooth.listener.SwiperListenerModel;
import com.yy.jwlib.bluetooth.manage.BLEManage;
import com.yy.jwlib.bluetooth.manage.BluetoothManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 读卡器操作指令
 */

@SuppressLint("NewApi")
public class SwiperOperation implements EMVDevice.IccCommandListener {

	/**
	 * Log tag shared by the send and receive traces, including those of the firmware handshake.
	 */
	private static final String TAG = "sendReceive";
	/**
	 * 固件更新时每个数据包的长度
	 */
	private static final int UP_LEN = 512;
	/**
	 * 查看蓝牙连接的状态
	 */
	public static boolean isConnect = false;
	/**
	 * Classic Bluetooth manager, used when id is 10. When it is null, the classic branches of
	 * openDevice, sendData and the search are skipped, and searchDevice gives the whole timeout to
	 * BLE.
	 */
	private BluetoothManage mBlueMag;// 蓝牙管理器
	/**
	 * BLE manager, used when id is 20. It is null when initBluetooth fails in initBleManage.
	 */
	private BLEManage bleManage;
	/**
	 * Selects how incoming bytes are read. The value 101 means firmware packages are in transfer
	 * and 102 means the final update check is running. Any other value sends replies through
	 * readInfoDispose as command answers.
	 */
	private static int trafficStatus = 0;
	/**
	 * Copy of the DeviceInfo passed to openDevice. releaseBlue clears it, and so does
	 * getConnectdeAddress while isConnect is false.
	 */
	private DeviceInfo devInfo;
	/**
	 * Lazily created by getInstance and cleared by closeDevice, so the next getInstance builds a
	 * fresh instance.
	 */
	private static SwiperOperation swiper = null;
	/**
	 * When set, stopEvent removes it from the handler before posting STOPPING.
	 */
	private Runnable runnable = null;
	/**
	 * Receive buffer that collects bytes across notifications until a whole frame is present. It
	 * is cleared once a frame is taken, on any receive error and on watchdog timeout.
	 */
	private ArrayList<Byte> valueList = new ArrayList<Byte>();
	/**
	 * Holds the last complete reply frame. Handler message 1 dispatches it through eventDispatch.
	 */
	private ArrayList<Byte> AcceptList = new ArrayList<Byte>();
	/**
	 * While true, changedCallback drops every incoming byte. It is set once a reply, error or
	 * timeout has been handled, and cleared around each send so the next reply is accepted.
	 */
	boolean isExist = false;
	/**
	 * Class byte and command byte of the last frame written by writeDataManage. A reply must echo
	 * them, and error codes from the handler are routed to the listener these bytes select.
	 */
	private byte[] orderByte = new byte[2];// 发出数据时，设置的两个标志位
	/**
	 * mDelayedUtils is the reply watchdog. Its state is set to 0 before a write, 1 while the 5 s
	 * watch runs, 2 once a full reply arrived, and 3 after release. mOvertime posts handler
	 * message 1 when it fires.
	 */
	private DelayedUtils mDelayedUtils = null, mOvertime = null;// 延时器
	/**
	 * Transport selector taken from DeviceInfo: 10 means classic Bluetooth and 20 means BLE. Any
	 * other value makes sendData write nothing.
	 */
	private int id = 0;

	/**
	 * Registered with the transport manager as its receive listener. Every chunk of raw bytes from
	 * the terminal enters the parsing path here.
	 */
	private ListenerModel.ReceiveDataListener mBlueListener = new ListenerModel.ReceiveDataListener() {

		@Override
		public void onConnectSucc(int id, byte[] bytes) {
			LogUtils.showTime("onConnectSucc："+ LogUtils.byte2HexString(bytes, " "));
			LogUtils.LOG(TAG, "接收到的数据：" + LogUtils.byte2HexString(bytes, " "));
			changedCallback(bytes);
			LogUtils.showTime("changedCallback：");
		}
	};

	/**
	 * Optional receiver for the timing marker strings produced by getNowTime around sends and
	 * receives.
	 */
	ListenerManager.MyTimeListener timeLis = null;

	/**
	 * 设置读写完成监听器
	 * 
	 * @param lis
	 */
	public void setOnTimeListener(ListenerManager.MyTimeListener lis) {
		this.timeLis = lis;
	}

	/**
	 * Forwards a timing marker only when a listener was set. Otherwise the call does nothing.
	 */
	private void getNowTime(String time) {
		if (timeLis != null) {
			timeLis.onNowTime(time);
		}
	}

	/**
	 * Holds one listener per command. A new call of a command method replaces the listener for
	 * that command, so only the latest caller hears the reply.
	 */
	private MSwiperListenerInfo mListenerInfo;

	/**
	 * 同步解析完成
	 */
	private int isDisposeSucc = 0;
	/**
	 * 数据传输线程
	 */
	private Thread writeDatathread = null;
	/**
	 * 数据传输<br>参数的时候用
	 */
	ArrayList<Byte> writeList = new ArrayList<Byte>();

	/**
	 * 是否握手成功
	 */
	private boolean isShakeHandsSucc = true;

	/**
	 * 是否更新程序
	 */
	private boolean isUpdated = false;
	/**
	 * Firmware package frames built by firmwareUpdate, in order. UpdateApp sends and removes the
	 * head, and an empty list triggers the final check.
	 */
	private ArrayList<ArrayList<Byte>> updateList = new ArrayList<ArrayList<Byte>>();

	/**
	 * The handler ignores every message once this is false. STOPPING clears it and openDevice sets
	 * it back.
	 */
	private boolean isStartHandler = true;

	/**
	 * Set by stopUpdate and closeDevice, cleared by firmwareUpdate. It ends the handshake loop,
	 * and the handler ignores RESULT_OK while it is true.
	 */
	private boolean isStopUpdate = false;

	/**
	 * Field initializers run before this body, so looperThread already exists when it is started
	 * here. The constructor registers this object with the EMV library as its ICC command
	 * listener, which turns the library's card commands into icDataExchange calls. setTimeOut then
	 * creates the watchdogs.
	 */
	private SwiperOperation(Context context) {
		looperThread.start();
		initBleManage(context);
		EMVDevice.setIccCommandListener(this);
		/**
		 * 设置EMV底层获取随机数能力回调接口
		 */
		NativeClasses.EMV_SetCBFun_GetRand();
		setTimeOut();
	}

	@SuppressWarnings("unused")
	private void initBlueManage(Context context) {
		mBlueMag = BluetoothManage.getInstance();
		if (!mBlueMag.initBluetooth(context)) {
			mBlueMag = null;
		} else {
			mBlueMag.setReceiveDataListener(mBlueListener);
		}
	}

	/**
	 * On success, mBlueListener becomes the receive path for BLE data. On failure, bleManage stays
	 * null and every BLE branch is skipped.
	 */
	private void initBleManage(Context context) {
		bleManage = BLEManage.getInstance();
		if (!bleManage.initBluetooth(context)) {
			bleManage = null;
		} else {
			bleManage.setReceiveDataListener(mBlueListener);
		}
	}

	/**
	 * 获取一个类的实例
	 * 
	 * @param context
	 *            上下文
	 * @return 读卡器操作指令类的实例
	 */
	public static SwiperOperation getInstance(Context context) {
		if (swiper == null) {
			swiper = new SwiperOperation(context);
		}
		return swiper;
	}

	/**
	 * 打开设备
	 * 
	 * @param devInfo
	 *            蓝牙信息的封装类
	 * @param listener
	 *            连接蓝牙结果监听器
	 */
	public void openDevice(DeviceInfo devInfo, ListenerModel.ConnectDeviceListener listener) {
		getMListenerInfo().mConnectDeviceListener = listener;
		id = devInfo.getId();
		this.devInfo = new DeviceInfo(devInfo.getName(),
				devInfo.getIdentifier(), devInfo.getRssi(), id);
		LogUtils.showMessageThree("JWLib", "openDevice: " + devInfo.toString());
		if (id == 10) {
			if (mBlueMag != null) {
				mBlueMag.connectDevice(devInfo, listener);
			} else {
				connectDevErr(-110, "connection fail error");
			}
		} else if (id == 20) {
			if (bleManage != null) {
				if (!bleManage.connectDevice(devInfo, listener)) {
					connectDevErr(-110, "connection fail error");
				}
			} else {
				connectDevErr(-110, "connection fail error");
			}
		} else {
			connectDevErr(-110, "connection fail error");
		}
		// These resets run after the connect call whatever the branch, so the handler accepts
		// messages again and replies are read as command answers.
		isStartHandler = true;
		trafficStatus = 0;
		isConnect = false;
	}

	/**
	 * Reports only when a connect listener was given. Otherwise the error is dropped.
	 */
	private void connectDevErr(int errorCode, String errorMsg) {
		if (getMListenerInfo().mConnectDeviceListener != null) {
			getMListenerInfo().mConnectDeviceListener
					.onError(errorCode, errorMsg);
		}
	}

	/**
	 * 当前已连接的设备
	 * 
	 * @return 设备信息
	 */
	public DeviceInfo getConnectdeAddress() {
		if (!isConnect) {
			devInfo = null;
		}
		return devInfo;
	}

	/**
	 * 在蓝牙监听中使用<br>
	 * 接收蓝牙读到的数据，如果是握手动作，就做相应的存储<br>
	 * 如果是其它的动作，就调用相应的数据监听回调
	 * 
	 * @param value
	 *            接收到的数据
	 */
	private void changedCallback(byte[] value) {
		if (!isExist) {
			if (trafficStatus == 101 || trafficStatus == 102) {
				LogUtils.showMessage("isShakeHandsSucc:" + isShakeHandsSucc,
						LogUtils.byte2HexString(value, " "));
				if (!isShakeHandsSucc) {
					// Only a chunk whose first byte is 0x52 ends the handshake, and other chunks
					// are ignored meanwhile. The RESULT_OK message with arg1 0x06 makes the
					// handler call UpdateApp, which sends the first package.
					if (value[0] == 0x52) {
						LogUtils.LOG(TAG, new String(value));
						LogUtils.showMessage("判断字符是否正确:" + value[0],
								System.currentTimeMillis());
						isShakeHandsSucc = true;
						Message msg = new Message();
						msg.what = RESULT_OK;
						msg.arg1 = 0x06;
						looperThread.handler.sendMessage(msg);
					}
				} else {
					// After the handshake, every chunk under 101 or 102 is either an
					// acknowledgement or a reply frame for the update.
					updateDispose(value);
				}
			} else {
				readInfoDispose(value);

			}
		}
	}

	/**
	 * 升级处理
	 * 
	 * @param value
	 */
	private void updateDispose(byte[] value) {
		LogUtils.showMessage("读取传输过来的数据", "updateDispose");
		byte[] b = { 0x06 };
		LogUtils.LOG("byte[] value:", Arrays.toString(value));
		// The flag is cleared at once, so only the first chunk after a package is read this way.
		// This branch sets isDisposeSucc but posts nothing to the handler.
		if (isUpdated) {
			isUpdated = false;
			LogUtils.LOG(TAG, LogUtils.byte2HexString(value));
			LogUtils.showMessage("校验响应码", value[0]);
			if (value != null) {
				if (value.length > 0) {
					if (value[0] == 6) {
						isDisposeSucc = 1;
					} else if (value[0] == 5) {
						isDisposeSucc = 2;
					}
				}
			}
		} else {
			if (value != null) {
				int len = value.length;
				if (len == 0) {
					return;
				}
				LogUtils.LOG(TAG, "receive:" + LogUtils.byte2HexString(value, " "));
				for (int i = 0; i < len; i++) {
					valueList.add(value[i]);
				}

				// Update reply frames are seven bytes long, so parsing waits until that many are
				// buffered.
				if (valueList.size() < 7) {
					return;
				}

				// Only the last seven bytes are kept. For example, with nine buffered bytes the
				// two oldest are removed.
				int index = valueList.size();
				for (int i = index; i > 7; i--) {
					valueList.remove(0);
				}

				// During package transfer the reply must carry packSN, the number of the package
				// just sent. The final check compares against a value built from two fixed bytes
				// instead.
				int designator = trafficStatus == 101 ? packSN
						: CrossoverUtils.byteArraysToInt(new byte[] { 0X03,
								(byte) 0X64 });

				if (CalculateUtils.getDataContent(valueList,
						CalculateUtils.getDesignator(trafficStatus), designator)) {
					b[0] = 6;
					isDisposeSucc = 1;
				} else {
					b[0] = 5;
					isDisposeSucc = 2;
				}
				// isExist is set before the acknowledgement goes out, so further bytes are dropped
				// until the next send clears it.
				isExist = true;
				valueList.clear();
				sendData(b);
				LogUtils.showTime(TAG, "send:" + LogUtils.byte2HexString(b, " "));
				Message msg = new Message();
				msg.what = RESULT_OK;
				msg.arg1 = b[0];
				// The handler reads arg1. Under 101, 0x06 moves on to the next package and 0x05
				// reports onError. Under 102, arg1 decides onUpdateComplete.
				looperThread.handler.sendMessage(msg);
				return;

			}
		}
	}

	/**
	 * 接收到的是终端回复应答
	 * 
	 * @param value
	 */
	private void readInfoDispose(byte[] value) {
		if (mDelayedUtils != null) {
			mDelayedUtils.startWatchdogTimer(6 * 250);
		}
		for (int i = 0; i < value.length; i++) {
			valueList.add(value[i]);
		}
		if (valueList.size() > 0) {
			// A leading 0x06 acknowledges the frame this side sent and is stripped, so the reply
			// frame can follow in the same chunk. A leading 0x05 means the terminal rejected the
			// frame and is reported as TERMINAL_SEND_FAILED.
			if (valueList.get(0) == 0x06) {// 数据接收成功
				valueList.remove(0);
			} else if (valueList.get(0) == 0x05) {
				valueList.remove(0);
				Message msg = Message.obtain(looperThread.handler,
						TERMINAL_DISPOSE_DOSE);
				msg.arg1 = SwiperOperation.TERMINAL_SEND_FAILED;
				msg.sendToTarget();
				return;
			}
			LogUtils.LOG("icc   receive", "receive  1:" + System.currentTimeMillis());
			getNowTime("receive  1:" + System.currentTimeMillis());
			// Five bytes cover the header, the two command bytes and the two length bytes needed
			// before the frame length is known. A first byte other than 0x02 discards the buffer
			// and reports TERMINAL_DISPOSE_FAILED.
			if (valueList.size() >= 5) {
				if (valueList.get(0) == 2) {
					analyticData(valueList, orderByte);
				} else {
					if (valueList.size() > 0) {
						isExist = true;
						valueList.clear();
						Message msg = Message.obtain(looperThread.handler,
								TERMINAL_DISPOSE_DOSE);
						msg.arg1 = SwiperOperation.TERMINAL_DISPOSE_FAILED;
						msg.sendToTarget();
					}
				}
			}
		}
	}

	/**
	 * 拆分出完整的数据包<br>
	 * 命令标志位与发出时一致且数据已接收完整时，应答终端并交由handler解析
	 * 
	 * @param list
	 *            已接收的数据
	 * @param orderByte
	 *            发出数据时设置的两个标志位
	 */
	private void analyticData(ArrayList<Byte> list, byte[] orderByte) {
		if (list == null || list.size() < 5) {
			return;
		}
		byte[] b = { 0x05 };
		if (list.get(1) == orderByte[0] && list.get(2) == orderByte[1]) {
			int dataLen = ((list.get(3) & 0xff) << 8) + (list.get(4) & 0xff);
			// 包头、命令码、长度及校验共7个字节
			if (list.size() >= dataLen + 7) {
				// State 2 stops the write thread from arming its 5 s watchdog when the reply
				// finishes before that thread reaches its check.
				mDelayedUtils.setEffective(2);
				isExist = true;
				ArrayList<Byte> packet = new ArrayList<Byte>();
				b[0] = 0x06;
				// The terminal gets 0x06 as soon as the frame is complete, before the frame is
				// handed on.
				sendData(b);
				// Exactly one frame is moved into packet. Any bytes after it are thrown away by
				// the clear that follows.
				for (int i = 0; i < dataLen + 7; i++) {
					packet.add(list.get(0));
					list.remove(0);
				}
				list.clear();
				LogUtils.showMessage("完整的数据包：",
						LogUtils.byte2HexString(packet, " "));
				AcceptList.clear();
				AcceptList.addAll(packet);
				// Message 1 makes the handler run eventDispatch on AcceptList, so validation and
				// listener calls happen on the looper thread.
				looperThread.handler.sendEmptyMessage(1);
				LogUtils.LOG("icc   receive", "receive  stop:" + System.currentTimeMillis());
				getNowTime("receive  stop:" + System.currentTimeMillis());
			}
		} else {
			isExist = true;
			list.clear();
			Message msg = Message.obtain(looperThread.handler,
					TERMINAL_DISPOSE_DOSE);
			msg.arg1 = SwiperOperation.TERMINAL_DISPOSE_FAILED;
			msg.sendToTarget();
			sendData(b);
		}
	}

	/**
	 * 关闭设备
	 * <p/>
	 * sdk会根据不同的连接方式，执行相应的断开操作
	 */
	public void disconnectDevice() {
		releaseBlue();
	}

	/**
	 * 关闭服务
	 */
	public void closeDevice() {
		if (mBlueMag != null) {
			mBlueMag.cancelAll();
			mBlueMag = null;
		}

		isStopUpdate = true;
		stopEvent();
		releaseBlue();

		swiper = null;
	}

	/**
	 * Cancels whichever managers exist and marks the device as gone. State 3 keeps a write thread
	 * still running from arming the 5 s watchdog, since that thread only arms it from state 0.
	 */
	private void releaseBlue() {
		if (mBlueMag != null) {
			mBlueMag.cancel();
		}

		if (bleManage != null) {
			bleManage.cancel();
		}

		devInfo = null;
		isConnect = false;

		if (mDelayedUtils != null) {
			mDelayedUtils.setEffective(3);
		}
	}

	/**
	 * 设备是否已连接
	 * 
	 * @return true为已连接
	 */
	public boolean deviceIsConnected() {

		return isConnect;
	}

	/**
	 * 搜索设备<br>
	 * 存在经典蓝牙时，超时时间平分，先搜索BLE设备再搜索经典蓝牙设备
	 * 
	 * @param dsl
	 *            搜索结果监听器
	 * @param timeout
	 *            超时时间
	 */
	public void searchDevice(ListenerModel.DeviceSearchListener dsl, long timeout) {
		getMListenerInfo().mDeviceSearchListener = dsl;
		long blueTimeout = 0;
		long bleTimeout;
		if (mBlueMag == null) {
			bleTimeout = timeout;
		} else {
			bleTimeout = timeout / 2;
			blueTimeout = timeout - bleTimeout;
		}
		bleSearch(bleTimeout, blueTimeout);
	}

	/**
	 * BLE's discoverComplete is not passed on. It starts the classic search instead, so the caller
	 * sees a single discoverComplete at the very end. With no BLE manager the classic search
	 * starts at once.
	 */
	private void bleSearch(long bleTimeout, final long blueTimeout) {
		LogUtils.showMessageThree("JWLib", "bleSearch(long timeout)");
		if (bleManage != null) {
			bleManage.searchDevice(new ListenerModel.DeviceSearchListener() {

				@Override
				public void discoverOneDevice(DeviceInfo info) {
					LogUtils.showMessageThree("JWLib",
							"bleManage:  discoverOneDevice()" + info.toString());
					if (getMListenerInfo().mDeviceSearchListener != null) {
						getMListenerInfo().mDeviceSearchListener.discoverOneDevice(info);
					}
				}

				@Override
				public void discoverComplete() {
					LogUtils.showMessageThree("JWLib", "bleManage:  discoverComplete()");
					blueSearch(blueTimeout);
				}
			}, bleTimeout);
		} else {
			blueSearch(blueTimeout);
		}
	}

	/**
	 * Devices from both searches reach the same caller listener, which is read afresh on each
	 * callback.
	 */
	private void blueSearch(long timeout) {
		LogUtils.showMessageThree("JWLib", "blueSearch(long timeout)");
		if (mBlueMag != null) {
			mBlueMag.searchDevice(new ListenerModel.DeviceSearchListener() {

				@Override
				public void discoverOneDevice(DeviceInfo info) {
					LogUtils.showMessageThree("JWLib",
							"mBlueMag:  discoverOneDevice()" + info.toString());
					if (getMListenerInfo().mDeviceSearchListener != null) {
						getMListenerInfo().mDeviceSearchListener.discoverOneDevice(info);
					}
				}

				@Override
				public void discoverComplete() {
					if (getMListenerInfo().mDeviceSearchListener != null) {
						getMListenerInfo().mDeviceSearchListener.discoverComplete();
					}
				}
			}, timeout);
		} else if (getMListenerInfo().mDeviceSearchListener != null) {
			// 没有经典蓝牙时，BLE搜索结束即为搜索完成
			getMListenerInfo().mDeviceSearchListener.discoverComplete();
		}
	}

	/**
	 * 停止搜索设备
	 */
	public void stopSearchDev() {
		if (bleManage != null) {
			bleManage.stopSearchDev();
		}
		if (mBlueMag != null) {
			mBlueMag.stopSearchDev();
		}
	}

	/**
	 * 解析命令数据
	 * 
	 * @param list
	 *            命令的返回值集合
	 * @param orderByte
	 *            设置的两个标志位
	 * @return true为解析成功
	 */
	public boolean eventDispatch(ArrayList<Byte> list, byte[] orderByte) {
		ArrayList<Byte> tempList = getDataContent(list, orderByte[0], orderByte[1]);

		if (tempList != null) {
			// 解析
			int returnCode = CalculateUtils.getReturnCode(tempList);
			byte[] data = CalculateUtils.extractionData(tempList);

			dataReceptionCompleteCallback(returnCode, data, orderByte[0],
					orderByte[1]);
			return true;
		}
		return false;
	}

	/**
	 * The class byte selects the group: 0x11 PED, 0x12 IC card, 0x13 magnetic stripe, 0x14 flash,
	 * 0x1F system. Other class bytes reach no listener. Error codes from the handler arrive here
	 * too, with data set to null.
	 */
	private void dataReceptionCompleteCallback(int retCode, byte[] data,
			byte order0, byte order1) {
		switch (order0) {
		case 0x11:
			PEDAnalyticData(retCode, data, order1);
			break;
		case 0x12:
			ICAnalyticData(retCode, data, order1);
			break;
		case 0x13:
			MSRAnalyticData(retCode, data, order1);
			break;
		case 0x14:
			FlashAnalyticData(retCode, data, order1);
			break;
		case 0x1F:
			SYSAnalyticData(retCode, data, order1);
			break;
		}
	}

	/**
	 * PED部分返回数据解析
	 * 
	 * @param order
	 *            接收到的命令码
	 * @param data
	 *            接收到的数据
	 */
	private void PEDAnalyticData(int retCode, byte[] data, byte order) {
		switch (order) {
		case 0x01:
			if (getMListenerInfo().mLoadWorkKeyListener != null) {
				getMListenerInfo().mLoadWorkKeyListener
						.onWriteKeyResult(retCode);
			}
			break;
		case 0x02:
			if (getMListenerInfo().mCalcMacListener != null) {
				getMListenerInfo().mCalcMacListener.onGetMacResult(retCode,
						data);
			}
			break;
		case 0x03:
			if (getMListenerInfo().mGetRandomListener != null) {
				getMListenerInfo().mGetRandomListener.onGetRandomResult(
						retCode, data);
			}
			break;
		case 0x04:
			if (getMListenerInfo().mEnterAuthListener != null) {
				getMListenerInfo().mEnterAuthListener
						.onEnterAuthResult(retCode);
			}
			break;
		case 0x05:
			if (getMListenerInfo().mPinBlockListener != null) {
				getMListenerInfo().mPinBlockListener.onPinBlockResult(retCode,
						data);
			}
			break;
		case 0x06:
			if (getMListenerInfo().mDelAllKeyListener != null) {
				getMListenerInfo().mDelAllKeyListener
						.onDelAllKeyResult(retCode);
			}
			break;
		case 0x07:
			if (getMListenerInfo().mCheckPEDStateListener != null) {
				getMListenerInfo().mCheckPEDStateListener
						.onCheckPEDStateResult(retCode, data);
			}
			break;
		case 0x08:
			if (getMListenerInfo().mDESEncryptListener != null) {
				getMListenerInfo().mDESEncryptListener.onDESEncryptResult(
						retCode, data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * IC部分返回的命令解析
	 * 
	 * @param order
	 *            接收到的命令码
	 * @param data
	 *            接收到的数据
	 */
	private void ICAnalyticData(int retCode, byte[] data, byte order) {
		switch (order) {
		case 0x01:
			if (getMListenerInfo().mOpenICDeviceListener != null) {
				getMListenerInfo().mOpenICDeviceListener
						.onOpenICDeviceResult(retCode, data);
			}
			break;
		case 0x02:
			if (getMListenerInfo().mGetICCardStatueListener != null) {
				getMListenerInfo().mGetICCardStatueListener
						.onGetICCardStatueResult(retCode, data);
			}
			break;
		case 0x03:
			if (getMListenerInfo().mIccCommandRespListener != null) {
				getMListenerInfo().mIccCommandRespListener.onIccCommandResult(
						retCode, data);
			}
			break;
		case 0x04:
			if (getMListenerInfo().mCloseICDeviceListener != null) {
				getMListenerInfo().mCloseICDeviceListener
						.onCloseICDeviceResult(retCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * MSR部分解析
	 * 
	 * @param order
	 *            接收到的命令码
	 * @param data
	 *            接收到的数据
	 */
	private void MSRAnalyticData(int retCode, byte[] data, byte order) {
		switch (order) {
		case 0x01:
			if (getMListenerInfo().mOpenMAGDeviceListener != null) {
				getMListenerInfo().mOpenMAGDeviceListener
						.onOpenMAGDeviceResult(retCode);
			}
			break;
		case 0x02:
			if (getMListenerInfo().mReadMagCardDataListener != null) {
				getMListenerInfo().mReadMagCardDataListener
						.onReadMagCardDataResult(retCode, data);
			}
			break;
		case 0x03:
			if (getMListenerInfo().mClearMagCardData != null) {
				getMListenerInfo().mClearMagCardData
						.onClearMagCardDataResult(retCode);
			}
			break;
		case 0x04:
			if (getMListenerInfo().mCheckSwipingCardListener != null) {
				getMListenerInfo().mCheckSwipingCardListener
						.onCheckSwipingCardResult(retCode, data);
			}
			break;
		case 0x05:
			if (getMListenerInfo().mCloseMagCardListener != null) {
				getMListenerInfo().mCloseMagCardListener
						.onCloseMagCardResult(retCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 系统命令返回值解析
	 * 
	 * 
	 * @param order
	 *            接收到的命令码
	 * @param data
	 *            接收到的数据
	 */
	private void SYSAnalyticData(int retCode, byte[] data, byte order) {
		switch (order) {
		case 0x01:
			if (getMListenerInfo().mGetDeviceInfoListener != null) {
				getMListenerInfo().mGetDeviceInfoListener
						.onGetDeviceInfoResult(retCode, data);
			}
			break;
		case 0x03:
			if (getMListenerInfo().mWriteDeviceSNListener != null) {
				getMListenerInfo().mWriteDeviceSNListener
						.onWriteDeviceSNResult(retCode);
			}
			break;
		case 0x04:
			if (getMListenerInfo().mLoadDevNameListener != null) {
				getMListenerInfo().mLoadDevNameListener
						.onloadDevNameSucc(retCode);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * FLASH结果解析
	 * 
	 * @param order
	 *            接收到的命令码
	 * @param data
	 *            接收到的数据
	 */
	private void FlashAnalyticData(int retCode, byte[] data, byte order) {
		switch (order) {
		case 0x02:
			if (getMListenerInfo().mReadFlashListener != null) {
				getMListenerInfo().mReadFlashListener.onReadFlashResult(retCode,
						data);
			}
			break;
		case 0x03:
			if (getMListenerInfo().mWriteFlashListener != null) {
				getMListenerInfo().mWriteFlashListener
						.onWriteFlashResult(retCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开IC卡读卡器
	 * 
	 * @param listener
	 *            结果监听器
	 * @return true为调用成功
	 */
	public boolean openICcardReader(SwiperListenerModel.OpenICDeviceListener listener) {
		getMListenerInfo().mOpenICDeviceListener = listener;

		// Any trafficStatus other than 101 or 102 routes the reply to readInfoDispose.
		trafficStatus = 10;
		return writeDataManage(CalculateUtils.getTrafficData((byte) 0x12,
				(byte) 0x01, null));
	}

	/**
	 * 获取IC卡状态
	 * 
	 * @param listener
	 *            结果监听器
	 * @return true为调用成功
	 */
	public boolean getICCardStatue(SwiperListenerModel.GetICCardStatueListener listener) {
		getMListenerInfo().mGetICCardStatueListener = listener;

		trafficStatus = 11;
		return writeDataManage(CalculateUtils.getTrafficData((byte) 0x12,
				(byte) 0x02, null));
	}

	/**
	 * IC卡数据交换
	 * 
	 * @param data
	 *            交换的数据
	 * @param listener
	 *            结果监听器
	 * @return true为调用成功
	 */
	public boolean icDataExchange(byte[] data, SwiperListenerModel.IccCommandRespListener listener) {
		if (data == null) {
			return false;
		}

		getMListenerInfo().mIccCommandRespListener = listener;

		trafficStatus = 12;
		ArrayList<Byte> random = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			random.add(data[i]);
		}
		return writeDataManage(CalculateUtils.getTrafficData((byte) 0x12,
				(byte) 0x03, random));
	}

	/**
	 * IC卡数据交换
	 * 
	 * @param eInfo
	 *            交换的数据
	 * @param listener
	 *            结果监听器
	 */
	public void icDataExchange(ICDataExchangeInfo eInfo, SwiperListenerModel.IccCommandRespListener listener) {
		if (eInfo == null) {
			return;
		}

		getMListenerInfo().mIccCommandRespListener = listener;

		trafficStatus = 12;
		List<Byte> info = new ArrayList<Byte>();
		CalculateUtils.byteToListTwo(eInfo.getOrder(), info);
		CalculateUtils.byteToListTwo(eInfo.getDataLen(), info);
		CalculateUtils.byteToListTwo(eInfo.getData(), info);
		CalculateUtils.byteToListTwo(eInfo.getReturnDataLen(), info);
		writeDataManage(CalculateUtils.getTrafficData((byte) 0x12,
				(byte) 0x03, info));
	}

	/**
	 * 关闭IC卡读卡器
	 * 
	 * @param listener
	 *            结果监听器
	 */
	public void closeICCardReader(SwiperListenerModel.CloseICDeviceListener listener) {
		getMListenerInfo().mCloseICDeviceListener = listener;

		trafficStatus = 13;
		writeDataManage(CalculateUtils.getTrafficData((byte) 0x12,
				(byte) 0x04, null));
	}

	/**
	 * 打开磁条卡读卡器
	 * 
	 * @param listener
	 *            结果监听器
	 * @return true为调用成功
	 */
	public boolean openMagCardReader(SwiperListenerModel.OpenMAGDeviceListener listener) {
		getMListenerInfo().mOpenMAGDeviceListener = listener;

		trafficStatus = 14;
		return writeDataManage(CalculateUtils.getTrafficData((byte) 0x13,
				(byte) 0x01, null));
	}

	/**
	 * 读取磁条卡数据
	 * 
	 * @param listener
	 *            结果监听器
	 */
	public void readMagCardData(SwiperListenerModel.ReadMagCardDataListener listener) {
		getMListenerInfo().mReadMagCardDataListener = listener;

		trafficStatus = 15;
		LogUtils.showTime("checkSwipingCard:" + trafficStatus);
		writeDataManage(CalculateUtils.getTrafficData((byte) 0x13,
				(byte) 0x02, null));
	}

	/**
	 * 清除磁条卡数据缓存
	 * 
	 * @param listener
	 *            结果监听器
	 */
	public void clearMagCardDataBuffer(SwiperListenerModel.ClearMagCardData listener) {
		getMListenerInfo().mClearMagCardData = listener;

		trafficStatus = 16;
		writeDataManage(CalculateUtils.getTrafficData((byte) 0x13,
				(byte) 0x03, null));
	}

	/**
	 * 检查是否刷卡
	 * 
	 * @param listener
	 *            结果监听器
	 */
	public void checkSwipingCard(SwiperListenerModel.CheckSwipingCardListener listener) {
		getMListenerInfo().mCheckSwipingCardListener = listener;

		trafficStatus = 17;
		LogUtils.showTime("checkSwipingCard:" + trafficStatus);
		writeDataManage(CalculateUtils.getTrafficData((byte) 0x13,
				(byte) 0x04, null));
	}

	/**
	 * 关闭磁条卡读卡器
	 * 
	 * @param listener
	 *            结果监听器
	 */
	public void closeMagCardReader(SwiperListenerModel.CloseMagCardListener listener) {
		getMListenerInfo().mCloseMagCardListener = listener;

		trafficStatus = 18;
		writeDataManage(CalculateUtils.getTrafficData((byte) 0x13,
				(byte) 0x05, null));
	}

	/**
	 * 获取终端信息
	 * 
	 * @param listener
	 *            结果监听器
	 * @return true为调用成功
	 */
	public boolean getTerminalInfo(SwiperListenerModel.GetDeviceInfoListener listener) {
		getMListenerInfo().mGetDeviceInfoListener = listener;

		trafficStatus = 19;
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.SYSTEM_INSTRUCTION_TYPE, (byte) 0x01,
				null));
	}

	/**
	 * 写入设备序列号<br>
	 * 
	 * @param serialNumber
	 *            序列号内容，为null时返回false<br>
	 * @param listener
	 *            写入设备序列号结果监听器
	 * 
	 * 
	 */
	public boolean writeDeviceSN(byte[] serialNumber, SwiperListenerModel.WriteDeviceSNListener listener) {
		if (serialNumber == null) {
			return false;
		}

		getMListenerInfo().mWriteDeviceSNListener = listener;

		trafficStatus = 21;
		ArrayList<Byte> random = new ArrayList<Byte>();
		for (int i = 0; i < serialNumber.length; i++) {
			random.add(serialNumber[i]);
		}
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.SYSTEM_INSTRUCTION_TYPE,
				(byte) SwiperOperation.TERMINAL_WRITE_SERIAL_NUMBER_CODE,
				random));
	}

	/**
	 * 写入设备序列号
	 * 
	 * @param serialNumber
	 *            序列号内容，为null时返回false<br>
	 * @param wmodel
	 *            写入模式<br>
	 * @param listener
	 *            写入设备序列号结果监听器
	 * 
	 * 
	 * 
	 */
	public boolean writeDeviceSN(String serialNumber, byte wmodel, SwiperListenerModel.WriteDeviceSNListener listener) {
		if (serialNumber == null) {
			return false;
		}

		getMListenerInfo().mWriteDeviceSNListener = listener;

		trafficStatus = 21;
		byte[] r = serialNumber.getBytes();

		ArrayList<Byte> random = new ArrayList<Byte>();
		random.add((byte) 0x5A);
		random.add((byte) 0xA5);
		for (int i = 0; i < r.length; i++) {
			random.add(r[i]);
		}

		int len = random.size();
		// The bytes are inserted at index 0 in reverse, so the final order is mode, high length
		// byte, low length byte.
		random.add(0, (byte) ((len) & 0xff));
		random.add(0, (byte) ((len >> 8) & 0xff));
		random.add(0, wmodel);
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.SYSTEM_INSTRUCTION_TYPE,
				(byte) SwiperOperation.TERMINAL_WRITE_SERIAL_NUMBER_CODE,
				random));
	}

	/**
	 * 写入设备名
	 * 
	 * @param devName
	 *            设备名 不能为null<br>
	 * @param listener
	 *            设置设备名结果监听器
	 */
	public boolean writeDevName(String devName, SwiperListenerModel.LoadDevNameListener listener) {
		if (devName == null) {
			return false;
		}

		getMListenerInfo().mLoadDevNameListener = listener;

		ArrayList<Byte> random = new ArrayList<Byte>();
		// A command status routes the reply to the command path.
		trafficStatus = 20;
		CalculateUtils.byteToListTwo(devName.getBytes(), random);
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.SYSTEM_INSTRUCTION_TYPE,
				(byte) SwiperOperation.TERMINAL_LOAD_DEV_NAME_CODE, random));
	}

	/**
	 * 读FLASH<br>
	 * 
	 * @param appMask
	 *            数据偏移地址
	 * @param dataLen
	 *            读取FLASH的长度
	 * @param listener
	 *            读FLASH的结果监听器
	 */
	public boolean readFlash(byte[] appMask, byte[] dataLen, SwiperListenerModel.ReadFlashListener listener) {
		if (appMask == null) {
			return false;
		}

		if (dataLen == null) {
			return false;
		}

		getMListenerInfo().mReadFlashListener = listener;

		trafficStatus = 22;
		ArrayList<Byte> random = new ArrayList<Byte>();
		CalculateUtils.byteToListTwo(appMask, random);
		CalculateUtils.byteToListTwo(dataLen, random);
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.FLASH_INSTRUCTION_TYPE,
				(byte) SwiperOperation.FLASH_READ_CODE, random));
	}

	/**
	 * 写FLASH<br>
	 * 
	 * @param appMask
	 *            数据偏移地址
	 * @param data
	 *            写入的数据
	 * @param listener
	 *            写FLASH的结果监听器
	 */
	public boolean writeFlash(byte[] appMask, byte[] data, SwiperListenerModel.WriteFlashListener listener) {
		if (appMask == null) {
			return false;
		}

		if (data == null) {
			return false;
		}

		getMListenerInfo().mWriteFlashListener = listener;

		trafficStatus = 23;
		ArrayList<Byte> message = new ArrayList<Byte>();
		CalculateUtils.byteToListTwo(appMask, message);
		CalculateUtils.byteToListTwo(data, message);
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.FLASH_INSTRUCTION_TYPE,
				(byte) SwiperOperation.FLASH_WRITE_CODE, message));
	}

	/**
	 * 写FLASH<br>
	 * 
	 * @param dataAddr
	 *            数据偏移地址
	 * @param data
	 *            所要更新的数据
	 * @param listener
	 *            写FLASH的结果监听器
	 */
	public boolean writeFlash(byte[] dataAddr, ArrayList<Byte> data, SwiperListenerModel.WriteFlashListener listener) {
		if (dataAddr == null) {
			return false;
		}

		if (data == null) {
			return false;
		}

		getMListenerInfo().mWriteFlashListener = listener;

		trafficStatus = 23;
		ArrayList<Byte> message = new ArrayList<Byte>();
		CalculateUtils.byteToListTwo(dataAddr, message);
		message.addAll(data);
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.FLASH_INSTRUCTION_TYPE,
				(byte) SwiperOperation.FLASH_WRITE_CODE, message));
	}

	/**
	 * 停止更新<br>
	 */
	public void stopUpdate() {
		isStopUpdate = true;
	}

	/**
	 * 固件更新<br>
	 * 
	 * @param firmware
	 *            固件文件
	 */
	public void firmwareUpdate(byte[] firmware) {
		LogUtils.showMessage("程序下载命令");
		trafficStatus = 101;
		packSN = -1;
		updatePackLen = 0;
		isStopUpdate = false;
		if (firmware != null) {

			updateList.clear();

			int index = -1;
			int len = UP_LEN;

			int dataLen = firmware.length;
			updatePackLen = dataLen;
			List<Byte> list = new ArrayList<Byte>();
			do {
				LogUtils.showMessage("dataLen:", dataLen + "");
				list.clear();
				index++;
				// Only the last package is shortened. Each package reads from offset index *
				// UP_LEN, which stays correct because len changes only on the last pass.
				if (dataLen < len) {
					len = dataLen;
				}
				for (int i = 0; i < len; i++) {
					list.add(firmware[index * UP_LEN + i]);
				}
				ArrayList<Byte> upTempList = CalculateUtils.getTrafficData(
						(byte) 0xE3, index, list);
				updateList.add(upTempList);
				dataLen -= len;
				LogUtils.showMessage("dataLen:", dataLen + "");
			} while (dataLen > 0);

			// The handshake thread starts after the packages are built and keeps sending until
			// the 0x52 reply arrives or stopUpdate is called.
			communicationToShakeHands();

			LogUtils.showMessage("退出程序下载命令");
		}
	}

	/**
	 * 固件更新结束校验<br>
	 * 
	 * @param updatePack
	 *            更新文件包的总长度
	 */
	public void firmwareUpdateFinish(int updatePack) {
		trafficStatus = 102;
		LogUtils.showMessage("程序下载完成校验");
		List<Byte> list = new ArrayList<Byte>();
		list.clear();

		byte[] p = new byte[4];
		CrossoverUtils.intToByteArrays2(updatePack, p);
		CalculateUtils.byteToListTwo(p, list);
		final ArrayList<Byte> data = CalculateUtils.getTrafficData((byte) 0xE4,
				255, list);

		LogUtils.LOG(TAG, LogUtils.byte2HexString(data, " "));

		new Thread() {
			@Override
			public void run() {
				// This is cleared before the write, so the terminal's verdict on the final check
				// is accepted even if it arrives while the frame is still being written.
				SwiperOperation.this.isExist = false;
				sendData(data);
			}
		}.start();
	}

	/**
	 * 升级前与终端握手<br>
	 * 循环发送握手字符，直到握手成功或停止更新
	 */
	private void communicationToShakeHands() {
		isExist = false;
		isShakeHandsSucc = false;
		new Thread() {
			@Override
			public void run() {
				byte[] b = { 0x44 };
				try {
					while (!isShakeHandsSucc && !isStopUpdate) {
						LogUtils.LOG(TAG, new String(b));
						sendData(b);
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The key bytes are sent unchanged as the payload of PED command 0x01, and the reply is
	 * dispatched under command 0x01.
	 */
	public boolean writeKey(byte[] key, SwiperListenerModel.LoadWorkKeyListener keyListener) {
		if (key == null) {
			return false;
		}

		getMListenerInfo().mLoadWorkKeyListener = keyListener;

		trafficStatus = SwiperOperation.PED_SET_KEY_CODE;
		ArrayList<Byte> random = new ArrayList<Byte>();
		for (int i = 0; i < key.length; i++) {
			random.add(key[i]);
		}
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_SET_KEY_CODE, random));
	}

	/**
	 * trafficStatus records 0x09, but the frame uses command byte 0x01. The reply is therefore
	 * dispatched under 0x01 to the work-key listener.
	 */
	public boolean writeMasterKey(byte[] key, SwiperListenerModel.LoadWorkKeyListener keyListener) {
		if (key == null) {
			return false;
		}

		getMListenerInfo().mLoadWorkKeyListener = keyListener;

		trafficStatus = SwiperOperation.PED_MASTER_KEY_CODE;
		ArrayList<Byte> random = new ArrayList<Byte>();
		for (int i = 0; i < key.length; i++) {
			random.add(key[i]);
		}
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_SET_KEY_CODE, random));
	}

	/**
	 * The payload fields are appended in fixed order: source key type and index, destination key
	 * type and index, key length, key value, check mode, check buffer length, then the check
	 * buffer.
	 */
	public boolean writeKey(WriteKeyInfo wInfo, SwiperListenerModel.LoadWorkKeyListener keyListener) {
		if (wInfo == null) {
			return false;
		}

		trafficStatus = SwiperOperation.PED_SET_KEY_CODE;
		getMListenerInfo().mLoadWorkKeyListener = keyListener;

		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add(wInfo.getSrc_key_type());
		info.add(wInfo.getSrc_key_idx());
		info.add(wInfo.getDst_key_type());
		info.add(wInfo.getDst_key_idx());
		CalculateUtils.byteToList(wInfo.getDst_key_len(), info);
		CalculateUtils.byteToListTwo(wInfo.getDst_key_value(), info);
		CalculateUtils.byteToList(wInfo.getCheckMode(), info);
		info.add(wInfo.getCheck_buf_len());
		CalculateUtils.byteToListTwo(wInfo.getCheck_buf(), info);
		ArrayList<Byte> random = CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_SET_KEY_CODE, info);
		return writeDataManage(random);
	}

	/**
	 * Builds the same payload and frame as writeKey(WriteKeyInfo). Only the trafficStatus value
	 * differs.
	 */
	public boolean writeMasterKey(WriteKeyInfo wInfo, SwiperListenerModel.LoadWorkKeyListener keyListener) {
		if (wInfo == null) {
			return false;
		}
		getMListenerInfo().mLoadWorkKeyListener = keyListener;

		trafficStatus = SwiperOperation.PED_MASTER_KEY_CODE;
		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add(wInfo.getSrc_key_type());
		info.add(wInfo.getSrc_key_idx());
		info.add(wInfo.getDst_key_type());
		info.add(wInfo.getDst_key_idx());
		CalculateUtils.byteToList(wInfo.getDst_key_len(), info);
		CalculateUtils.byteToListTwo(wInfo.getDst_key_value(), info);
		CalculateUtils.byteToList(wInfo.getCheckMode(), info);
		info.add(wInfo.getCheck_buf_len());
		CalculateUtils.byteToListTwo(wInfo.getCheck_buf(), info);
		ArrayList<Byte> random = CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_SET_KEY_CODE, info);
		return writeDataManage(random);
	}

	/**
	 * 获取mac<br>
	 * 
	 * @param mac
	 *            计算MAC口令准备信息
	 * @param l
	 *            获取MAC计算结果监听器
	 */
	public boolean getMac(MACInfo mac, SwiperListenerModel.CalcMacListener l) {
		if (mac == null) {
			return false;
		}

		getMListenerInfo().mCalcMacListener = l;

		trafficStatus = SwiperOperation.PED_CALC_MAC_CODE;
		ArrayList<Byte> random = new ArrayList<Byte>();
		random.add(mac.getKeyidx());
		random.add(mac.getData_in_len());
		CalculateUtils.byteToListTwo(mac.getData_in(), random);
		random.add(mac.getAlg_type());
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_CALC_MAC_CODE, random));
	}

	/**
	 * 获取随机数<br>
	 * 获取一个8字节长的随机数
	 * 
	 * @param l
	 *            获取随机数结果监听器
	 */
	public void getRandom(SwiperListenerModel.GetRandomListener l) {
		getRandom(8, l);
	}

	/**
	 * 获取随机数
	 * 
	 * @param len
	 *            要获取的随机数长度
	 * @param l
	 *            获取随机数结果监听器
	 */
	public void getRandom(int len, SwiperListenerModel.GetRandomListener l) {
		getMListenerInfo().mGetRandomListener = l;

		trafficStatus = SwiperOperation.PED_GET_RANDOM_CODE;
		ArrayList<Byte> random = new ArrayList<Byte>();
		random.add((byte) ((len >> 8) & 0xff));
		random.add((byte) (len & 0xff));

		ArrayList<Byte> list = CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_GET_RANDOM_CODE, random);
		writeDataManage(list);
	}

	/**
	 * The bytes are sent unchanged as the payload of PED command 0x04.
	 */
	public boolean externalAuthentication(byte[] external, SwiperListenerModel.EnterAuthListener en) {
		if (external == null) {
			return false;
		}

		getMListenerInfo().mEnterAuthListener = en;

		trafficStatus = SwiperOperation.PED_EXTERNAL_AUTHENTICATION_CODE;
		ArrayList<Byte> random = new ArrayList<Byte>();
		for (int i = 0; i < external.length; i++) {
			random.add(external[i]);
		}
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_EXTERNAL_AUTHENTICATION_CODE, random));
	}

	/**
	 * The payload is key index, data length, then the data.
	 */
	public boolean externalAuthentication(ExternalAuthenticationInfo eInfo,
			SwiperListenerModel.EnterAuthListener en) {
		if (eInfo == null) {
			return false;
		}
		getMListenerInfo().mEnterAuthListener = en;

		trafficStatus = SwiperOperation.PED_EXTERNAL_AUTHENTICATION_CODE;
		List<Byte> info = new ArrayList<Byte>();
		info.add(eInfo.getKey_index());
		info.add(eInfo.getDataLen());
		CalculateUtils.byteToListTwo(eInfo.getData(), info);
		ArrayList<Byte> random = CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_EXTERNAL_AUTHENTICATION_CODE, info);
		return writeDataManage(random);
	}

	/**
	 * The payload is mode, key index, PIN length, PIN data, input length, then input data.
	 */
	public boolean getPinBlock(PinBlockInfoInput pInfo, SwiperListenerModel.PinBlockListener pl) {
		if (pInfo == null) {
			return false;
		}

		getMListenerInfo().mPinBlockListener = pl;

		trafficStatus = SwiperOperation.PED_GET_PIN_BLOCK_CODE;
		List<Byte> info = new ArrayList<Byte>();
		info.add(pInfo.getMode());
		info.add(pInfo.getKey_index());
		info.add(pInfo.getPin_len());
		CalculateUtils.byteToListTwo(pInfo.getPin_data(), info);
		CalculateUtils.byteToListTwo(pInfo.getData_in_len(), info);
		CalculateUtils.byteToListTwo(pInfo.getData_in(), info);
		ArrayList<Byte> random = CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_GET_PIN_BLOCK_CODE, info);
		return writeDataManage(random);
	}

	/**
	 * A command with no payload. The reply carries only a return code.
	 */
	public void deleteAllSecretKey(SwiperListenerModel.DelAllKeyListener dal) {
		getMListenerInfo().mDelAllKeyListener = dal;

		trafficStatus = SwiperOperation.PED_DELETE_ALL_SECRET_KEY_CODE;
		writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_DELETE_ALL_SECRET_KEY_CODE, null));
	}

	/**
	 * 检查PED状态
	 * 
	 * @param l
	 *            结果监听
	 */
	public void checkPEDState(SwiperListenerModel.CheckPEDStateListener l) {
		getMListenerInfo().mCheckPEDStateListener = l;

		trafficStatus = SwiperOperation.PED_CHECK_CODE;
		writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_CHECK_CODE, null));
	}

	/**
	 * DES加密运算
	 */
	public boolean DESEncrypt(byte key_index, byte[] data_in, byte mode, SwiperListenerModel.DESEncryptListener listener) {
		LogUtils.showMessage("DES加密运算", Arrays.toString(data_in));
		if (data_in == null || data_in.length == 0) {
			return false;
		}

		getMListenerInfo().mDESEncryptListener = listener;

		trafficStatus = SwiperOperation.PED_DES_ENCRYPT_CODE;
		ArrayList<Byte> random = new ArrayList<Byte>();
		random.add(key_index);
		byte len = (byte) (data_in.length & 0xFF);
		random.add(len);
		CalculateUtils.byteToListTwo(data_in, random);
		random.add(mode);
		return writeDataManage(CalculateUtils.getTrafficData(
				(byte) SwiperOperation.PED_INSTRUCTION_TYPE,
				(byte) SwiperOperation.PED_DES_ENCRYPT_CODE, random));
	}

	/**
	 * Called by the EMV library for card commands. It hands the command to icDataExchange, whose
	 * reply returns through the given listener.
	 */
	@Override
	public void iccCommandLis(ICDataExchangeInfo eInfo, SwiperListenerModel.IccCommandRespListener l) {
		icDataExchange(eInfo, l);
	}

	/**
	 * Each watchdog is created once and keeps its listener for the life of the instance. A reply
	 * timeout drops any partial frame, blocks later bytes and delivers
	 * TERMINAL_RECEIVE_DATE_TIME_OUT to the current command's listener.
	 */
	private void setTimeOut() {
		if (mDelayedUtils == null) {
			mDelayedUtils = new DelayedUtils();
			mDelayedUtils.setOnTimeOutListener(new DelayedUtils.OnTimeOutListener() {

				@Override
				public void onTimeOut() {
					isExist = true;
					valueList.clear();
					Message msg = Message.obtain(looperThread.handler,
							TERMINAL_DISPOSE_DOSE);
					msg.arg1 = SwiperOperation.TERMINAL_RECEIVE_DATE_TIME_OUT;
					msg.sendToTarget();
				}
			});
		}

		if (mOvertime == null) {
			mOvertime = new DelayedUtils();
			mOvertime.setOnTimeOutListener(new DelayedUtils.OnTimeOutListener() {

				@Override
				public void onTimeOut() {
					looperThread.handler.sendEmptyMessage(1);
				}
			});
		}

		// Reception starts open, so the first reply after construction is not dropped.
		isExist = false;
	}

	/**
	 * 写数据
	 * 命令返回的数据在looperThread的handler中回调
	 * @param list 命令数据
	 * @return true为开始发送，false为数据为空或上一条数据仍在发送
	 */
	private boolean writeDataManage(final List<Byte> list) {
		synchronized (this) {
			if (list != null && list.size() != 0) {
				if (writeDatathread == null) {
					for (int i = 0; i < orderByte.length; i++) {
						orderByte[i] = list.get(i + 1);
					}

					writeDatathread = new Thread() {
						@Override
						public void run() {

							writeList.clear();
							writeList.addAll(list);

							// State 0 means a reply is awaited. The 5 s watchdog is armed after
							// the write only if nothing moved the state meanwhile, such as a
							// complete reply or a release.
							mDelayedUtils.setEffective(0);

							LogUtils.showMessage("icc  send",
									"send  1:" + System.currentTimeMillis());
							getNowTime("send  start:" + System.currentTimeMillis());
							// This is cleared before the write, so a reply arriving while the
							// frame is still being written is accepted.
							isExist = false;
							sendData(writeList);
							LogUtils.showMessage("icc  send",
									"send  2:" + System.currentTimeMillis());
							getNowTime("send  stop:" + System.currentTimeMillis());
							if (mDelayedUtils.isEffective() == 0) {
								mDelayedUtils.setEffective(1);
								mDelayedUtils.startWatchdogTimer(5000);
							}

							// Cleared only after the write finishes, so a command issued during a
							// long BLE write is refused rather than queued.
							writeDatathread = null;
							LogUtils.showTime("writeDataManage:"+trafficStatus);
						}
					};
					writeDatathread.start();
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 发送数据
	 * @param arr 要发送的数据
	 * @return 0为已发送，-1为数据为空
	 */
	private int sendData(byte[] arr) {
		if (arr == null) {
			return -1;
		}
		LogUtils.LOG(TAG, "发送的数据：" + LogUtils.byte2HexString(arr, " "));
		if (id == 10) {
			if (mBlueMag != null) {
				mBlueMag.write(arr);
			}
		} else if (id == 20) {
			if (bleManage != null) {
				bleManage.writeB(arr);
			}
		}
		return 0;
	}

	/**
	 * Total image length in bytes, used for progress reports and for the final check frame.
	 */
	private int updatePackLen = 0;
	/**
	 * Number of the package sent most recently. updateDispose expects the terminal's reply to
	 * carry it.
	 */
	private int packSN = 0;

	/**
	 * 更新数据
	 */
	private void UpdateApp() {

		new Thread() {
			@Override
			public void run() {

				LogUtils.showMessage("发送更新包到终端");
				isUpdated = true;
				valueList.clear();
				// Once no packages remain, the next step is the final length check instead of
				// another package.
				if (updateList.size() == 0) {
					firmwareUpdateFinish(updatePackLen);
				} else {
					packSN++;
					ArrayList<Byte> tempList = updateList.get(0);
					LogUtils.LOG(TAG, LogUtils.byte2HexString(tempList, ","));
					sendData(tempList);
					isExist = false;

					updateList.remove(0);
					if (getMListenerInfo().mFirmWareUpdateListener != null) {
						getMListenerInfo().mFirmWareUpdateListener
								.onUpdateProgress(updatePackLen, packSN * 512);
					}
				}
			}
		}.start();
	}

	/**
	 * The list is consumed by the transport helpers and is empty afterwards. For BLE, the helper's
	 * -2 result is passed back to the caller.
	 */
	private int sendData(ArrayList<Byte> list) {
		if (list == null) {
			return -1;
		}
		LogUtils.LOG(TAG, "发送的数据：" + LogUtils.byte2HexString(list, " "));
		if (id == 10) {
			if (mBlueMag != null) {
				blueSendData(list);
			}
		} else if (id == 20) {
			if (bleManage != null) {
				return bleSendData(list);
			}
		}
		return 0;
	}

	/**
	 * Classic Bluetooth takes the whole frame in one write.
	 */
	private void blueSendData(ArrayList<Byte> data) {
		int len = data.size();
		byte[] mConsumerData = new byte[len];
		for (int i = 0; i < len; i++) {
			mConsumerData[i] = data.get(0);
			data.remove(0);
		}
		mBlueMag.write(mConsumerData);

	}

	/**
	 * Sends at most 20 bytes per write. For example, a 45-byte frame goes out as 20, 20 and 5
	 * bytes. The first nonzero write result ends the loop with -2, leaving the unsent bytes in the
	 * list.
	 */
	private int bleSendData(ArrayList<Byte> data) {
		while (true) {
			int len = data.size();
			if (len <= 0) {
				return 0;
			}

			// BLE每次最多发送20个字节
			if (len > 20) {
				len = 20;
			}

			byte[] mConsumerData = new byte[len];
			for (int i = 0; i < len; i++) {
				mConsumerData[i] = data.get(0);
				data.remove(0);
			}
			LogUtils.showMessageThree("JWLib   bleSendData",
					LogUtils.byte2HexString(mConsumerData, " "));
			isDisposeSucc = 0;
			if (bleManage.write(mConsumerData) != 0) {
				return -2;
			}
		}
	}

	/**
	 * 停止handler线程
	 */
	private void stopEvent() {
		if (runnable != null) {
			looperThread.handler.removeCallbacks(runnable);
		}
		looperThread.handler.sendEmptyMessage(STOPPING);
	}

	/**
	 * 解析返回码
	 *
	 * @param commandList
	 *            返回码的list集合
	 *            <p/>
	 *            <b>解析失败时，通过handler回调相应的错误码</b>
	 * @return 解析成功返回数据域，失败返回null
	 */
	public ArrayList<Byte> getDataContent(ArrayList<Byte> commandList, final byte designator,
			byte data) {
		LogUtils.showMessage("解码响应数据包");
		if (commandList.size() < 3) {
			return null;
		}

		// The message is obtained up front but sent only on a failure path. Its arg1 is the error
		// code delivered to the listener.
		Message msg = Message
				.obtain(looperThread.handler, TERMINAL_DISPOSE_DOSE);

		if (commandList.get(0) == (byte) 0X02 && commandList.get(1) == designator
				&& commandList.get(2) == data) {
			ArrayList<Byte> temperary = new ArrayList<Byte>();
			for (int i = 1; i < commandList.size() - 1; i++) {
				temperary.add(commandList.get(i));
			}
			commandList.clear();

			byte verify = temperary.remove(temperary.size() - 1);
			byte supportVerify = CalculateUtils.getLRCVerify(temperary);
			LogUtils.showMessage("收到的校验码" + Integer.toHexString(verify));
			LogUtils.showMessage("计算的校验码" + Integer.toHexString(supportVerify));
			if (verify == supportVerify) {
				// The declared length must equal the data field's size exactly. Any mismatch is
				// reported as TERMINAL_RECEIVE_DATE_TOO_LONG, whether the data is longer or
				// shorter.
				int len = ((temperary.get(2) & 0xFF) << 8)
						+ (temperary.get(3) & 0xFF);

				for (int i = 0; i < 4; i++) {
					temperary.remove(0);
				}
				LogUtils.showMessage("长度：" + len + "  数据域长度：" + temperary.size());
				if (len == temperary.size()) {
					LogUtils.showMessage("LRCList", temperary);
					return temperary;
				}
				msg.arg1 = TERMINAL_RECEIVE_DATE_TOO_LONG;
				msg.sendToTarget();

			} else {
				msg.arg1 = TERMINAL_CHECK_DATA_FORMAT_ERROR;
				msg.sendToTarget();
			}
		} else {
			msg.arg1 = TERMINAL_DISPOSE_FAILED;
			msg.sendToTarget();
		}
		return null;

	}

	/**
	 * 启动线程
	 */
	private LooperThread looperThread = new LooperThread();

	/**
	 * 终止线程
	 */
	private static final int STOPPING = 0;

	/**
	 * 升级应答结果
	 */
	private static final int RESULT_OK = -1;

	/**
	 * arg1 of this message is passed to the current command's listener as its return code, with
	 * null data.
	 */
	private static final int TERMINAL_DISPOSE_DOSE = -2;

	/**
	 * Reported when the terminal answers a sent frame with 0x05.
	 */
	private static final int TERMINAL_SEND_FAILED = -100;

	/**
	 * Reported for a wrong header or for command bytes that differ from the sent frame.
	 */
	private static final int TERMINAL_DISPOSE_FAILED = -102;

	/**
	 * Reported when the received check byte differs from the computed LRC.
	 */
	private static final int TERMINAL_CHECK_DATA_FORMAT_ERROR = -103;

	/**
	 * Reported when the declared length does not equal the data field's size.
	 */
	private static final int TERMINAL_RECEIVE_DATE_TOO_LONG = -104;

	/**
	 * Reported by the reply watchdog when no complete frame arrived in time.
	 */
	private static final int TERMINAL_RECEIVE_DATE_TIME_OUT = -105;

	/**
	 * PED指令类
	 */
	private static final int PED_INSTRUCTION_TYPE = 0X11;

	private static final int PED_SET_KEY_CODE = 0X01;

	private static final int PED_CALC_MAC_CODE = 0X02;

	private static final int PED_GET_RANDOM_CODE = 0X03;

	private static final int PED_EXTERNAL_AUTHENTICATION_CODE = 0X04;

	private static final int PED_GET_PIN_BLOCK_CODE = 0X05;

	private static final int PED_DELETE_ALL_SECRET_KEY_CODE = 0X06;

	private static final int PED_CHECK_CODE = 0X07;

	private static final int PED_DES_ENCRYPT_CODE = 0X08;

	/**
	 * Used only as a trafficStatus value. No frame carries it as a command byte.
	 */
	private static final int PED_MASTER_KEY_CODE = 0X09;

	/**
	 * 系统指令类
	 */
	private static final int SYSTEM_INSTRUCTION_TYPE = 0X1F;

	private static final int TERMINAL_WRITE_SERIAL_NUMBER_CODE = 0X03;

	private static final int TERMINAL_LOAD_DEV_NAME_CODE = 0X04;

	/**
	 * FLASH操作类
	 */
	private static final int FLASH_INSTRUCTION_TYPE = 0X14;

	/**
	 * FLASH读FLASH
	 */
	private static final int FLASH_READ_CODE = 0X02;

	/**
	 * FLASH写FLASH
	 */
	private static final int FLASH_WRITE_CODE = 0X03;

	@SuppressLint("HandlerLeak")
	class LooperThread extends Thread {
		private Handler handler;

		@Override
		public void run() {
			super.run();
			// The handler is built after Looper.prepare, so it is bound to this thread's looper
			// rather than the main one.
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Once stopped, every later message is discarded, including replies and
					// errors.
					if (!isStartHandler) {
						return;
					}
					switch (msg.what) {
					case STOPPING:
						isStartHandler = false;
						Looper.myLooper().quit();
						break;
					case RESULT_OK:
						LogUtils.showTime(TAG, "send two:");
						// After stopUpdate or closeDevice, update verdicts still in the queue
						// reach no listener.
						if (!isStopUpdate) {
							LogUtils.showMessage("接收到RESULT_OK", trafficStatus);
							if (trafficStatus == 101) {
								if (msg.arg1 == 0x06) {
									UpdateApp();

								} else {
									LogUtils.showMessage("update", "更新错误");
									if (getMListenerInfo().mFirmWareUpdateListener != null) {
										getMListenerInfo().mFirmWareUpdateListener
												.onError();
									}
								}
							} else if (trafficStatus == 102) {
								// 更新结束校验结果
								if (getMListenerInfo().mFirmWareUpdateListener != null) {
									LogUtils.showMessage("update", "更新状态："+msg.arg1);
									getMListenerInfo().mFirmWareUpdateListener
											.onUpdateComplete(msg.arg1 == 0X06);
								}
							}
						}
						break;
					case TERMINAL_DISPOSE_DOSE:
						// orderByte still holds the last sent frame's bytes, so the error goes to
						// that command's listener.
						dataReceptionCompleteCallback(msg.arg1, null, orderByte[0],
								orderByte[1]);
						break;
					case 1:
						// Message 1 comes from analyticData after a complete frame, or from the
						// mOvertime watchdog.
						eventDispatch(AcceptList, orderByte);
						break;
					default:
						break;
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * The update listener receives progress, errors and the final result of firmwareUpdate.
	 */
	public void setOnFirmWareUpdateListener(FirmWareUpdateListener l) {
		getMListenerInfo().mFirmWareUpdateListener = l;
	}

	/**
	 * Created on first use, so command methods can store listeners before any connection exists.
	 */
	MSwiperListenerInfo getMListenerInfo() {
		if (mListenerInfo != null) {
			return mListenerInfo;
		} else {
			mListenerInfo = new MSwiperListenerInfo();
		}
		return mListenerInfo;
	}
}
