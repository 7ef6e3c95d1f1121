/*
 * Drives a card-reader screen for payment or device binding. It reads intent extras, picks a
 * reader service by device type, and connects over Bluetooth, either to a saved address or to one
 * the user picks from a discovery list. Result codes posted to mainHandler move the flow along. A
 * successful read goes straight to SubmitService.doPay for NEWLAND_M30 and DQZ. For other types it
 * opens a password dialog whose entry goes to encrtyPinkey, and a later FINISH_ENCRY_KEY_SUCCESS
 * adds the PIN block and pays. Setup runs only after a delayed permission grant.
 */
package com.ralvano.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.BlueAdapter;
import com.ralvano.app.api.Controller;
import com.ralvano.app.api.SwipApi;
import com.ralvano.app.api.SwipUiHandler;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.location.LocationSvc;
import com.ralvano.app.newland.DqzService;
import com.ralvano.app.newland.NewLandMe30Service;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.service.SubmitService;
import com.ralvano.app.utils.Configure;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.UICommon;
import com.ralvano.app.zwdevice.ZwService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SwipActivity extends ManagerBaseActivity implements
		View.OnClickListener {

	/**
	 * Static, so it is shared by every instance of this activity and holds whichever reader
	 * service was opened last; the message handlers and onDestroy call closeDev on it.
	 */
	public static SwipApi api;
	/**
	 * Message codes 300 to 306 are the values of msg.what that mainHandler dispatches on.
	 */
	public static final int FINISH_WORK_SUCCESS = 300;
	public static final int FINISH_WORK_FAIL = 301;
	public static final int FINISH_GET_CARD_NO_SUCCESS = 302;

	// 加密获取得到KEY成功
	public static final int FINISH_ENCRY_KEY_SUCCESS = 303;
	// 加密获取得到KEY失败
	public static final int FINISH_ENCRY_KEY_FAIL = 305;

	// 有提示信息
	public static final int FINISH_WORK_WITH_MSG = 306;

	/**
	 * Same value as the literal 401 that the DQZ changepic override compares against before
	 * swapping the image.
	 */
	public static final int SUCCESS_LINE = 401;

	/**
	 * Kept in step with discoveredDevices: both get an entry in the same branch of
	 * discoveryReciever, so a list position in blueLists is what blueListItemClick uses to pick
	 * the device.
	 */
	public List<BluetoothDevice> blueLists = new ArrayList<BluetoothDevice>();
	public List<BluetoothDeviceContext> discoveredDevices = new ArrayList<BluetoothDeviceContext>();

	/**
	 * The default adapter, used to check that Bluetooth is enabled and to start and cancel
	 * discovery.
	 */
	public BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	/**
	 * Default passed to SubmitService until LocationBroadcastReceiver overwrites it with the
	 * "location" extra of a locationAction broadcast.
	 */
	protected String locationInfo = "30.290388-120.134746";

	/* 图片 */
	ImageView im_shuaka;
	/**
	 * Created anew by each showAndStartSearch; stays null before the first search, so the receiver
	 * checks it before notifying.
	 */
	BlueAdapter blueAdapter = null;

	/**
	 * Password dialog shown after a card read for device types other than NEWLAND_M30 and DQZ; its
	 * txt_ok click is routed to onClick.
	 */
	private TopUpDialog ModelTopUpDialog;

	/**
	 * Registered in initView for ACTION_FOUND and unregistered in onDestroy. It skips any device
	 * whose address is already in discoveredDevices.
	 */
	private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 获得一个搜索到设备的名称和地址，如果未保存此设备，则attach到设备列表
				if (!ifAddressExist(device.getAddress())) {
					// The display name falls back to the address when the device reports no name.
					BluetoothDeviceContext btContext = new BluetoothDeviceContext(
							device.getName() == null ? device.getAddress()
									: device.getName(), device.getAddress());
					btContext.setBlueTooth(device);

					// A null name makes the equals call throw, and the catch swallows it, so
					// unnamed devices and devices named literally "null" never reach either list.
					try {
						if (device != null)
							if (!device.getName().equals("null")) {
								discoveredDevices.add(btContext);
								blueLists.add(device);
								Log.v("param1", "onrecevie-->" + device.getName());
								if (blueAdapter != null) {
									blueAdapter.notifyDataSetChanged();
								}
							}
					} catch (Exception e) {

					}
				}
			}
		}
	};

	Dialog blueSearchDialog;
	View blueSearchView;

	Button btn_help;
	TextView tv_close_dialog, tv_tip, tv_search;

	ListView lv_blues;
	ImageButton iv_back;

	ProgressDialog pg;
	SubmitService submitService;
	LocationBroadcastReceiver locationReceiver = new LocationBroadcastReceiver();

	PayFeeBean payFeeBean = null;

	/* 扫描还是选择取现 */
	private int fromAct = -1;
	/**
	 * Set from the "bluetooth" extra, rebuilt from saved preferences in checkBlueTooth, or set by
	 * a list click; it is passed to every service loader under the "bluetooth" key.
	 */
	private BluetoothDeviceContext bluetoothDevice = null;
	/* 选择的设备信息 */
	private String chose_device = "O";
	/* 交易类型 */
	private int whatToDo = -1;
	/* 交易金额 */
	private String amount = "";
	private String lkey = "";
	/* 门店号 */
	private String shopno = "";

	/* 密码 */
	private String password = "";
	/* 选择的信用卡号 */
	private String selectedCradNum = "";
	/* 付款卡 */
	private String mainCard = "";

	private Handler mainHandler = null;

	/**
	 * Card data from the reader. Set by FINISH_WORK_SUCCESS or FINISH_GET_CARD_NO_SUCCESS, it must
	 * exist before onClick sets the password or FINISH_ENCRY_KEY_SUCCESS sets pinBlock.
	 */
	private LandyTackMsg lanyTrackMsg = null;
	/* 交易支持的信用卡 */
	private ArrayList<creditCardItem.DataItem> cardItem;
	private Mcc mcc;
	/* 交易单号 */
	private String orderNo = "";

	/**
	 * T0 and T1 rates are filled by the background thread in getPayFee. Fee is a percentage and
	 * value is a fixed amount, combined in getDzAmout; they stay null until that thread succeeds.
	 */
	Double dT0Fee;
	Double dT0value;
	Double dT1Fee;
	Double dT1value;
	private TextView tv_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加activity
		addActivity(this);
		setContentView(R.layout.layout_swip);
		im_shuaka = (ImageView) findViewById(R.id.iv_head);

		// The device type comes from stored settings first, and a "chose_device" extra overrides
		// it.
		lkey = getLkey();
		// 获取选取的设备类型
		chose_device = getDeviceType();
		Log.i("fancl", "device:" + chose_device);
		if (null != getIntent()) {
			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				if (bundle.containsKey("chose_device")) {
					chose_device = bundle.getString("chose_device");
				}
			}
		}
		if (chose_device.equals(UICommon.NEWLAND_M30)) {
			im_shuaka.setBackgroundResource(R.drawable.ly_cash);
		} else if (chose_device.equals(UICommon.DQZ)) {

		} else if (chose_device.equals(UICommon.ZW)) {
			im_shuaka.setBackgroundResource(R.drawable.ly_zw);
		}
		// Delays the permission request by 500 ms. Everything else, views, receivers and
		// connection, waits for initView, which only the grant callback invokes.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				ifHasPermission();
			}}
		, 500);
		
	}

	/**
	 * A refused permission does nothing, so initView never runs, receivers stay unregistered and
	 * the screen stays unwired.
	 */
	private void ifHasPermission() {
		listener = new PermissionUtil.onPermissionGentedListener() {

			@Override
			public void onGented() {
				initView();
				
			}

			@Override
			public void onFalied() {
				
			}
		};
			permissionUtil.setListener(listener);
			permissionUtil.locationAndContactsTask();	
	}

	/**
	 * Registers the location receiver and starts LocationSvc, whose broadcast updates
	 * locationInfo. A failure to start the service is swallowed so setup continues.
	 */
	void initView() {
		// 接收地址信息
				IntentFilter filter1 = new IntentFilter();
				filter1.addAction("locationAction");
				registerReceiver(locationReceiver, filter1);

				try {
					startLocation();
				} catch (Exception e) {

				}


				createSearchBlueDialog();

				ModelTopUpDialog = new TopUpDialog(this);
				ModelTopUpDialog.setOnclickListener(this);
				ModelTopUpDialog.ed_crad_pass.setVisibility(View.VISIBLE);

				pg = new ProgressDialog(this);
				pg.setCancelable(false);

				// 注册蓝牙广播
				IntentFilter filter = new IntentFilter(
						BluetoothDevice.ACTION_FOUND);
				// Registered before any search can begin, because tv_search only gets its listener
				// a few lines below.
				registerReceiver(discoveryReciever, filter);

				tv_search = (TextView) findViewById(R.id.tv_search_bl);
				tv_search.setOnClickListener(this);

				btn_help = (Button) findViewById(R.id.btn_help);
				btn_help.setOnClickListener(this);

				iv_back = (ImageButton) findViewById(R.id.btn_back);
				iv_back.setVisibility(View.VISIBLE);
				iv_back.setOnClickListener(this);

				tv_tip = (TextView) findViewById(R.id.tv_title_51);

				if (null != getIntent()) {
					Bundle bundle = getIntent().getExtras();
					if (null != bundle) {
						// getInt returns 0 when the key is absent, so fromAct and whatToDo become
						// 0 rather than keeping -1 whenever any extras exist.
						fromAct = bundle.getInt("fromAct");

						if (bundle.containsKey("amount"))
							amount = "" + bundle.getString("amount");
						if (bundle.containsKey("bluetooth"))
							bluetoothDevice = (BluetoothDeviceContext) bundle
									.getSerializable("bluetooth");
						if(bundle.containsKey("shopno")){
							shopno = bundle.getString("shopno");
						}
						if (bundle.containsKey("cardBean")) {
							cardItem = (ArrayList<creditCardItem.DataItem>) bundle
									.getSerializable("cardBean");
						}
						if (bundle.containsKey("selectedCardnum")) {
							selectedCradNum = "" + bundle.getString("selectedCardnum");
							selectedCradNum = selectedCradNum.trim();
						}
						if (bundle.containsKey("mainCard")) {
							mainCard = bundle.getString("mainCard");
							mainCard = mainCard.trim();
						}
						if (bundle.containsKey("orderNum")) {
							orderNo = bundle.getString("orderNum");
							orderNo = orderNo.trim();
						}
						if (bundle.containsKey("mcc")) {
							mcc = (Mcc) bundle.getSerializable("mcc");
						}
						whatToDo = bundle.getInt("whatDo");

						if (whatToDo == 3) {

						}
					}
				}

				// 初始化Contoller
				controller = new Controller(SwipActivity.this);

				// 获取费率
				getPayFee(lkey);

				// Order matters. controller must exist before getPayFee's thread uses it, and
				// mainHandler must exist before checkBlueTooth, because checkBlueTooth may load a
				// service with mainHandler right away.
				initMainHanlder();

				checkBlueTooth();

				if (chose_device.equals(UICommon.NEWLAND_M30)) {
					tv_tip.setText("尝试连接蓝牙");
				} else if (chose_device.equals(UICommon.DQZ)) {
					tv_tip.setText("尝试连接蓝牙");
				} else {
					tv_tip.setText("请确认蓝牙设备开启，尝试连接中......");
				}
	}

	/**
	 * Remembers the last device type in the "common_save" preferences and, where an address is
	 * saved for that same type, reconnects without a search. Only NEWLAND_M30, DQZ and ZW load a
	 * service here.
	 */
	void checkBlueTooth() {

		// For these three types the search entry is hidden and any saved Bluetooth address and
		// name are blanked.
		if (chose_device.equals(UICommon.BBPOS_IC_DEVICE)
				|| chose_device.equals(UICommon.CFT_DEVICE)
				|| chose_device.equals(UICommon.NEWLAN_M11)) {
			tv_search.setVisibility(View.GONE);
			getSharedPreferences("common_save", MODE_PRIVATE).edit()
					.putString("chosed_bluetooth_address", "").commit();
			getSharedPreferences("common_save", MODE_PRIVATE).edit()
					.putString("chosed_bluetooth_name", "").commit();
			getSharedPreferences("common_save", MODE_PRIVATE).edit()
					.putString("chosed_last_device_type", chose_device).commit();
		} else {
			String last_device = getSharedPreferences("common_save", MODE_PRIVATE)
					.getString("chosed_last_device_type", "");
			// Switching device type drops the saved address, so a reader chosen for one type is
			// never reused for another.
			if (!last_device.equals(chose_device)) {
				// 设备类型变化时清除保存的蓝牙设备
				getSharedPreferences("common_save", MODE_PRIVATE).edit()
						.putString("chosed_bluetooth_address", "").commit();
				getSharedPreferences("common_save", MODE_PRIVATE).edit()
						.putString("chosed_bluetooth_name", "").commit();
			}

			getSharedPreferences("common_save", MODE_PRIVATE).edit()
					.putString("chosed_last_device_type", chose_device)
					.commit();

			String address = getSharedPreferences("common_save", MODE_PRIVATE).getString(
					"chosed_bluetooth_address", "");
			String bluename = getSharedPreferences("common_save", MODE_PRIVATE).getString(
					"chosed_bluetooth_name", "");
			// An empty saved address means no auto-connect; the user must search via tv_search.
			if (address.length() > 0) {
				bluetoothDevice = new BluetoothDeviceContext(bluename, address);

				if (chose_device.equals(UICommon.NEWLAND_M30)) {
					tv_tip.setText("尝试连接蓝牙");
					loadNewLandMe30SDK(mainHandler);
				} else if (chose_device.equals(UICommon.DQZ)) {
					tv_tip.setText("尝试连接蓝牙");
					loadDQZSDK(mainHandler);
				} else if (chose_device.equals(UICommon.ZW)) {
					tv_tip.setText("尝试连接蓝牙");
					loadZwsdk(mainHandler);
				}

			}
		}
	}

	/**
	 * Handles each code with independent if checks, so one message runs at most the branch
	 * matching its code. Every branch that ends a read or fails calls api.closeDev before going
	 * on.
	 */
	void initMainHanlder() {
		mainHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// Relies on the earlier FINISH_WORK_SUCCESS having stored lanyTrackMsg; this adds
				// the PIN block from msg.obj and submits.
				if (msg.what == FINISH_ENCRY_KEY_SUCCESS) {
					lanyTrackMsg.pinBlock = "" + (String) msg.obj;
					Log.v("param", "swip-after-amount->" + lanyTrackMsg.amount);
					Log.v("param", "swip-after-ksn->" + lanyTrackMsg.amount);
					api.closeDev();
					submitService = new SubmitService(SwipActivity.this,
							fromAct, whatToDo, lanyTrackMsg, chose_device,
							locationInfo, lkey,orderNo);
					if (fromAct == UICommon.TimelyAaccountTopUp)
						submitService.setSelectedCardNum(selectedCradNum);
					submitService.doPay();
				}

				if (msg.what == FINISH_WORK_SUCCESS) {
					lanyTrackMsg = (LandyTackMsg) msg.obj;
					// For NEWLAND_M30 and DQZ the read result is paid directly, with no password
					// dialog. Immediate top-up also passes the selected card and main card.
					if (chose_device.equals(UICommon.NEWLAND_M30)) {
						api.closeDev();
						submitService = new SubmitService(
								SwipActivity.this, fromAct, whatToDo,
								lanyTrackMsg, chose_device, locationInfo,
								lkey,orderNo);
						if (fromAct == UICommon.TimelyAaccountTopUp) {
							submitService
									.setSelectedCardNum(selectedCradNum);
							submitService.setMainCard(mainCard);
						}
						submitService.doPay();
					}else if(chose_device.equals(UICommon.DQZ)){
						api.closeDev();
						submitService = new SubmitService(
								SwipActivity.this, fromAct, whatToDo,
								lanyTrackMsg, chose_device, locationInfo,
								lkey,orderNo);
						if (fromAct == UICommon.TimelyAaccountTopUp) {
							submitService
									.setSelectedCardNum(selectedCradNum);
							submitService.setMainCard(mainCard);
						}
						submitService.doPay();
					}else {
						// Formats the gross amount to two decimals, for example 100 becomes
						// "100.00"; if it fails to parse, the raw text is shown.
						String showAmount = "" + lanyTrackMsg.amount;
						try {
							Double dAmount = Double.valueOf(showAmount);
							DecimalFormat df = new DecimalFormat(".00");
							showAmount = df.format(dAmount);
						} catch (Exception e) {
							Log.v("param1", "amount-->" + e.getMessage());
							showAmount = "" + lanyTrackMsg.amount;
						}

						// 通过DZ对话框填写密码
						ModelTopUpDialog.txt_crad_moery.setText(showAmount
								+ "元");
						// Net amount after fees, from getDzAmout; it is blank when fees are not
						// loaded or fromAct matches neither top-up type.
						ModelTopUpDialog.txt_crad_t
								.setText(getDzAmout(""
										+ lanyTrackMsg.amount)
										+ "元");
						ModelTopUpDialog.txt_cradNumber
								.setText("" + lanyTrackMsg.cardNo);
						ModelTopUpDialog.show();

						// 打开软键盘
						try {
							// Opens the soft keyboard about 998 ms after the dialog shows, on the
							// UI thread. The timer cancels itself on its first run, so it fires
							// once.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									timer.cancel();
									runOnUiThread(new Runnable() {
										public void run() {
											InputMethodManager inputManager = (InputMethodManager) ModelTopUpDialog.ed_crad_pass
													.getContext().getSystemService(
															Context.INPUT_METHOD_SERVICE);
											inputManager.showSoftInput(
													ModelTopUpDialog.ed_crad_pass, 0);
										}
									});
								}

							}, 998);
						} catch (Exception e) {

						}
					}
				}
				if (msg.what == FINISH_WORK_FAIL) {
					api.closeDev();
					tv_tip.setText("操作失败!");
				}
			
				// Only the bind-device flow acts on this: it saves the device type, hands the
				// reader's ksn on as "device_num" with lkey and shopno, and finishes this screen.
				if (msg.what == FINISH_GET_CARD_NO_SUCCESS) {
					lanyTrackMsg = (LandyTackMsg) msg.obj;
					api.closeDev();

					if (SwipActivity.this.fromAct == UICommon.BindDeviceAactivity) {
						PreferenceUtil.saveSharedPreference(SwipActivity.this,
								"device_type", chose_device);
						Intent intent = new Intent(SwipActivity.this,
								BindDeviceFinalActivity.class);
						intent.putExtra("chose_device", "" + chose_device);
						intent.putExtra("device_num", ""
								+ lanyTrackMsg.ksn);
						Log.i("fancl", "device_num="+""
								+ lanyTrackMsg.ksn);
						intent.putExtra("lkey", "" + lkey);
						intent.putExtra("shopno", "" + shopno);
						SwipActivity.this.startActivityForResult(intent, 900);
						SwipActivity.this.finish();
					}

				}
				// An empty or null tip only closes the device; the screen stays open.
				if (msg.what == FINISH_WORK_WITH_MSG) {
					String tip = (String) msg.obj;
					api.closeDev();
					if (tip != null && tip.length() > 0) {
						Tip(tip);
						SwipActivity.this.finish();
					}
				}

			}
		};
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * Forwards results to the SubmitService created by the last payment, if any, and swallows its
	 * exceptions.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (submitService != null)
				submitService.DealWithOnActivityResult(requestCode, resultCode,
						data);
		} catch (Exception e) {
		}
	}

	/**
	 * Back closes the reader, finishes, and returns false. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bre = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (api != null)
					api.closeDev();
				this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bre = super.onKeyDown(keyCode, event);
		}
		return bre;
	}

	// 加载NEWLAND
	private void loadNewLandMe30SDK(final Handler handler) {
		// Builds the parameter map the service reads, then creates it with a SwipUiHandler whose
		// showText mirrors each status text into tv_tip. The handler argument is mainHandler at
		// every call site here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fromAct", this.fromAct);
		params.put("bluetooth", bluetoothDevice);
		params.put("whatDo", this.whatToDo);
		params.put("amount", "" + this.amount);
		params.put("cardBean", this.cardItem);
		params.put("mcc", this.mcc);

		api = new NewLandMe30Service(this, new SwipUiHandler(this) {

			protected void showText(Message msg) {
				super.showText(msg);
				tv_tip.setText("" + msg.obj);
				String tipMsg = (String) msg.obj;
				Log.v("landy1", "" + tipMsg);
				// Exact string match on the service's status text swaps the reader image.
				if (tipMsg.equals("获取设备信息成功")) {
					im_shuaka.setBackgroundResource(R.drawable.ly_cash2);
				}
				if (tipMsg.equals("连接失败1")) {
					Toast.makeText(SwipActivity.this, "获取设备信息失败",
							Toast.LENGTH_SHORT).show();
				}
			};

			protected void showTip(Message msg) {
				super.showTip(msg);
			};
		}, handler, whatToDo, params, getLkey());
		Log.i("fancl", "新大陆启动");
		api.openDev();
	}

	// 加载DQZ
	private void loadDQZSDK(final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fromAct", this.fromAct);
		params.put("bluetooth", bluetoothDevice);
		params.put("whatDo", this.whatToDo);
		params.put("amount", "" + this.amount);
		params.put("mcc", this.mcc);
		params.put("cardBean", this.cardItem);
		api = new DqzService(this, new SwipUiHandler(this) {

			protected void showText(Message msg) {
				super.showText(msg);
				tv_tip.setText("" + msg.obj);
				String tipMsg = (String) msg.obj;
				Log.v("landy1", "" + tipMsg);
				if (tipMsg.equals("连接失败1")) {
					Toast.makeText(SwipActivity.this, "获取设备信息失败",
							Toast.LENGTH_SHORT).show();
				}
			};

			protected void changepic(Message msg) {
				super.changepic(msg);
				// Unboxes msg.obj as an int, so changepic messages must carry an Integer.
				int reslute = (int) msg.obj;
				if (401 == reslute) {
					im_shuaka.setBackgroundResource(R.drawable.dq2);
				}
			}

			protected void showTip(Message msg) {
				super.showTip(msg);
			};
		}, handler, whatToDo, params, getLkey());
		api.openDev();
	}

	// 加载ZW
	private void loadZwsdk(final Handler handler) {
		// Unlike the other two loaders, ZW gets no cardBean or mcc entries.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fromAct", this.fromAct);
		params.put("bluetooth", bluetoothDevice);
		params.put("whatDo", this.whatToDo);
		params.put("amount", "" + this.amount);
		api = new ZwService(this, new SwipUiHandler(this) {
			protected void showText(Message msg) {
				super.showText(msg);
				tv_tip.setText("" + msg.obj);
				String tipMsg = (String) msg.obj;
				Log.v("landy1", "" + tipMsg);
				if (tipMsg.equals("连接成功")) {
					im_shuaka.setBackgroundResource(R.drawable.ly_zw2);
				}
				if (tipMsg.equals("连接失败1")) {
					Toast.makeText(SwipActivity.this, "获取设备信息失败",
							Toast.LENGTH_SHORT).show();
				}
			};

			protected void showTip(Message msg) {
				super.showTip(msg);
			};
		}, handler, whatToDo, params, getLkey());
		api.openDev();
	}

	/**
	 * 显示提示信息
	 */
	private void Tip(final String msg) {
		// The Thread is never started; runOnUiThread just calls its run on the UI thread, so Toast
		// is shown from any calling thread.
		Thread th = new Thread() {
			public void run() {
				super.run();
				Toast.makeText(SwipActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			};
		};
		runOnUiThread(th);

	}

	/**
	 * One listener serves the dialog's OK button, help, back and search.
	 */
	@Override
	public void onClick(View v) {
		if (v == ModelTopUpDialog.txt_ok) {
			password = ModelTopUpDialog.ed_crad_pass.getText().toString()
					.trim();
			lanyTrackMsg.password = password;
			// The password is stored on lanyTrackMsg before this check, so an empty entry is also
			// stored, though the dialog stays open.
			if (password == null || password.length() <= 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			ModelTopUpDialog.dismiss();
			// Each device type calls a different encrtyPinkey overload. A type matching none of
			// these only dismisses the dialog, and no PIN is produced.
			if (chose_device.equals(UICommon.LANDY_DEVICE)) {
				api.encrtyPinkey(lanyTrackMsg);
			}
			if (chose_device.equals(UICommon.AF_DEVICE)) {
				api.encrtyPinkey(password);
			}
			if (chose_device.equals(UICommon.CFT_DEVICE)) {
				api.encrtyPinkey(password);
			}
			if (chose_device.equals(UICommon.BBPOS_IC_DEVICE)) {
				api.encrtyPinkey(password);
			}
			if (chose_device.equals(UICommon.BBPOS_IC_M18)) {
				api.encrtyPinkey(password);
			}
			if (chose_device.equals(UICommon.WFT_D121)) {
				api.encrtyPinkey(password, "" + lanyTrackMsg.cardNo);
			}
			if (chose_device.equals(UICommon.NEWLAN_M15)) {
				api.encrtyPinkey(password, lanyTrackMsg);
			}
			if (chose_device.equals(UICommon.NEWLAN_M11)) {
				api.encrtyPinkey(password, lanyTrackMsg);
			}
			if (chose_device.equals(UICommon.DL_P27)) {
				api.encrtyPinkey(password, lanyTrackMsg);
			}
			if (chose_device.equals(UICommon.ZC)) {
				api.encrtyPinkey(password, lanyTrackMsg);
			}
			if (chose_device.equals(UICommon.NEWLAND_M30)) {
				api.encrtyPinkey(password, lanyTrackMsg);
			}
			if (chose_device.equals(UICommon.ZW)) {
				api.encrtyPinkey(password, lanyTrackMsg);
			}
		}
		if (v == btn_help) {
			startActivity(new Intent(this, WebViewActivity.class));
		}
		if (v == iv_back) {
			finish();
		}
		if (v == tv_search) {
			try {
				showAndStartSearch();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Built once in initView and reused by every search; its close button also stops discovery.
	 */
	public void createSearchBlueDialog() {
		blueSearchDialog = new Dialog(this, R.style.processDialog);
		blueSearchView = this.getLayoutInflater().inflate(
				R.layout.layout_blue_search_dialog, null);
		lv_blues = (ListView) blueSearchView.findViewById(R.id.lv_blue);
		tv_close_dialog = (TextView) blueSearchView.findViewById(R.id.tv_ok);
		tv_close_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blueSearchDialog.dismiss();
				bluetoothAdapter.cancelDiscovery();
			}
		});
		blueSearchDialog.setContentView(blueSearchView);
		Window window = blueSearchDialog.getWindow();
		WindowManager.LayoutParams lp = blueSearchDialog.getWindow()
				.getAttributes();

		// Width is screen width minus 30 px; with bottom gravity, y is a 50 px offset up from the
		// bottom edge.
		lp.width = Configure.screenWidth - 30;
		lp.y = 50;

		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.dialog_in_and_out);
	}

	/**
	 * Does nothing before initView has built the dialog. Each search clears both lists and
	 * attaches a fresh adapter, so results never mix between searches.
	 */
	public void showAndStartSearch() {
		if (blueSearchDialog != null) {
			if (bluetoothAdapter.isEnabled()) {
				blueSearchDialog.show();
				if (blueLists != null)
					blueLists.clear();
				discoveredDevices.clear();
				blueAdapter = new BlueAdapter(SwipActivity.this, blueLists);
				lv_blues.setAdapter(blueAdapter);
				lv_blues.setOnItemClickListener(blueListItemClick);
				bluetoothAdapter.startDiscovery();
			} else {
				Tip("请开启蓝牙搜索!");
			}
		}
	}

	/**
	 * Stops discovery before connecting and saves the chosen address and name, so checkBlueTooth
	 * can reconnect to it next time for the same device type.
	 */
	AdapterView.OnItemClickListener blueListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			bluetoothAdapter.cancelDiscovery();
			try {
				SwipActivity.this.blueSearchDialog.dismiss();
				// Uses blueLists, not discoveredDevices; the two share positions since they are
				// filled together.
				String address = blueLists.get(position).getAddress();
				String bluename = blueLists.get(position).getName();
				bluetoothDevice = new BluetoothDeviceContext(bluename, address);

				tv_tip.setText("尝试连接蓝牙");
				if (chose_device.equals(UICommon.NEWLAND_M30))
					loadNewLandMe30SDK(mainHandler);
				else if (chose_device.equals(UICommon.DQZ))
					loadDQZSDK(mainHandler);
				else if (chose_device.equals(UICommon.ZW))
					loadZwsdk(mainHandler);
				// 保存用户选择的蓝牙设备
				getSharedPreferences("common_save", MODE_PRIVATE).edit()
						.putString("chosed_bluetooth_address", address)
						.commit();

				// Any exception in the selection, such as a stale position, ends in a single toast
				// and nothing is saved.
				getSharedPreferences("common_save", MODE_PRIVATE).edit()
						.putString("chosed_bluetooth_name", bluename).commit();
			} catch (Exception e) {
				Tip("未连接正确的蓝牙设备，控制器初始化失败");
			}
		}
	};

	/* 接收获取的位置信息 */
	private class LocationBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Ignores any other action and overwrites locationInfo with each new "location" extra.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("locationAction")) {
				locationInfo = intent.getStringExtra("location");
			}
		}

	}

	protected void startLocation() {
		Intent intent = new Intent();
		intent.setClass(this, LocationSvc.class);
		startService(intent);

	}
	
	/**
	 * 获取费率
	 */
	private void getPayFee(final String lkey) {
		// Runs the network call off the UI thread and writes the four rate fields from it. A null
		// bean or any parse failure leaves them null.
		new Thread() {
			public void run() {
				payFeeBean = controller.getPayFee(lkey);
				if (payFeeBean != null) {
					try {
						dT1Fee = Double.valueOf(payFeeBean.getPayFeeData()
								.getPayFeeBeanT1().getFee());
						dT1value = Double.valueOf(payFeeBean.getPayFeeData()
								.getPayFeeBeanT1().getValue());
						dT0Fee = Double.valueOf(payFeeBean.getPayFeeData()
								.getPayFeeBeanT0().getFee());
						dT0value = Double.valueOf(payFeeBean.getPayFeeData()
								.getPayFeeBeanT0().getValue());
					} catch (Exception e) {

					}
				}
			};
		}.start();
	}

    /**
     * Subtracts the fee for the current flow from amount: T1 rates for TopUpActivity and T0 for
     * TimelyAaccountTopUp. For example, fee 0.6 and value 3 on 1000 gives 0.6/100*1000+3 = 9, so
     * "991.00".
     */
    private String getDzAmout(String amount) {
        Double feeTotal = null;
        DecimalFormat df = new DecimalFormat(".00");
        String result = "";
        try {
            Double dAmount = Double.valueOf(amount);

            if (fromAct == UICommon.TopUpActivity) {
                feeTotal = dT1Fee / 100 * dAmount + dT1value;
            }
            if (fromAct == UICommon.TimelyAaccountTopUp) {
                feeTotal = dT0Fee / 100 * dAmount + dT0value;
            }
            // If fromAct matches neither flow, or the rates are still null, this throws; the catch
            // leaves the result as "".
            dAmount = dAmount - feeTotal;

            // The pattern ".00" drops a leading zero, so 0.5 formats as ".50".
            result = df.format(dAmount);
        } catch (Exception e) {

        }

        return result;
    }
    
	/**
	 * Unregistering is wrapped because receivers are only registered once initView has run;
	 * unregistering one never registered throws IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		if (api != null)
			api.closeDev();
		super.onDestroy();
		try {
			unregisterReceiver(discoveryReciever);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
		}
	}

	/* 检查该蓝牙地址是否已在搜索列表中 */
	private boolean ifAddressExist(String addr) {
		// Linear scan by exact address; called for each ACTION_FOUND broadcast to drop repeats.
		for (BluetoothDeviceContext devcie : discoveredDevices) {
			if (addr.equals(devcie.address))
				return true;
		}
		return false;
	}
	/**
	 * Held as a field after ifHasPermission sets it on permissionUtil.
	 */
	private PermissionUtil.onPermissionGentedListener listener;
}
