/*
 * Drives an ETC card device over Bluetooth: it connects, reads the card, then either shows the
 * balance, loads a pending order onto the card, or starts a payment and then loads it. Setup runs
 * after a delayed permission check, and the device object then reports progress through the
 * EtcRechargeListener callbacks implemented here. The callbacks branch on the intent's "function"
 * extra and the mutable type field. Two countdown timers poll the server for order status. The
 * isGetResult flag keeps those polls from overlapping, and the shared billNo ties each poll to its
 * order.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.EtcPayBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.etcMechine.EtcMechineApi;
import com.ralvano.app.etcMechine.EtcOBUService;
import com.ralvano.app.listener.DialogListener;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.BluetoothUtils;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MyCounterUtil_API_21;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.commonUtil;
import com.ralvano.app.view.EtcCircleLoadingDialog;
import com.ralvano.app.view.EtcRechargeDialog;
import com.privevia.rechargesdk.entity.RechargeResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 连接设备页面
 */
public class EtcDeviceConnectActivity extends ManagerBaseActivity implements View.OnClickListener, EtcMechineApi.EtcRechargeListener, EtcCircleLoadingDialog.OnCircleLoadingListener, EtcRechargeDialog.OnRechargeListener {
    /**
     * Sent to the next page as "payType".
     */
    private String payType = "";                        //支付类型
    @InjectView(R.id.btn_back) ImageButton btnBack;     //返回键
    @InjectView(R.id.tv_title_51) TextView tvTitle51;   //标题
    @InjectView(R.id.tvTip) TextView tvTip;
    @InjectView(R.id.imEtcDevice) ImageView imEtcDevice;  //ETC设备图片
    @InjectView(R.id.imConnectStatus) ImageView imConnectStatus;
    @InjectView(R.id.tvConnectStatus) TextView tvConnectStatus;
    @InjectView(R.id.imSearch) ImageView imSearch;    //蓝牙
    /**
     * Device kind from the "device" extra ("mpos" or "obu"). It picks the device image and is
     * compared with the last saved kind in checkBlueTooth.
     */
    private String chooseDevice;                      //选择得ETC
    /**
     * Static, so the device object is reachable from outside this instance. ownApi remembers which
     * object this instance created, so onDestroy only clears the static field if it still points
     * to its own object.
     */
    public static EtcMechineApi api;
    private EtcMechineApi ownApi;
    private BluetoothUtils bluetoothUtils;
    private PermissionUtil.onPermissionGentedListener listener;
    /**
     * Operation mode passed to api.setWhatDo: 1 for recharge, 2 for circle, 3 for query. It starts
     * from the "function" extra and is switched to 2 once a paid order has to be loaded onto the
     * card.
     */
    private int type;
    private EtcCircleLoadingDialog loadingDialog;     //圈存loadingDialog
    private String cardNum;
    private long balance;
    /**
     * Whole-unit amount set in toPay. onActivityResult requires it to be non-zero before it starts
     * loading the card.
     */
    private int amount;
    private String orderNum;
    private EtcRechargeDialog rechargeDialog;
    private boolean isFinish = false;
    private MyCounterUtil_API_21 timeDown;
    private MyCounterUtil_API_21 timeDownAbnormalOrder;
    /**
     * Server order number polled by both timers. AbnormalOrder sets it from the pending order, and
     * onActivityResult sets it from the payment result.
     */
    private String billNo = "";
    private String function;
    /**
     * True while no status request is outstanding. Each timer tick clears it when it launches a
     * request, and the request's result handler sets it again.
     */
    private boolean isGetResult = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_device_connect);
        ButterKnife.inject(this);
        initParam();
        initView();            //初始化
        // The permission check is posted 500 ms later rather than run inside onCreate. initData,
        // and so every Bluetooth object, exists only after permission is granted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ifHasPermission();
            }
        }, 500);
    }

    /**
     * Reads the intent extras. A "function" extra outside circle, recharge and query leaves type
     * at 0, and no branch in elseError handles that value.
     */
    protected void initParam() {
        if (getIntent() != null && getIntent().hasExtra("payType")) {
            payType = getIntent().getStringExtra("payType");
        }
        if (getIntent() != null && getIntent().hasExtra("device")) {
            chooseDevice = getIntent().getStringExtra("device");
            if ("mpos".equalsIgnoreCase(chooseDevice)) {
                imEtcDevice.setImageResource(R.drawable.mpos);
            } else if ("obu".equalsIgnoreCase(chooseDevice)) {
                imEtcDevice.setImageResource(R.drawable.obu);
            }
        }
        if (getIntent() != null && getIntent().hasExtra("function")) {
            function = getIntent().getStringExtra("function");
            if (!TextUtils.isEmpty(function) && "circle".equalsIgnoreCase(function)){
                type = 2;
            } else if (!TextUtils.isEmpty(function) && "recharge".equalsIgnoreCase(function)) {
                type = 1;
            } else if (!TextUtils.isEmpty(function) && "query".equalsIgnoreCase(function)){
                type = 3;
            }
        }
        // Constructed with 65 000 ms and 5 000 ms. On each tick it sends one CheckOrderStatus if
        // the previous result has come back; onActivityResult and AbnormalOrderStatus start it.
        timeDown = new MyCounterUtil_API_21();
        timeDown.init(65 * 1000, 5 * 1000, new MyCounterUtil_API_21.CountTimeListener() {
            @Override
            public void onTick(long millisUntilFinish) {
                if (isGetResult == true) {
                    new CheckOrderStatus(EtcDeviceConnectActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    isGetResult = false;
                }
            }

            @Override
            public void onFinish() {
            }
        });

        // Constructed with 35 000 ms and 5 000 ms, polling AbnormalOrderStatus the same way. When
        // it finishes it dismisses the loading toast that AbnormalOrder showed.
        timeDownAbnormalOrder = new MyCounterUtil_API_21();
        timeDownAbnormalOrder.init(35 * 1000, 5 * 1000, new MyCounterUtil_API_21.CountTimeListener() {
            @Override
            public void onTick(long millisUntilFinish) {
                if (isGetResult == true) {
                    new AbnormalOrderStatus(EtcDeviceConnectActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    isGetResult = false;
                }
            }

            @Override
            public void onFinish() {
                DialogToast.dismiss();
            }
        });
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("连接设备");
        tvTip.setText("请连接设备");
        btnBack.setOnClickListener(this);
        imSearch.setOnClickListener(this);
        showConnecting();
    }

    /**
     * Creates the Bluetooth helper and the OBU service, registers this activity as the listener of
     * both, and passes the current mode before initEtcMechine. The reconnect attempt is delayed
     * another 500 ms.
     */
    protected void initData() {
        bluetoothUtils = new BluetoothUtils(this);
        bluetoothUtils.setEtcRechargeListener(this);
        api = new EtcOBUService(this);
        ownApi = api;
        api.setEtcRechargeListener(this);
        api.setWhatDo(type);
        api.initEtcMechine();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBlueTooth();
            }
        }, 500);
    }

    private void ifHasPermission() {
        // Only a granted result continues; a denial leaves the screen showing its connecting
        // state.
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
        permissionUtil.ConnectContactsTask();
    }

    /**
     * Reconnects to the last chosen device. If the device kind differs from the one saved last
     * time, the saved address and name are cleared first. Example: last "obu", now "mpos" →
     * address "" → no connect, so the user must search. The same kind with a saved address
     * connects directly.
     */
    void checkBlueTooth() {
        String last_device = getSharedPreferences("common_save", MODE_PRIVATE).getString("chosed_etc_last_device_type", "");
        // chooseDevice may be null when no "device" extra was given. equals(null) is false, so the
        // saved address is cleared in that case too.
        if ((!last_device.equals(chooseDevice))) {
            getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_address", "").commit();
            getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_name", "").commit();
        }
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_etc_last_device_type", chooseDevice).commit();
        String address = getSharedPreferences("common_save", MODE_PRIVATE).getString("chosed_etc_bluetooth_address", "");
        if (address.length() > 0) {
            api.connectDev(address);
        }
    }

    /**
     * 连接中...
     */
    protected void showConnecting() {
        Glide.with(this)
                .load(R.drawable.etc_connecting)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imConnectStatus);
        tvConnectStatus.setText("请连接设备");
        tvTip.setText("连接设备");
        tvConnectStatus.setTextColor(0xff3b9bff);
    }

    /**
     * 连接成功
     */
    protected void showConnectSuc() {
        imConnectStatus.setImageResource(R.drawable.etc_connect_succeed);
        tvConnectStatus.setText("连接成功");
        tvTip.setText("连接成功");
        tvConnectStatus.setTextColor(0xff3b9bff);
        if (bluetoothUtils != null){
            bluetoothUtils.ondestroy();
        }
    }

    /**
     * 连接失败
     */
    protected void showConnectFail() {
        imConnectStatus.setImageResource(R.drawable.etc_connecct_fail);
        tvConnectStatus.setText("连接失败");
        tvTip.setText("连接失败");
        tvConnectStatus.setTextColor(0xffd94f73);
        if (bluetoothUtils != null){
            bluetoothUtils.ondestroy();
        }
        if (api != null){
            api.closeDev();
        }
    }

    /**
     * Same teardown as showConnectFail, with a card-read message.
     */
    protected void showReadCardFail() {
        imConnectStatus.setImageResource(R.drawable.etc_connecct_fail);
        tvConnectStatus.setText("读卡失败");
        tvTip.setText("读卡失败");
        tvConnectStatus.setTextColor(0xffd94f73);
        if (bluetoothUtils != null){
            bluetoothUtils.ondestroy();
        }
        if (api != null){
            api.closeDev();
        }
    }

    /**
     * 跳转到圈存异常页面
     */
    protected void jumpCircleError() {
        Intent intent = new Intent(this, EtcCircleErrorActivity.class);
        intent.putExtra("type","-101");
        startActivity(intent);
    }

    protected void jumpRechargeError() {
        Intent intent = new Intent(this, EtcCircleErrorActivity.class);
        intent.putExtra("type", "-100");
        startActivity(intent);
    }

    protected void jumpRechargeError(String type) {
        Intent intent = new Intent(this, EtcCircleErrorActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Opens the balance page with the card number and balance as read. Only the query flow calls
     * it.
     */
    protected void jumpEtcBalance(String cardNum, long balance) {
        Intent intent = new Intent(this, EtcBalanceQuery.class);
        intent.putExtra("ETCNum",cardNum);
        intent.putExtra("balance", balance);
        startActivity(intent);
    }

    protected void jumpEtcSuc(String type) {
        Intent intent = new Intent(this, EtcTypeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * The search button does nothing until initData has created bluetoothUtils, which happens only
     * after permission is granted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imSearch:
                if (bluetoothUtils != null) {
                    bluetoothUtils.showAndStartSearch();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void initEtcMechine() {

    }

    /**
     * Called when the user picks a device. Its address and name are saved before connecting, so
     * checkBlueTooth can reconnect to it next time.
     */
    @Override
    public void dealmenchine(BluetoothDeviceContext blecontext) {
        tvTip.setText("尝试连接蓝牙");
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_address", blecontext.address).commit();
        getSharedPreferences("common_save", MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_name", blecontext.name).commit();
        api.connectDev(blecontext.address);
    }

    /**
     * Connection established: reading the card is the next step, and its result comes back through
     * readCardNum.
     */
    @Override
    public void connectDev() {
        api.readCardNum();
    }

    @Override
    public void getDeviceInfo() {

    }

    @Override
    public boolean isConnect() {
        return false;
    }

    /**
     * An empty card number counts as a read failure. In query mode the balance page opens.
     * Otherwise a status check (argument "10") is sent to the device, whose answer arrives through
     * toCircle, toRecharge or toPay. The card and balance are stored for the later dialogs and the
     * report.
     */
    @Override
    public void readCardNum(final String cardNum, long balance) {
        if (TextUtils.isEmpty(cardNum)) {
            showReadCardFail();
        } else {
            if (!TextUtils.isEmpty(function) && "query".equalsIgnoreCase(function)){
                jumpEtcBalance(cardNum, balance);
            } else {
                DialogToast.showLoading(this, "正在查询状态");
                api.circleCheck("10");
            }
            this.cardNum = cardNum;
            this.balance = balance;
        }
    }

    /**
     * The device reports an unloaded order. In recharge mode the user must confirm in a forced
     * dialog, which switches the mode to circle (2) before loading. In other modes loading starts
     * at once. isnormal is passed through unchanged.
     */
    @Override
    public void toCircle(final String amount, final String orderNum,final boolean isnormal) {
        this.orderNum = orderNum;
        if (!TextUtils.isEmpty(function) && "recharge".equalsIgnoreCase(function)){
            commonUtil.showMsgDialogForce(EtcDeviceConnectActivity.this, "提示", "您有未圈存的订单\n请先完成圈存", "马上圈存", new DialogListener() {
                @Override
                public void onCancl(Dialog dialog) {

                }

                @Override
                public void onConfirm(Dialog dialog) {
                    type = 2;
                    api.setWhatDo(type);
                    if (loadingDialog == null) {
                        loadingDialog = new EtcCircleLoadingDialog(EtcDeviceConnectActivity.this, EtcDeviceConnectActivity.this);
                    }
                    loadingDialog.setText("正在圈存");
                    loadingDialog.shoLoadingDialog();
                    api.circleRecharge(amount, orderNum, isnormal);
                }
            });
        } else {
            if (loadingDialog == null) {
                loadingDialog = new EtcCircleLoadingDialog(this, this);
            }
            loadingDialog.setText("正在圈存");
            loadingDialog.shoLoadingDialog();
            api.circleRecharge(amount, orderNum, isnormal);
        }
    }

    /**
     * Asks the server for an abnormal order; the answer is handled in AbnormalOrder.
     */
    @Override
    public void toRecharge(String cardNum, String orderNum) {
        new AbnormalOrder(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the payment page. It starts as EtcRechargeConfirm, and types "1" and "2" switch it to
     * EtcRechargeChongBei. The stored amount is whole units: for type "0", "1050" / 100 gives 10
     * (integer division drops the remainder). Type "1" reads the "saveMoney" preference instead.
     * The result comes back to onActivityResult under request code 111.
     */
    @Override
    public void toPay(String amount, String cardNum, String orderNum, String type) {
        DialogToast.dismiss();
        this.cardNum = cardNum;
        this.orderNum = orderNum;
        Intent intent = new Intent(this, EtcRechargeConfirm.class);
        intent.putExtra("payType", type);
        if (!type.equals("1")) {
            this.amount = Integer.parseInt(amount)/100;
        } else {                     //充呗
            String saveMoney = PreferenceUtil.getSharedPreference(this, "saveMoney");
            this.amount = Integer.parseInt(saveMoney);
        }
        if (type.equals("0")) {
            intent.putExtra("payTypeStr", "直充");
        } else if (type.equals("1")) {
            intent.setComponent(new ComponentName(this, EtcRechargeChongBei.class));
            intent.putExtra("payTypeStr", "充呗");
        } else if (type.equals("2")) {
            intent.setComponent(new ComponentName(this, EtcRechargeChongBei.class));
            intent.putExtra("payTypeStr", "余额充值");
        }
        intent.putExtra("EtcCard", cardNum);
        intent.putExtra("Amount", this.amount);
        intent.putExtra("mOrderNo", orderNum);
        startActivityForResult(intent, 111);
    }

    /**
     * Removes the first decimal point and parses the rest: "12.50" → "1250" → 1250. The string
     * must contain a ".".
     */
    public int stringToInt(String string) {
        String numberText = string.substring(0, string.indexOf("."))
                + string.substring(string.indexOf(".") + 1);
        int intgeo = Integer.parseInt(numberText);
        return intgeo;
    }

    @Override
    public void circleRecharge(String result) {

    }

    /**
     * Chooses the error page by the current mode field: 2 opens the circle error page, 1 the
     * recharge error page, and any other mode only closes the loading dialog.
     */
    @Override
    public void elseError(RechargeResult result) {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismissDialog();
        }
        if (type == 2) {
            jumpCircleError();
        } else if (type == 1) {
            jumpRechargeError();
        }
    }

    /**
     * The parameter hides the type field. Result 0 means the card was loaded: the load is reported
     * to the server, then the success page "101" opens. Result 1 opens "100" directly. The loading
     * dialog closes in either case, before the report's reply arrives.
     */
    @Override
    public void success(int type) {
        if (type == 0){            //圈存成功上报服务器
            JSONObject json = new JSONObject();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A JSON failure is ignored, and the report is still sent with whatever keys were set.
            // "bankNo" carries the card balance read earlier.
            try {
                json.put("userId", PreferenceUtil.getSharedPreference(context, "save_login_user_default"));
                json.put("token", PreferenceUtil.getSharedPreference(context, "token"));
                json.put("etcNo", cardNum);
                json.put("rechagerVal",amount);
                json.put("loanType","0");
                json.put("transactCode", orderNum);
                json.put("createDate", simpleDateFormat.format(new Date()));
                json.put("bankNo", balance);
            } catch (Exception e) {
            }
            controller.saveRechager(json, context, new HttpListener<JSONObject>() {
                @Override
                public void run(JSONObject result) {
                    ((EtcDeviceConnectActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jumpEtcSuc("101");
                        }
                    });
                }
            });
        } else if (type == 1) {
            jumpEtcSuc("100");
        }
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Device callbacks may arrive on other threads, so the text update is posted to the UI thread.
     */
    @Override
    public void showText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTip.setText(text);
            }
        });
    }

    @Override
    public void showPic(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 shows connecting and 1 shows connected. Every other value shows failure,
                // which also closes the device.
                switch (resId) {
                    case 0:
                        showConnecting();
                        break;
                    case 1:
                        showConnectSuc();
                        break;
                    default:
                        showConnectFail();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinish makes any status results still in flight return without touching the UI or the
        // device.
        isFinish = true;
        timeDown.stop();
        timeDownAbnormalOrder.stop();
        if (bluetoothUtils != null){
            bluetoothUtils.ondestroy();
        }
        if (ownApi != null){
            ownApi.closeDev();
        }
        // Leaves the static api alone if a newer instance has replaced it.
        if (api == ownApi){
            api = null;
        }
        if (loadingDialog != null){
            // The dialog is dismissed and the field cleared.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismissDialog();
            }
            loadingDialog.isShowing = false;
        }
    }

    /**
     * Callback from the loading dialog. It opens the error page for the "function" extra, not for
     * the current mode.
     */
    @Override
    public void onConfirm() {
        if (!TextUtils.isEmpty(function) && "circle".equalsIgnoreCase(function)){
            jumpCircleError();
        } else if (!TextUtils.isEmpty(function) && "recharge".equalsIgnoreCase(function)){
            jumpRechargeError();
        }
    }

    /**
     * Callback from the recharge dialog. For types other than "1", whole units become cents: 50 →
     * 5000, and a loading toast is shown. Type "1" passes the amount unchanged.
     */
    @Override
    public void onConfirm(int amount, String type) {
        if (!type.equals("1")) {
            amount = amount * 100;
            DialogToast.showLoading(this, "加载中...");
        }
        api.circleCheck_Second(amount + "", type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the payment page returns 111, and only if toPay stored an amount, card
        // and order. It then switches to circle mode and starts polling the payment's billNo with
        // timeDown; the card is loaded when CheckOrderStatus sees "0".
        if (requestCode == 111 && resultCode == 111) {
            Log.v("result", "toRecharge");
            if (amount != 0 && !TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty(orderNum)) {
                if (rechargeDialog != null && rechargeDialog.isShowing()) {
                    rechargeDialog.dismissDialog();
                }
                type = 2;
                api.setWhatDo(type);
                if (loadingDialog == null) {
                    loadingDialog = new EtcCircleLoadingDialog(this, this);
                }
                if (data.hasExtra("billNo")) {
                    billNo = data.getStringExtra("billNo");
                }
                Log.v("billNo", billNo);
                // Cleared flag would block the first tick, so it is reset before the timer starts.
                isGetResult = true;
                timeDown.start();
                loadingDialog.setText("充值成功 正在圈存");
                loadingDialog.shoLoadingDialog();
            }
        }
    }

    /**
     * 查询该圈存订单的状态
     *
     */

    class CheckOrderStatus extends RequestServerDialog<Void, RgShBean> {
        public CheckOrderStatus(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... v) {
            return controller.showOrderStatus(getLkey(), billNo);
        }

        /**
         * isGetResult is set back before the isFinish check, so polling continues even when a
         * result is thrown away. "0" means paid: polling stops and the stored amount is loaded
         * onto the card. "101" stops polling and opens error page "-102". Any other code or a null
         * result leaves the timer to poll again.
         */
        @Override
        public void doStuffWithResult(RgShBean bean) {
            isGetResult = true;
            if (isFinish) {
                return;
            }
            if (bean != null) {
                if ("0".equals(bean.getError())) {
                    timeDown.stop();
                    api.circleRecharge(amount + "", orderNum,true);
                } else if ("101".equals(bean.getError())) {
                    timeDown.stop();
                    jumpRechargeError("-102");
                }
            }
        }
    }

    /**
     * 异常订单状态查询
     */

    class AbnormalOrderStatus extends RequestServerDialog<String, EtcPayBean> {
        public AbnormalOrderStatus(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public EtcPayBean doInBackground(String... param) {
            return controller.etcAbnormalStatusCheck(getLkey(), billNo);
        }

        /**
         * "0" means the pending order is paid: this poll stops and the circle poll of timeDown
         * starts on the same billNo. "101" stops polling and offers a new recharge through the
         * dialog, which is created once and reused. "100" waits for the next tick.
         */
        @Override
        public void doStuffWithResult(EtcPayBean bean) {
            isGetResult = true;
            if (isFinish) {
                return;
            }
            if (bean != null && bean.getError().equals("0")) {
                DialogToast.dismiss();
                timeDownAbnormalOrder.stop();
                type = 2;
                api.setWhatDo(type);
                timeDown.start();
                if (loadingDialog == null) {
                    loadingDialog = new EtcCircleLoadingDialog(EtcDeviceConnectActivity.this, EtcDeviceConnectActivity.this);
                }
                loadingDialog.setText("充值成功 正在圈存");
                loadingDialog.shoLoadingDialog();

            } else if (bean != null && bean.getError().equals("101")) {
                DialogToast.dismiss();
                timeDownAbnormalOrder.stop();
                if (rechargeDialog == null) {
                    rechargeDialog = new EtcRechargeDialog(EtcDeviceConnectActivity.this, cardNum, balance, EtcDeviceConnectActivity.this);
                }
                if (!isFinish && !rechargeDialog.isShowing()) {
                    rechargeDialog.shoLoadingDialog();
                }
            } else if (bean != null && bean.getError().equals("100")) {
                //交给定时器继续轮询处理
            }
        }
    }

    /**
     * 异常订单查询
     */
    class AbnormalOrder extends RequestServerDialog<Void,EtcPayBean> {
        public AbnormalOrder(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public EtcPayBean doInBackground(Void... v) {
            return controller.etcErrorCheck(getLkey());
        }

        /**
         * "0" means a pending order exists: polling starts and billNo is set to its order number.
         * "101" means none: circle mode reports that nothing is waiting and opens page "-101",
         * while other modes show the recharge dialog unless the activity is finishing. Any other
         * result only dismisses the loading toast.
         */
        @Override
        public void doStuffWithResult(EtcPayBean bean) {
            DialogToast.dismiss();
            if (bean != null && bean.getError().equals("0")) {
                DialogToast.showLoading(EtcDeviceConnectActivity.this, "正在处理异常订单", false);
                timeDownAbnormalOrder.start();
                isGetResult=true;
                billNo = bean.getOrderNo();
            } else if (bean!=null && bean.getError().equals("101")) {
                if (!TextUtils.isEmpty(function) && "circle".equalsIgnoreCase(function)){
                    DialogToast.showToastShort("暂无待圈存记录");
                    jumpEtcSuc("-101");
                } else{
                    if (rechargeDialog == null) {
                        rechargeDialog = new EtcRechargeDialog(EtcDeviceConnectActivity.this, cardNum, balance, EtcDeviceConnectActivity.this);
                    }
                    if (!isFinish && !rechargeDialog.isShowing()) {
                        rechargeDialog.shoLoadingDialog();
                    }
                }
            }
        }
    }
}
