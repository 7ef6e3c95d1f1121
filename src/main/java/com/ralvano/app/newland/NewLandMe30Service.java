/*
 * Drives a Bluetooth card terminal through one payment: connect, read the serial (KSN), load keys
 * once per serial, read a card, take a PIN and pre-create an order. openDev connects on a worker
 * thread, then posts CODE_CONNECTED_SUCCESS to controllerHanlder. That handler activates and loads
 * keys if needed and calls SwipCard, which hands SimpleTransferListener to the device SDK. The
 * listener callbacks fill the shared landyMsg, check the card against mList, request the PIN and
 * the order number, and report back to parentHandler through the finish* methods. The static
 * controller is shared by every instance and is reassigned in each constructor.
 */
package com.ralvano.app.newland;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralvano.app.activity.AliPayActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.api.SwipApi;
import com.ralvano.app.api.SwipUiHandler;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.OrderPreCreate;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.common.PinSecurityImpl;
import com.ralvano.app.fragments.CommonFragment;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.impl.DeviceControllerImpl;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.DeviceController;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.utils.TransferListener;
import com.ralvano.app.utils.UICommon;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NewLandMe30Service extends SwipApi {

	/**
	 * Card-result and password codes are public; CODE_CONNECTED_SUCCESS is used only internally,
	 * as the what of the message openDev posts to controllerHanlder.
	 */
	public final static int CODE_SWIP_IC_SUCCESS = 101;
	public final static int CODE_SWIP_MAG_SUCCESS = 102;
	public final static int CODE_GET_PASSWORD_SUCCESS = 103;
	private final int CODE_CONNECTED_SUCCESS = 100;
	// -------------------------提示----------------------------
	public static String READY_CONNECT = "尝试连接......";
	public static String CONNECTED_SUCCESS = "连接成功";
	public static String CONNECTED_FAIL = "连接失败";
	public static String PLEASE_SWIP = "请刷卡或插卡";
	public static String SWIPING = "正在获取卡片信息......";
	public static String SWIP_SUCCESS = "获取信息成功";
	public static String SWIP_FAIL = "获取信息失败";
	public static String GET_TRACHING = "正在获取磁道信息";
	public static String GETING_DEVICE_INFO = "正在获取设备信息";
	public static String LOADING_KEY = "正在导入秘钥";
	public static String LOAD_MASTER_KEY_SUCCESS = "导入主秘钥成功";
	public static String LOAD_MASTER_KEY_FAIL = "导入主秘钥失败";
	public static String LOAD_PIN_KEY_SUCCESS = "导入Pin秘钥成功";
	public static String LOAD_PIN_KEY_FAIL = "导入Pin秘钥失败";
	public static String LOAD_TRACK_KEY_SUCCESS = "导入磁道秘钥成功";
	public static String LOAD_TRACK_KEY_FAIL = "导入磁道秘钥失败";
	public static String ENCRY_PIN_SUCCESS = "加密Pin成功";
	public static String ENCRY_PIN_FAIL = "加密Pin失败";
	// --------------------------------------------------
	public static DeviceController controller = DeviceControllerImpl.getInstance();
	// -----------------------------------------------------
	private Activity activity;
	private Handler parentHandler;// 调用的上层
	private Handler controllerHanlder;// 内部消息
	private SwipUiHandler swipUIHandler;
	/**
	 * Chooses the flow after connecting: 3 opens AliPayActivity instead of reading a card, and 2
	 * runs key activation then SwipCard; the initParam "whatDo" entry overrides the constructor
	 * value.
	 */
	private int whatDo;
	private BluetoothDeviceContext bluetoothDevice;
	private Mcc mcc;
	/**
	 * Cards the user has registered; every card callback requires it non-null and only accepts a
	 * card whose number equals one of these entries.
	 */
	ArrayList<creditCardItem.DataItem> mList = null;
	private String amount, orignal_amount;
	DeviceInfo deviceInfo = null;
	private String cardNo;
	private String ksn;
	// 55域
	private static List<Integer> L_55TAGS; // 上送tag列表
	// 是否已读取过卡信息，避免重复处理
	boolean hasBeanReaded = false;
	/**
	 * Shared result object that the handler and listener callbacks fill step by step before it is
	 * sent to parentHandler.
	 */
	private LandyTackMsg landyMsg = new LandyTackMsg();
	/**
	 * Captured at construction; the fee rate in openDev is still read from HomeFragment.mBean when
	 * the intent is built.
	 */
	private PayFeeBean mBean = HomeFragment.mBean;

	private int fromAct;

	/**
	 * mTime, mAllTime and mTestTimes are only touched by SimpleTransferListener's finish and error
	 * callbacks.
	 */
	private long mTime = 0;
	private long mAllTime = 0;
	private long mTestTimes = 0;

	private String lkey = "";
	
	/**
	 * Must be created on a thread with a Looper, because initControllerHanlder builds a Handler
	 * with the no-argument constructor. Values in paramMap are applied after the constructor
	 * arguments, so they take precedence.
	 */
	public NewLandMe30Service(Activity activity, SwipUiHandler status, Handler parentHandle, int whatTodo,
			Map<String, Object> paramMap,String lkeyNo) {
		this.bluetoothDevice = null;
		this.activity = activity;
		this.swipUIHandler = status;
		this.parentHandler = parentHandle;
		this.whatDo = whatTodo;
		this.lkey = lkeyNo;
		controller = DeviceControllerImpl.getInstance();
		initControllerHanlder();
		if (paramMap != null)
			initParam(paramMap);
	}

	// 初始化参数，比如蓝牙设备传输过来的基本信息，金额等..
	void initParam(Map<String, Object> paramMap) {
		// Each key is optional; a missing key leaves the field at its default, which can be null
		// or 0.
		if (paramMap.containsKey("bluetooth")) {
			this.bluetoothDevice = (BluetoothDeviceContext) paramMap.get("bluetooth");
		}
		if (paramMap.containsKey("whatDo")) {
			this.whatDo = (Integer)paramMap.get("whatDo");
		}
		if (paramMap.containsKey("mcc")) {
			this.mcc = (Mcc) paramMap.get("mcc");
		}
		if (paramMap.containsKey("cardBean")) {
			this.mList = (ArrayList<creditCardItem.DataItem>) paramMap.get("cardBean");
		}
		if (paramMap.containsKey("fromAct")) {
			this.fromAct = (Integer) paramMap.get("fromAct");
		}
		if (paramMap.containsKey("amount")) {
			// The amount is kept as text with the currency sign removed, e.g. "¥12.50" becomes
			// "12.50". Later code parses it as BigDecimal or double, so it must then be numeric.
			amount = "" + paramMap.get("amount");
			amount = amount.replace("¥", "");
			orignal_amount = "" + amount;
		}
	}

	// 处理硬件反馈上来的消息
	void initControllerHanlder() {
		// Runs on the Looper of the constructing thread. Key activation is done on a new Thread,
		// and results that touch the UI go back through runOnUiThread.
		controllerHanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CODE_CONNECTED_SUCCESS) {
					try {
						// The card serial read here becomes the KSN. It is used as the preference
						// key for the key-loaded flag and is sent with the order request.
						deviceInfo = controller.getDeviceInfo();

						ksn = deviceInfo.getCSN();
						Tip("Ksn=" + deviceInfo.getCSN());
						landyMsg.ksn = ksn;
						landyMsg.amount = amount;
						Log.i("fancl", "landyMsg.ksn=" + ksn);
						// An empty serial stops the flow silently: no swipe starts and no failure
						// is reported.
						if (ksn.length() > 0) {
							swipUIHandler.sendMessage(swipUIHandler.getTextMessage("获取设备信息成功"));
							// When called from the bind-device screen, only the KSN is returned to
							// the parent (code 302) and no card is read.
							if (fromAct == UICommon.BindDeviceAactivity) {
								LandyTackMsg landy = new LandyTackMsg();
								landy.ksn = "" + ksn;
								Log.d("fancl", "landy.ksn=" + ksn);
								finishGetCardNo(landy);
							} else {
								if (whatDo == 2) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											// A stored value of "1" means keys were already loaded
											// for this KSN, so activation is skipped and the swipe
											// starts at once.
											String isf = PreferenceUtil.getSharedPreference(activity, ksn);
											if (!isf.isEmpty() && isf.equals("1")) {// 该ksn已经缓存过一次
												activity.runOnUiThread(new Runnable() {
													public void run() { // 直接刷卡
														swipUIHandler
																.sendMessage(swipUIHandler.getTextMessage("请刷卡,插卡或挥卡"));
														SwipCard();
													}
												});
												// sharepreance中没有该ksn的记录，去申请秘钥
											} else {
												Controller beanController = new Controller(activity);
												// Server activation returns the main key, PIN key
												// and data key, each with a check value; all are hex
												// strings turned into bytes before loading.
												KSNBean ksnBean = beanController.activeKSN(ksn, "");// 获取秘钥
												if (ksnBean != null) {
													if (ksnBean.getRspCd().equals("00")) {
														try {
															// Loads the main key first, then the PIN and data
															// working keys. An exception in any step lands in
															// the catch below, so the flag is not saved and the
															// next connect repeats activation.
															controller.loadMainKey(KekUsingType.MAIN_KEY, 1,
																	ISOUtils.hex2byte(ksnBean.getTMK()),
																	ISOUtils.hex2byte(ksnBean.getTMK_CKV()), 10);
															controller.updateWorkingKey(WorkingKeyType.PININPUT,
																	ISOUtils.hex2byte(ksnBean.getPIK()),
																	ISOUtils.hex2byte(ksnBean.getPIK_CKV()));
															controller.updateWorkingKey(WorkingKeyType.DATAENCRYPT,
																	ISOUtils.hex2byte(ksnBean.getTDK()),
																	ISOUtils.hex2byte(ksnBean.getTDK_CKV()));
															// 参数下载成功后
															// 给sharepreance传入存值类型
															Log.i("工作密钥---->", "工作密钥已更新");
															activity.runOnUiThread(new Runnable() {//申请完成后刷卡
																public void run() {
																	// The flag is written only after all three loads
																	// succeed. Nothing is written on the "01" branch, so
																	// that KSN is activated again next time.
																	PreferenceUtil.saveSharedPreference(activity,landyMsg.ksn, "1");
																	swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请刷卡,插卡或挥卡"));
																	SwipCard();
																}
															});
															Log.i("working success!----->", "工作秘钥灌装成功");
														} catch (Exception e) {
															e.printStackTrace();
															Log.i("error----->", e.getMessage());
															activity.runOnUiThread(new Runnable() {
																public void run() {
																	Toast.makeText(activity, "灌装主秘钥失败",Toast.LENGTH_SHORT).show();
																}
															});
															activity.finish();
														}
													} else if (ksnBean.getRspCd().equals("01")) {//已申请过
														Log.i("DeviceInfo exists!---->", "秘钥已经灌装");
														activity.runOnUiThread(new Runnable() {
															public void run() {
																swipUIHandler.sendMessage(swipUIHandler
																		.getTextMessage("请刷卡,插卡或挥卡"));
																SwipCard();
															}
														});
													} else {
														Log.i("DeviceInfo error!---->", "未知终端");
														activity.runOnUiThread(new Runnable() {
															public void run() {
																Toast.makeText(activity, ksnBean.getRspMsg(),
																		Toast.LENGTH_SHORT).show();
															}
														});
														activity.finish();
													}
												} else {//申请失败
													activity.runOnUiThread(new Runnable() {
														public void run() {
															Toast.makeText(activity, "获取秘钥失败",Toast.LENGTH_SHORT).show();
														}
													});														
												}
											}
										}
									}).start();
								}
							}
						}
					} catch (Exception e) {
						// Any exception in the connect handling, such as a null serial, is
						// reported to the parent as failure code 301.
						finishWorkFali();
						Log.i("working error!----->", "工作秘钥灌装失败");
					}
				}

				// Only a 6-character password is accepted. The PIN block is built from the card
				// number, the password and the random working key stored in landyMsg by
				// onRequestOnline.
				if (msg.what == CODE_GET_PASSWORD_SUCCESS) {
					String password = (String) msg.obj;
					if (password.length() != 6) {
						Tip("密码格式不对");
					} else {
						PinSecurityImpl impl = new PinSecurityImpl();
						String pinBlock = impl.desSecurity(landyMsg.cardNo, password, landyMsg.enworkingKey);
						landyMsg.pinBlock = pinBlock;
						finishWorkSuccess(landyMsg);
					}
				}

			}
		};
	}

	@Override
	public boolean isConnect() {
		return false;
	}

	@Override
	public void openDev() {

		// Device init and connect block, so they run off the UI thread. A missing bluetooth entry
		// makes bluetoothDevice null; the resulting exception reaches the catch and reports
		// failure.
		new Thread() {
			public void run() {
				try {
					controller.init(activity, "com.newland.me.ME3xDriver",
							new BlueToothV100ConnParams(bluetoothDevice.address),
							new DeviceEventListener<ConnectionCloseEvent>() {
								@Override
								public void onEvent(ConnectionCloseEvent event, Handler handler) {
									if (event.isSuccess()) {

									}
									if (event.isFailed()) {

									}
								}

								@Override
								public Handler getUIHandler() {
									return null;
								}
							});
					controller.connect();
					// 如果连接成功
					if (DeviceManager.DeviceConnState.CONNECTED == controller.getDeviceConnState()) {
						if (whatDo == 3) {
							Intent intent = new Intent(activity, AliPayActivity.class);
							intent.putExtra("lkey", lkey);
							intent.putExtra("shopno", "");
							intent.putExtra("transamount", amount);
							if (mBean != null) {
								if (CommonFragment.isAlipayOrWechat == 0) {
									intent.putExtra("type", "alipay");
									// The net amount subtracts a percentage fee, for example an
									// amount of 100 with a fee of "0.6" gives 100 × (1 − 0.006) =
									// 99.4, passed as a double string.
									intent.putExtra("factamount",
											"" + (Double.parseDouble(amount)
													* (1 - (Double.parseDouble(HomeFragment.mBean.getAlipayFee()) * 0.01))));
								} else {
									intent.putExtra("type", "wechat");
									intent.putExtra("factamount", "" + (Double.parseDouble(amount)
											* (1 - (Double.parseDouble(HomeFragment.mBean.getWechatFee()) * 0.01))));
								}
								activity.startActivity(intent);
							} else {
								activity.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(activity, "没有获取到费率", Toast.LENGTH_SHORT).show();
									}
								});

							}
						} else {
							// Hands off to controllerHanlder so the KSN and key steps run on the
							// handler's thread.
							Message msg = controllerHanlder.obtainMessage();
							msg.what = CODE_CONNECTED_SUCCESS;
							controllerHanlder.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					finishWorkFali();
				}
			};
		}.start();
	}

	@Override
	public void configuration() {

	}

	@Override
	public void pushPinKey() {

	}

	@Override
	public void connectDev() {

	}

	@Override
	public void disConnect() {

	}

	@Override
	public void nofitySystemSetting() {

	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void getDeviceInfo() {

	}

	@Override
	public void showQr(String url) {
		// Shows the QR code only for a non-empty URL, then closes activities via
		// ActivityTaskUtil.finishAll5.
		if (controller != null&&!url.isEmpty()) {
			controller.showQRcode(url, "");
            ActivityTaskUtil.finishAll5();
		}
	}

	// 读卡信息
	@Override
	public void SwipCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Opens the magnetic, contact IC and contactless readers together with a
					// 60-second timeout. The result arrives in the matching SimpleTransferListener
					// callback. A non-numeric amount throws in new BigDecimal and only shows a
					// toast.
					controller.startTransfer(
							activity, new OpenCardType[] { OpenCardType.SWIPER, OpenCardType.ICCARD,
									OpenCardType.NCCARD },
							"交易金额为" + amount + "元,请插卡/刷卡/挥卡", new BigDecimal(amount), 60,
							TimeUnit.SECONDS, CardRule.ALLOW_LOWER, new SimpleTransferListener());
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "读取卡信息失败", Toast.LENGTH_SHORT).show();
						}
					});
					Log.i("error reason----->", e.getMessage());
					Log.e("error------>", "读取卡信息失败");
				}
			}
		}).start();
	}

	/**
	 * Decodes the bytes with the platform charset and maps the track separator "=" to "d", e.g.
	 * "6228=25" becomes "6228d25".
	 */
	public String UnpackTrack(byte[] track2) {
		String data2 = new String(track2);
		data2 = data2.replace("=", "d");
		return data2;
	}

	/**
	 * Removes every space and one trailing 'f' or 'F', e.g. "62 28 F" becomes "6228". An input
	 * that is empty after removing spaces makes charAt(-1) throw.
	 */
	public String SetTrackData(String data2) {
		String datadata = data2.replaceAll(" ", "");
		if ('f' == datadata.charAt(datadata.length() - 1) || 'F' == datadata.charAt(datadata.length() - 1)) {
			datadata = datadata.substring(0, datadata.length() - 1);
		}
		return datadata;
	}

	@Override
	public void enterPin() {

	}

	@Override
	public void encrtyPinkey(Object obj) {

	}

	@Override
	public void encrtyPinkey(Object pwd, Object pan) {
		// Same PIN-block computation as the handler's password branch, but the result goes to the
		// parent with code 303 instead of 300.
		PinSecurityImpl impl = new PinSecurityImpl();
		String password = (String) pwd;
		LandyTackMsg landmsg = (LandyTackMsg) pan;
		String pinBlock = impl.desSecurity(landmsg.cardNo, password, landmsg.enworkingKey);
		finishEncrykSuccess(pinBlock);
	}

	@Override
	public void closeDev() {
		// Each step has its own try, so destroy is still attempted when disconnect throws; both
		// failures are ignored.
		try {
			controller.disConnect();
		} catch (Exception e) {
		}
		try {
			controller.destroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call from worker threads, since the toast is posted to the UI thread.
	 */
	private void Tip(final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The finish* methods below all post to parentHandler: 302 with the KSN-only message, 303 with
	 * a PIN block, 300 with the full landyMsg, 301 with no payload and 306 with a text.
	 */
	public void finishGetCardNo(LandyTackMsg lanyTrackMsg) {
		Message msg = parentHandler.obtainMessage();
		msg.what = 302;
		msg.obj = lanyTrackMsg;
		parentHandler.sendMessage(msg);
	}

	public void finishEncrykSuccess(String pinBlock) {
		Message msg = parentHandler.obtainMessage();
		msg.what = 303;
		msg.obj = pinBlock;
		parentHandler.sendMessage(msg);
	}

	public void finishWorkSuccess(LandyTackMsg lanyTrackMsg) {
		Message msg = parentHandler.obtainMessage();
		msg.what = 300;
		msg.obj = lanyTrackMsg;
		parentHandler.sendMessage(msg);
	}

	public void finishWorkFali() {
		Message msg = parentHandler.obtainMessage();
		msg.what = 301;
		parentHandler.sendMessage(msg);
	}

	public void finishWithMsg(String msgx) {
		Message msg = parentHandler.obtainMessage();
		msg.what = 306;
		msg.obj = msgx;
		parentHandler.sendMessage(msg);
	}

	// 读卡
	public class SimpleTransferListener implements TransferListener {
		// EMV完成
		@Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo transInfo) throws Exception {
			// Counts finished transfers; the re-swipe inside the guard reuses controller.swipCard
			// with a 30-second timeout.
			mTestTimes += 1;
			if (mTestTimes < 1) {
				mTime = System.currentTimeMillis();
				controller.swipCard("请刷卡", 30 * 1000, TimeUnit.MILLISECONDS, new SimpleTransferListener());
			}

        }

		// 出错
        @Override
		public void onError(EmvTransController emvController, Exception e) {
            // Adds the elapsed time since mTime to mAllTime. Every error then reports failure code
            // 301 to the parent.
            mTime = System.currentTimeMillis() - mTime;
            mAllTime += mTime;
            mTestTimes += 1;
            if (mTestTimes < 1) {
                mTime = System.currentTimeMillis();
		controller.swipCard("请刷卡", 30 * 1000, TimeUnit.MILLISECONDS, new SimpleTransferListener());
            }
            finishWorkFali();

		}

		// 降级处理
		@Override
        public void onFallback(EmvTransInfo transInfo) throws Exception {
        }

		@Override
		public void onRequestOnline(EmvTransController emvController, final EmvTransInfo info) throws Exception {
			// The status message goes out on its own thread so this callback continues at once.
			new Thread() {
				@Override
				public void run() {
					swipUIHandler.sendMessage(swipUIHandler.getTextMessage(SWIPING));
				}
			}.start();
			// Guards against a second online request for the same read, which would otherwise
			// pre-create a second order.
			if (hasBeanReaded) {
				return;
			} else {
				hasBeanReaded = true;
			}
			landyMsg.cardNo = info.getCardNo();
			Boolean isCardNoExit = false;
			// A linear search by exact string match; an unregistered card shows an error and
			// closes activities without contacting the server.
			for (int i = 0; i < mList.size(); i++) {
				if (landyMsg.cardNo.equals(mList.get(i).getCardno())) {
					isCardNoExit = true;
					break;
				}
			}
			if (isCardNoExit) {// 如果是已添加的银行卡
				SecondIssuanceRequest request = null;
				// Packs the listed EMV tags into the field 55 hex string; pointService "051" marks
				// this contact IC path, against "021" for magnetic and "071" for contactless.
				TLVPackage tlvPackage = info.setExternalInfoPackage(L_55TAGS);
				String y55 = ISOUtils.hexString(tlvPackage.pack());
				landyMsg.pointService = "051";
				landyMsg.amount = amount;
				// Removes every 'F', '>', '<' and '=' from the hex dump of the track-2 equivalent
				// data; getCardExpirationDate keeps its first four characters.
				landyMsg.track2 = Dump.getHexDump(info.getTrack_2_eqv_data()).replace("F", "").replace(">", "").replace("<", "")
						.replace("=", "");
				landyMsg.track3 = "";
				landyMsg.Data55 = y55;
				landyMsg.expireDate = info.getCardExpirationDate().substring(0, 4);
				landyMsg.cardSn = info.getCardSequenceNumber();
				String data2 = Dump.getHexDump(info.getTrack_2_eqv_data());
				data2 = data2.replaceAll(" ", "");
				// A fresh random key per card read; the password branch of controllerHanlder later
				// uses it to build the PIN block.
				landyMsg.enworkingKey = getHex_workkey();
				request = new SecondIssuanceRequest();
				// Answers the card's online request with approval code "00" so the EMV flow on the
				// device can finish before PIN entry starts.
				request.setAuthorisationResponseCode("00");
				emvController.secondIssuance(request);

				new Thread() {
					@Override
					public void run() {
						try {
							swipUIHandler.sendMessage(swipUIHandler.getTextMessage(SWIP_SUCCESS));
							swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请输入密码"));
							// The card number passed to PIN entry is cut to its first 16
							// characters, e.g. a 19-digit number keeps the first 16. A timeout or
							// cancel throws and lands in the catch below.
							PinInputEvent event = controller.startPininput(info.getCardNo().length() > 16 ? info.getCardNo().substring(0, 16) : info.getCardNo(), 6,
									"交易金额为" + amount + "元\n" + "请输入密码",
									new Me30DeviceListener(controllerHanlder));
							Log.i("PIN密文:", "已获取");
							landyMsg.pinBlock = "" + ISOUtils.hexString(event.getEncrypPin());
							// 下面直接生成订单号/然后去完成交易
							Controller beanController = new Controller(activity);
                            // The amount is converted to minor units, e.g. "12.34" × 100 gives
                            // 1234, sent as text.
                            BigDecimal decimal = new BigDecimal(amount).multiply(new BigDecimal(100));
                            final OrderPreCreate orderPreCreate = beanController.OrderNo(lkey,
                                    "" + decimal.intValue(), ksn, info.getCardNo(), mcc.getMccCode());


                            activity.runOnUiThread(new Runnable() {
                                public void run() {//申请订单

                                    // Error "0" means the order was created; its number goes into
                                    // landyMsg, which is sent with code 300. Any other value
                                    // closes the activity.
                                    if (orderPreCreate.getError().equals("0")) {
                                        landyMsg.orderNo = orderPreCreate.getOrderNo();
                                        Log.i("orderNo------>", orderPreCreate.getOrderNo());
                                        finishWorkSuccess(landyMsg);
                                    } else {
                                        Toast.makeText(activity, "预订单失败!", Toast.LENGTH_SHORT).show();
                                        activity.finish();
                                    }
                                }
                            });

						} catch (Exception e) {
							e.printStackTrace();
							activity.runOnUiThread(new Runnable() {
								public void run() {
									ActivityTaskUtil.finishAll5();
									Toast.makeText(activity, "请求超时或用户取消操作", Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "错误：未添加的信用卡", Toast.LENGTH_SHORT).show();
						ActivityTaskUtil.finishAll5();
					}
				});
			}
		}

		@Override
		public void onRequestPinEntry(EmvTransController emvController, EmvTransInfo transInfo) throws Exception {

			// PIN entry during the EMV flow and application selection are not handled here; both
			// cancel the EMV transaction.
			emvController.cancelEmv();
		}

		@Override
		public void onRequestSelectApplication(EmvTransController emvController, EmvTransInfo appList)
				throws Exception {

			emvController.cancelEmv();
		}

		@Override
		public void onRequestTransferConfirm(EmvTransController emvController, EmvTransInfo transInfo) throws Exception {

		}

		@Override
		public void onSwipMagneticCard(final SwipResult swipRslt) {
			// A null result only clears the device screen and shows a toast; no result is sent to
			// the parent.
			if (swipRslt != null) {
				landyMsg.cardNo = swipRslt.getAccount().getAcctNo();
				Boolean isCardNoExit = false;
				for (int i = 0; i < mList.size(); i++) {
					if (landyMsg.cardNo.equals(mList.get(i).getCardno())) {
						isCardNoExit = true;
						break;
					}
				}
				if (isCardNoExit) {// 如果是已添加的银行卡
					final byte[] secondTrack = swipRslt.getSecondTrackData();
					final byte[] thirdTrack = swipRslt.getThirdTrackData();

					landyMsg.pointService = "021";
					landyMsg.amount = amount;

					// Rebuilds the track text from its hex dump. A token starting with '3'
					// contributes its second character and tokens 41 to 46 map to A to F, so bytes
					// 36 32 3D give "62D". Tokens are read from last to first and the builder is
					// reversed, which keeps the original order.
					String data2 = Dump.getHexDump(secondTrack);
					String[] split = data2.split(" ");
					StringBuilder stringBuilder = new StringBuilder();
					for (int i = split.length - 1; i >= 0; i--) {
						if (split[i].startsWith("3")) {
							stringBuilder.append(split[i].substring(1, 2));
						}
						if (split[i].startsWith("41")) {
							stringBuilder.append("A");
						}
						if (split[i].startsWith("42")) {
							stringBuilder.append("B");
						}
						if (split[i].startsWith("43")) {
							stringBuilder.append("C");
						}
						if (split[i].startsWith("44")) {
							stringBuilder.append("D");
						}
						if (split[i].startsWith("45")) {
							stringBuilder.append("E");
						}
						if (split[i].startsWith("46")) {
							stringBuilder.append("F");
						}
					}
					String string = stringBuilder.reverse().toString();
					landyMsg.track2 = secondTrack == null ? "null" : string;

					// Track 3 is optional; when absent, landyMsg.track3 keeps whatever value it
					// already held.
					if (thirdTrack != null) {
						String data3 = Dump.getHexDump(thirdTrack);
						String[] split2 = data3.split(" ");
						StringBuilder stringBuilder2 = new StringBuilder();
						for (int i = split2.length - 1; i >= 0; i--) {
							if (split2[i].startsWith("3")) {
								stringBuilder2.append(split2[i].substring(1, 2));
							}
							if (split2[i].startsWith("41")) {
								stringBuilder2.append("A");
							}
							if (split2[i].startsWith("42")) {
								stringBuilder2.append("B");
							}
							if (split2[i].startsWith("43")) {
								stringBuilder2.append("C");
							}
							if (split2[i].startsWith("44")) {
								stringBuilder2.append("D");
							}
							if (split2[i].startsWith("45")) {
								stringBuilder2.append("E");
							}
							if (split2[i].startsWith("46")) {
								stringBuilder2.append("F");
							}
						}
						String string2 = stringBuilder2.reverse().toString();
						landyMsg.track3 = thirdTrack == null ? "null" : string2;
					}

					landyMsg.Data55 = "";
					// Keeps the first four characters of the card's valid date.
					landyMsg.expireDate = swipRslt.getValidDate().substring(0, 4);

					landyMsg.cardSn = "";

					new Thread() {
						@Override
						public void run() {
							swipUIHandler.sendMessage(swipUIHandler.getTextMessage(SWIP_SUCCESS));
							swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请输入密码"));
							try {
								PinInputEvent event = controller.startPininput(swipRslt.getAccount().getAcctNo().length() > 16 ? swipRslt.getAccount().getAcctNo().substring(0, 16) : swipRslt.getAccount().getAcctNo(),
										6, "交易金额为" + amount + "元\n" + "请输入密码",
										new Me30DeviceListener(controllerHanlder));
								Log.i("PIN密文:", "已获取");
								landyMsg.pinBlock = ISOUtils.hexString(event.getEncrypPin());
								// 下面直接生成订单号/然后去完成交易
								Controller beanController = new Controller(activity);
                                BigDecimal decimal = new BigDecimal(amount).multiply(new BigDecimal(100));
                                final OrderPreCreate orderPreCreate = beanController.OrderNo(lkey,
                                        "" + decimal.intValue(), ksn, swipRslt.getAccount().getAcctNo(), mcc.getMccCode());


                                activity.runOnUiThread(new Runnable() {
                                    public void run() {

                                        if (orderPreCreate.getError().equals("0")) {
                                            landyMsg.orderNo = orderPreCreate.getOrderNo();
                                            Log.i("orderNo", orderPreCreate.getOrderNo());
                                            finishWorkSuccess(landyMsg);
                                        } else {
                                            Toast.makeText(activity, "预订单失败!", Toast.LENGTH_SHORT).show();
                                            activity.finish();
                                        }
                                    }
                                });

							} catch (Exception e) {
								e.printStackTrace();
								activity.runOnUiThread(new Runnable() {
									public void run() {
										ActivityTaskUtil.finishAll5();
										Toast.makeText(activity, "请求超时或用户取消操作", Toast.LENGTH_SHORT).show();
									}
								});
							}
						};
					}.start();
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "错误：未添加的信用卡", Toast.LENGTH_SHORT).show();
							ActivityTaskUtil.finishAll5();
						}
					});
				}
			} else {
				controller.clearScreen();
				Toast.makeText(activity, "返回磁卡信息为空", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onOpenCardreaderCanceled() {
			// The user cancelled at the reader: disconnect and close the screen without notifying
			// the parent.
			Log.i("用户撤销刷卡操作------>", "用户撤销刷卡操作");
			// 断开设备并关闭页面
			controller.disConnect();
			activity.finish();
		}

		@Override
		public void onQpbocFinished(final EmvTransInfo emvTransInfo) {
			landyMsg.cardNo = emvTransInfo.getCardNo();

			Boolean isCardNoExit = false;
			for (int i = 0; i < mList.size(); i++) {
				if (landyMsg.cardNo.equals(mList.get(i).getCardno())) {
					isCardNoExit = true;
					break;
				}
			}
			if (isCardNoExit) {// 如果是已添加的银行卡
				Log.i("交易结果", "" + emvTransInfo.getExecuteRslt());
				TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);

				landyMsg.pointService = "071";
				landyMsg.amount = amount;

				// A missing track-2 equivalent gives an empty track2; otherwise the same F, >, <
				// and = stripping as the contact path applies.
				String data2 = emvTransInfo.getTrack_2_eqv_data() == null ? ""
						: Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data());
				data2 = data2.replace("F", "").replace(">", "").replace("<", "").replace("=", "");
				landyMsg.track2 = "" + data2;
				landyMsg.track3 = "";
				landyMsg.Data55 = ISOUtils.hexString(tlvPackage.pack());
				try {
					// The expiry comes from a separate getTrackText(1) read. Only an interruption
					// is caught, and then expireDate keeps its previous value.
					SwipResult info = controller.getTrackText(1);
					landyMsg.expireDate = info.getValidDate();
				} catch (InterruptedException e) {
					Toast.makeText(activity, "有效期获取不到", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				landyMsg.cardSn = emvTransInfo.getCardSequenceNumber();
				new Thread() {
					@Override
					public void run() {
						swipUIHandler.sendMessage(swipUIHandler.getTextMessage(SWIP_SUCCESS));
						swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请输入密码"));
						try {
							PinInputEvent event = controller.startPininput(
									emvTransInfo.getCardNo().length() > 16 ? emvTransInfo.getCardNo().substring(0, 16) : emvTransInfo.getCardNo(), 6,
									"交易金额为" + amount + "元\n" + "请输入密码",
									new Me30DeviceListener(controllerHanlder));
							Log.i("PIN密文:", "已获取");
							landyMsg.pinBlock = ISOUtils.hexString(event.getEncrypPin());
							// 下面直接生成订单号/然后去完成交易
							Controller beanController = new Controller(activity);
                            BigDecimal decimal = new BigDecimal(amount).multiply(new BigDecimal(100));
                            final OrderPreCreate orderPreCreate = beanController.OrderNo(lkey,
                                    "" + decimal.intValue(), ksn, emvTransInfo.getCardNo(), mcc.getMccCode());
                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    if (orderPreCreate.getError().equals("0")) {
                                        landyMsg.orderNo = orderPreCreate.getOrderNo();
                                        finishWorkSuccess(landyMsg);
                                    } else {
                                        Toast.makeText(activity, "预订单失败!", Toast.LENGTH_SHORT).show();
                                        activity.finish();
                                    }
                                }
                            });
						} catch (Exception e) {
							e.printStackTrace();
							activity.runOnUiThread(new Runnable() {
								public void run() {
									ActivityTaskUtil.finishAll5();
									Toast.makeText(activity, "请求超时或用户取消操作", Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "错误：未添加的信用卡", Toast.LENGTH_SHORT).show();
						ActivityTaskUtil.finishAll5();
					}
				});
			}
		}

	}

	/**
	 * Builds a 16-digit uppercase hex string from SecureRandom, one nibble per step, e.g. digits
	 * 3, 15 and 10 append "3", "f" and "a" before upper-casing.
	 */
	public String getHex_workkey() {
		int i;
		String workkey = "";
		SecureRandom random = new SecureRandom();
		for (i = 0; i < 16; i++) {
			workkey += Integer.toHexString(random.nextInt(16));
		}
		return workkey.toUpperCase();
	}

	static {
		// The order of this list is the order handed to setExternalInfoPackage when field 55 is
		// built.
		L_55TAGS = new ArrayList<Integer>();
		L_55TAGS.add(0x9f26);
		L_55TAGS.add(0x9f27);
		L_55TAGS.add(0x9f10);
		L_55TAGS.add(0x9f37);
		L_55TAGS.add(0x9f36);
		L_55TAGS.add(0x95);
		L_55TAGS.add(0x9a);
		L_55TAGS.add(0x9c);
		L_55TAGS.add(0x9f02);
		L_55TAGS.add(0x5f2a);
		L_55TAGS.add(0x82);
		L_55TAGS.add(0x9F1A);
		L_55TAGS.add(0x9f03);
		L_55TAGS.add(0x9f33);
		L_55TAGS.add(0x9f34);
		L_55TAGS.add(0x9f35);
		L_55TAGS.add(0x9f1e);
		L_55TAGS.add(0x84);
		L_55TAGS.add(0x9f09);
		L_55TAGS.add(0x9f41);
		L_55TAGS.add(0x9f63);
	}
}
