/*
 * Drives a card-swipe payment screen. After a 500 ms delay it asks for permissions, then picks a
 * card-reader driver for the chosen device type, starts location updates and tries to reconnect
 * the last saved Bluetooth reader. The driver, held in the static api, calls back through the
 * MechineApi.ViewListener methods, often off the UI thread, so view work is posted with
 * runOnUiThread. A finished swipe first pre-creates an order on a worker thread, then closes the
 * reader and hands the result to SubmitService, which also receives later activity results. Intent
 * extras, common_save preferences and the broadcast-fed location carry state between these steps.
 */
package com.ralvano.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.OrderPreCreate;
import com.ralvano.app.bean.Rate;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.location.LocationSvc;
import com.ralvano.app.mechine.MechineApi;
import com.ralvano.app.mechine.MechineFactory;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.service.SubmitService;
import com.ralvano.app.utils.BluetoothUtils;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.UICommon;
import com.ralvano.app.utils.commonUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 刷卡业务流程界面
 */
public class Swip2Activity extends ManagerBaseActivity implements
        android.view.View.OnClickListener, MechineApi.ViewListener {
    /**
     * Each view field is filled by the generated injector during ButterKnife.inject in onCreate,
     * so none of them can be used before that call.
     */
    @InjectView(R.id.imSearch)
    ImageView tv_search_bl;
    @InjectView(R.id.imConnectStatus)
    ImageView im_shuaka;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tvTip)
    TextView tv_tip;

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;

    @InjectView(R.id.tvConnectStatus)
    TextView tvConnectStatus;
    /**
     * Created in initview and given this activity as its view listener; onClick starts its search
     * and onDestroy releases it.
     */
    BluetoothUtils bluetoothUtils;
    // 默认定位信息，收到定位广播后更新
    protected String locationInfo = "30.290388-120.134746";
    /**
     * Registered in initview and unregistered in onDestroy; each location broadcast it receives
     * overwrites locationInfo, which is read when SubmitService is built.
     */
    LocationBroadcastReceiver locationReceiver = new LocationBroadcastReceiver();
    /**
     * Launch parameters copied from the intent by initIntent, each keeping its default when the
     * extra is absent; fromAct selects the top-up branch in finishWorkSuccess, and whatToDo goes
     * to the driver and to SubmitService.
     */
    private int fromAct = -1;
    /**
     * Decimal amount text, multiplied by 100 for the order request and parsed as a double for the
     * QR amounts, so it must be numeric by the time those paths run.
     */
    private String amount = "";
    
    /**
     * Order number from the launch intent, passed to SubmitService as its own argument next to
     * landyMsg.
     */
    private String orderNo = "";
    
    /**
     * Customer number sent with the KSN activation request in getnetBean.
     */
    private String outCustomerNo = "";

    private int whatToDo = -1;
    private String selectedCradNum = "";
    private String mainCard = "";
    private String shopno = "";
    // "0" 为支付宝，其他为微信
    private String isAlipayOrWechat = "0";
    /**
     * Device type key: it chooses the driver in initData, is compared with the saved type in
     * checkBlueTooth, and is forwarded to the bind screen and to SubmitService.
     */
    private String chose_device = "O";
    /**
     * Static, so it outlives this activity; stays null until initData assigns it after the
     * permission is granted.
     */
    static public MechineApi api;

    /**
     * Assigned only by checkBlueTooth, and only when a saved address exists.
     */
    private BluetoothDeviceContext bluetoothDevice = null;
    SubmitService submitService;
    /**
     * Handed to the driver through getKsnNo.
     */
    private String ksnNo = "";
    private List<creditCardItem.DataItem> cardItem;
    private Rate rate;
    private Mcc mcc;

    // 输入密码对话框
    private TopUpDialog ModelTopUpDialog;


    /**
     * The layout must be set before ButterKnife.inject, and injection must finish before initview
     * touches the views. The permission request is posted 500 ms later on the main thread, and
     * only a granted permission leads on to initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swip);
        ButterKnife.inject(this);
        initview();
        initIntent();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ifHasPermission();
            }
        }, 500);
    }

    // 读取启动参数
    private void initIntent() {
        Intent intent = getIntent();
        // A null intent or a null bundle leaves every field at its default.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                if (bundle.containsKey("chose_device")) {
                    chose_device = bundle.getString("chose_device");
                }
                if (bundle.containsKey("fromAct")) {
                    fromAct = bundle.getInt("fromAct");
                }
                if (bundle.containsKey("amount")) {
                    // Concatenating with an empty string turns a missing amount into the text
                    // "null" rather than a null reference.
                    amount = "" + bundle.getString("amount");
                }
                if (bundle.containsKey("orderNum")) {
                    orderNo = bundle.getString("orderNum");
                    orderNo = orderNo.trim();
                }
                if (bundle.containsKey("whatDo")) {
                    whatToDo = bundle.getInt("whatDo");
                }
                if (bundle.containsKey("shopno")) {
                    shopno = bundle.getString("shopno");
                }
                if (bundle.containsKey("mainCard")) {
                    mainCard = bundle.getString("mainCard");
                    mainCard = mainCard.trim();
                }
                if (bundle.containsKey("selectedCardnum")) {
                    // The empty-string prefix means trim never meets a null here; a missing card
                    // number becomes "null".
                    selectedCradNum = "" + bundle.getString("selectedCardnum");
                    selectedCradNum = selectedCradNum.trim();
                }
                if (bundle.containsKey("mcc")) {
                    mcc = (Mcc) bundle.getSerializable("mcc");
                }
                if (bundle.containsKey("ksn")) {
                    ksnNo = bundle.getString("ksn");
                }
                if (bundle.containsKey("cardBean")) {
                    // The cast checks only that the extra is an ArrayList; the element type is not
                    // verified at this point.
                    cardItem = (ArrayList<creditCardItem.DataItem>) bundle.getSerializable("cardBean");
                }
                if (bundle.containsKey("rate")) {
                    rate = (Rate) bundle.getSerializable("rate");
                }
                if (bundle.containsKey("isAlipayOrWechat")) {
                    isAlipayOrWechat = bundle.getString("isAlipayOrWechat");
                }
                if (bundle.containsKey("outCustomerNo")) {
                    outCustomerNo = bundle.getString("outCustomerNo");
                }
            }
        }
    }


    /**
     * 初始化界面
     */
    private void initview() {
        // Stores the base class's key first, because the order, bind, activation and QR steps all
        // send lkey.
        lkey = getLkey();
        tvTitle51.setText("刷卡支付");

        tv_search_bl.setOnClickListener(this);
        tv_tip.setText("打开手机蓝牙，点击下方\"搜索\"按钮搜索设备");

        bluetoothUtils = new BluetoothUtils(Swip2Activity.this);
        bluetoothUtils.setViewListener(this);
        // The password dialog is built once here and reused by every showPasswordDialog call.
        initCustomizepassword();
        // 注册定位广播
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("locationAction");
        // Registered here, before initData starts LocationSvc, so the receiver is already
        // listening when location work begins.
        registerReceiver(locationReceiver, filter1);
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 匹配刷卡设备并初始化
    private void initData() {

        // An exception from matching is ignored, leaving api with whatever value it already held;
        // the null check below decides what happens next.
        try {
            api = MechineFactory.getIstance().mechineMatch(chose_device);
        } catch (Exception e) {
        }

        if (api == null) {

            // -1 falls through to the failed branch of showPic.
            showPic(-1);
            DialogToast.showToastShort("获得设备类失败");

        } else {
            // Listener, mode and amount are set before initMechine, so the driver is fully
            // configured when it starts.
            api.setViewListener(this);
            api.setWhatDo(whatToDo);
            api.setAmount(amount);

            api.initMechine();
            try {
                // A failure to start the location service is ignored, leaving locationInfo at its
                // default until a broadcast arrives.
                startLocation();
            } catch (Exception e) {

            }
            // 尝试连接上次使用的蓝牙设备
            checkBlueTooth();
        }
    }


    private PermissionUtil.onPermissionGentedListener listener;

    /**
     * Only onGented continues into initData; onFalied does nothing, so a refused permission leaves
     * this instance without driver setup, location updates or auto-reconnect.
     */
    private void ifHasPermission() {
        listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                initData();
            }

            @Override
            public void onFalied() {
            }
        };
        permissionUtil.setListener(listener);
        permissionUtil.locationAndContactsTask();
    }


    // 启动定位服务
    protected void startLocation() {
        Intent intent = new Intent();
        intent.setClass(this, LocationSvc.class);
        startService(intent);
    }


    @Override
    public void onClick(View v) {
        // The password dialog also gets this listener; any id other than the search button is
        // ignored here.
        switch (v.getId()) {
            case R.id.imSearch:
                bluetoothUtils.showAndStartSearch();
                break;

            default:
                break;
        }
    }

    /**
     * Both helpers post to the UI thread, so the driver may call them from any thread.
     */
    @Override
    public void showTip(String tip) {
        Tip(tip);
    }

    @Override
    public void showText(String text) {
        text(text);
    }

    @Override
    public void showPic(final int resId) {
        // Device callbacks can arrive off the UI thread, so view updates are posted. 0 (or the ZW
        // reader's picture) means connecting, 1 (or the DQ/ZW connected picture) means connected,
        // any other value means failed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (resId) {
                    case R.drawable.ly_zw:
                    case 0:
                        Glide.with(Swip2Activity.this).load(R.drawable.etc_connecting).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(im_shuaka);

                        tvConnectStatus.setText("请连接设备");
                        tvConnectStatus.setTextColor(0xff3b9bff);
                        // The search button is clickable only when not connected, so a new search
                        // cannot start over a live connection.
                        tv_search_bl.setClickable(true);
                        break;

                    case R.drawable.dq2:
                    case R.drawable.ly_zw2:
                    case 1:
                        im_shuaka.setImageResource(R.drawable.etc_connect_succeed);
                        tvConnectStatus.setText("连接成功");
                        tvConnectStatus.setTextColor(0xff3b9bff);
                        tv_search_bl.setClickable(false);
                        break;
                    default:
                        im_shuaka.setImageResource(R.drawable.etc_connecct_fail);
                        tvConnectStatus.setText("连接失败");
                        tvConnectStatus.setTextColor(0xffd94f73);
                        tv_search_bl.setClickable(true);
                        break;
                }

            }
        });

    }

    @Override
    public void dealmenchine(BluetoothDeviceContext blecontext) {
        // With no matched driver, the failed picture is shown and nothing is saved or connected.
        if (api == null) {
            showPic(-1);
            return;
        }
        tv_tip.setText("尝试连接蓝牙");
        // 保存所选蓝牙设备，下次自动连接
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_bluetooth_address", blecontext.address).commit();
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_bluetooth_name", blecontext.name).commit();
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_bluetooth_supportBle", blecontext.isSupportBle + "").commit();

        // BLE-capable devices use the two-argument connectDev with true; others use the
        // address-only overload.
        if (blecontext.isSupportBle) {
            api.connectDev(blecontext.address, true);
        } else {
            api.connectDev(blecontext.address);
        }
    }


    @Override
    public void startBDactivity(final String ksn) {
        // The reader is closed before leaving, the device type is saved under device_type for
        // later launches, and the KSN goes to BindDeviceFinalActivity; the empty-string prefixes
        // send missing values as the text "null".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                api.closeDev();
                PreferenceUtil.saveSharedPreference(Swip2Activity.this, "device_type", chose_device);
                Intent intent = new Intent(Swip2Activity.this, BindDeviceFinalActivity.class);
                intent.putExtra("chose_device", "" + chose_device);
                intent.putExtra("device_num", "" + ksn);
                intent.putExtra("lkey", "" + lkey);
                intent.putExtra("shopno", "" + shopno);
                startActivityForResult(intent, 900);
                finish();
            }
        });
    }

    @Override
    public void finishWorkSuccess(final LandyTackMsg landyMsg) {
        // 先创建订单，成功后提交支付
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Converts the amount to whole cents: "12.34" × 100 = 1234.00 gives "1234", and
                // intValue truncates, so "12.345" gives 1234.5 and then 1234.
                BigDecimal decimal = new BigDecimal(amount).multiply(new BigDecimal(100));
                OrderPreCreate orderPreCreate = controller.OrderNo(lkey, decimal.intValue() + "", landyMsg.ksn, landyMsg.cardNo, mcc.getMccCode());
                if (orderPreCreate != null) {
                    // Error code "0" means success: the returned order number and notify URL are
                    // written into landyMsg before it reaches SubmitService. Any other code shows
                    // the server message, and a null reply shows a fixed toast.
                    if ("0".equalsIgnoreCase(orderPreCreate.getError())) {
                        landyMsg.orderNo = orderPreCreate.getOrderNo();
                        landyMsg.notifyUrl = orderPreCreate.getNotifyUrl();
                        Log.i("orderNo------>", orderPreCreate.getOrderNo());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The reader is closed first, then SubmitService is built with the
                                // latest locationInfo; selected and main card numbers are passed
                                // only for the TimelyAaccountTopUp source.
                                api.closeDev();

                                submitService = new SubmitService(Swip2Activity.this, fromAct, whatToDo, landyMsg, chose_device, locationInfo, lkey, orderNo);
                                if (fromAct == UICommon.TimelyAaccountTopUp) {
                                    submitService.setSelectedCardNum(selectedCradNum);
                                    submitService.setMainCard(mainCard);
                                }
                                submitService.setRate(rate);
                                submitService.doPay();

                            }
                        });


                    } else {
                        showTip(orderPreCreate.getMsg());
                    }
                } else {
                    showTip("获取数据失败!");
                }

            }
        }).start();
    }

    @Override
    public void finishactivity() {
        // Lets the driver close this screen from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }


    @Override
    public void showQr() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent addIntent = new Intent(Swip2Activity.this, AliPayActivity.class);
                addIntent.putExtra("lkey", lkey);
                addIntent.putExtra("shopno", "");
                addIntent.putExtra("transamount", amount);
                // The amount shown on the QR screen is reduced by a percentage fee from
                // HomeFragment.mBean, e.g. amount "100" with fee "0.6" gives 100 × (1 − 0.006) =
                // 99.4. isAlipayOrWechat "0" picks the Alipay fee and type, any other value picks
                // WeChat, and with no mBean no screen opens and a toast is shown.
                if (null != (HomeFragment.mBean)) {
                    if (isAlipayOrWechat.equals("0")) {
                        addIntent.putExtra("type", "alipay");
                        addIntent.putExtra("factamount", "" + Double.parseDouble(amount) * (1 - Double.parseDouble(HomeFragment.mBean.getAlipayFee()) * 0.01));
                    } else {
                        addIntent.putExtra("type", "wechat");
                        addIntent.putExtra("factamount", "" + Double.parseDouble(amount) * (1 - Double.parseDouble(HomeFragment.mBean.getWechatFee()) * 0.01));
                    }
                    startActivity(addIntent);
                } else {
                    showTip("没有获取到费率");
                }

            }
        });
    }

    @Override
    public String getKsnNo() {
        return ksnNo;
    }

    @Override
    public String setTrack(String track) {
        // Encodes the track with the keys stored under tmk and tdk, read through the utils
        // PreferenceUtil rather than the service one used elsewhere in this class.
        return commonUtil.encodeData(track, com.ralvano.app.utils.PreferenceUtil.getSharedPreference(this, "tmk"), com.ralvano.app.utils.PreferenceUtil.getSharedPreference(this, "tdk"));

    }

    @Override
    public boolean isActing(String ksn) {
        // Returns true unless the value saved under this KSN is exactly "1"; clearKsn writes "0",
        // so a cleared KSN makes this return true again.
        String isf = (String) PreferenceUtil.getSharedPreference(this, ksn);
        if (isf.isEmpty() || !isf.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void getnetBean(final String ksn, final MechineApi.KeysListern keysListern) {
        // The activation request runs on a worker thread and its reply is handled on the UI
        // thread. Only response code "00" reaches keysListern.getSuccess; other codes show the
        // server message and a null reply shows a fixed toast, with no listener call in either
        // case.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final KSNBean ksnBean = controller.activeKSN(ksn, outCustomerNo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ksnBean != null) {
                            if (ksnBean.getRspCd().equals("00")) {
                                keysListern.getSuccess(ksnBean);
                            } else {
                                showTip(ksnBean.getRspMsg());
                            }
                        } else {
                            showTip("获取秘钥数据失败");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean isCheckSameCardNo(String card_No) {
        // Accepts every card number it is given.
        return true;
    }

    @Override
    public void showPasswordDialog(LandyTackMsg landyTackMsg) {

        String showAmount = "" + landyTackMsg.amount;
        // The first amount line uses DecimalFormat ".00", so 5 becomes "5.00" and 0.5 becomes
        // ".50"; a non-numeric amount falls back to the raw text, and the second line always shows
        // the raw amount.
        try {
            Double dAmount = Double.valueOf(showAmount);
            DecimalFormat df = new DecimalFormat(".00");
            showAmount = df.format(dAmount);
        } catch (Exception e) {
            Log.v("param1", "amount-->" + e.getMessage());
            showAmount = "" + landyTackMsg.amount;
        }
        ModelTopUpDialog.txt_crad_moery.setText(showAmount + "元");
        ModelTopUpDialog.txt_crad_t.setText(landyTackMsg.amount + "元");
        ModelTopUpDialog.txt_cradNumber.setText(landyTackMsg.cardNo + "");

        // A blank trimmed entry keeps the dialog open with a toast; otherwise the dialog closes
        // and the PIN goes to api.enterPin.
        ModelTopUpDialog.txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ModelTopUpDialog.ed_crad_pass.getText().toString().trim();

                if (password != null && password.length() > 0) {
                    ModelTopUpDialog.dismiss();
                    api.enterPin(password);
                } else {
                    Toast.makeText(Swip2Activity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ModelTopUpDialog.show();
        try {
            // 延时弹出软键盘
            final Timer timer = new Timer();
            // The one-shot timer cancels itself inside its task so its thread ends, and the
            // keyboard request is posted back to the UI thread after 998 ms, once the dialog is
            // showing.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) ModelTopUpDialog.ed_crad_pass.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(ModelTopUpDialog.ed_crad_pass, 0);
                        }
                    });
                }
            }, 998);
        } catch (Exception e) {
        }
    }

    @Override
    public void clearKsn(final String ksn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saved through the application context under the KSN itself, the same key
                // isActing reads.
                PreferenceUtil.saveSharedPreference(myDemoApplication.getInstance(), ksn, "0");
            }
        });
    }


    // 设备类型变化时清除保存的蓝牙信息，否则自动连接上次的蓝牙设备
    void checkBlueTooth() {
        String last_device = getSharedPreferences("common_save", MODE_PRIVATE).getString("chosed_last_device_type", "");
        if (!last_device.equals(chose_device)) {
            getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_bluetooth_address", "").commit();
            getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_bluetooth_name", "").commit();
            getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_bluetooth_supportBle", "").commit();

        }
        // The current type is recorded even when nothing was cleared, so the next launch compares
        // against it. For example, last type "A" and now "B" blanks the saved address, so no
        // auto-connect happens.
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_last_device_type", chose_device).commit();
        String address = getSharedPreferences("common_save", MODE_PRIVATE).getString("chosed_bluetooth_address", "");
        String bluename = getSharedPreferences("common_save", MODE_PRIVATE).getString("chosed_bluetooth_name", "");
        String supportBle = getSharedPreferences("common_save", MODE_PRIVATE).getString("chosed_bluetooth_supportBle", "");

        // An empty address, after clearing or on first use, skips auto-connect and leaves the user
        // to search.
        if (address.length() > 0) {
            bluetoothDevice = new BluetoothDeviceContext(bluename, address);
            // support is fixed at true, so the check only tests whether the saved flag is the text
            // "true", which selects the BLE overload.
            boolean support = true;
            if (("" + support).equals(supportBle)) {
                api.connectDev(address, support);
            } else {
                api.connectDev(address);
            }
        }
    }


    void Tip(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Uses the application context, and the empty-string prefix turns a null message
                // into "null".
                Toast.makeText(Swip2Activity.this.getApplicationContext(), "" + msg,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    void text(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Replaces the tip line with the driver's latest status text.
                tv_tip.setText(msg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases in turn the Bluetooth utility, the static driver's reader connection and the
        // location receiver registered in initview.
        super.onDestroy();
        if (bluetoothUtils != null) {
            bluetoothUtils.ondestroy();
        }

        if (api != null) {
            api.closeDev();
        }
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results reach SubmitService only after finishWorkSuccess has created it; exceptions
            // from that handling are ignored.
            if (submitService != null) {
                submitService.DealWithOnActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {

        }
    }

    private void initCustomizepassword() {
        // The dialog shares this activity's click listener and has its password field made
        // visible.
        ModelTopUpDialog = new TopUpDialog(this);
        ModelTopUpDialog.setOnclickListener(this);
        ModelTopUpDialog.ed_crad_pass.setVisibility(View.VISIBLE);
    }

    // 接收定位结果
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only locationAction intents update locationInfo; a missing location extra sets it to
            // null.
            if (intent.getAction().equals("locationAction")) {
                locationInfo = intent.getStringExtra("location");
            }
        }
    }


}
