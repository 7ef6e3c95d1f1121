/*
 * Drives the connect-then-activate flow for a Bluetooth OBU device through the BtDeviceHelper and
 * ObuOperationHelper SDKs. After the permission check, BtDeviceHelper is initialised. A device
 * picked through BluetoothUtils reaches connectDev through EtcActivationListener, and a successful
 * connection starts getObuInfo. From there, each SDK callback chains to the next step: twoConfirm
 * sends an SMS code, twoIssuse submits it, getActivitionInfo loads vehicle data, and obuActivition
 * ends in jumpEtcSuc. One activationDialog serves two steps; the flag passed to setText decides
 * which step its confirm runs. linkMobile and codeDialog carry state between callbacks, and view
 * updates go through runOnUiThread.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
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
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.BluetoothUtils;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.EtcObuActivationValueUtil;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.view.EtcObuActivationCodeDialog;
import com.ralvano.app.view.EtcObuActivationDialog;
import com.privevia.rechargesdk.listener.BusinessCallBack;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.manager.BtDeviceHelper;
import com.privevia.rechargesdk.manager.ObuOperationHelper;
import com.privevia.rechargesdk.model.CardInfo;
import com.privevia.rechargesdk.model.HRBusinessResultModel;
import com.privevia.rechargesdk.model.ObuIssueInstitutions;
import com.privevia.rechargesdk.model.ObuRespIssue;
import com.privevia.rechargesdk.model.ObuVehInfo;
import com.privevia.rechargesdk.model.PicList;
import com.privevia.rechargesdk.model.VechileInfo;
import com.photolib.GetSimplePhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡激活连接设备页面
 */
public class EtcActivitingConnect extends ManagerBaseActivity implements View.OnClickListener {

    private String TAG = "EtcActivitingConnect";
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvTip)
    TextView tvTip;
    @InjectView(R.id.imConnectStatus)
    ImageView imConnectStatus;
    @InjectView(R.id.tvConnectStatus)
    TextView tvConnectStatus;
    @InjectView(R.id.imSearch)
    ImageView imSearch;

    /**
     * Runs the device search UI. Its listener forwards the chosen device to connectDev. It is torn
     * down on connection failure and nulled in onDestroy.
     */
    private BluetoothUtils bluetoothUtils;
    /**
     * Shared by the card-confirmation step and the activation step. The int given to setText comes
     * back as type in confirm, which picks the next call.
     */
    private EtcObuActivationDialog activationDialog;
    /**
     * Created lazily on the first successful code send, then reused for resends and retries.
     */
    private EtcObuActivationCodeDialog codeDialog;
    /**
     * Set from the card info in getObuInfo and shown by codeDialog so the user knows where the SMS
     * code went.
     */
    private String linkMobile;

    /**
     * Dialog mode values. confirm compares its type against these two, so they must stay distinct.
     */
    private int twoConfirmFlag = 0;
    private int activationFlag = 1;
    /**
     * Passed to setupInstructionCode before both photo-based requests.
     */
    private static final String InstitutionNum = "103";

    private PermissionUtil.onPermissionGentedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_activiting_connect);
        // Views must be injected before initView, which dereferences every injected field.
        ButterKnife.inject(this);
        initParam();
        initView();
        //延迟0.5秒检查权限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ifHasPermission();
            }
        }, 500);
    }

    protected void initParam() {
        bluetoothUtils  = new BluetoothUtils(this);
        // The only route from a device chosen in the search UI to connectDev.
        bluetoothUtils.setEtcActivationListener(new EtcActivationListener() {
            @Override
            public void dealmenchine(BluetoothDeviceContext blecontext) {
                connectDev(blecontext);
            }
        });
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("连接设备");
        tvTip.setText("请连接设备");
        btnBack.setOnClickListener(this);
        imSearch.setOnClickListener(this);
        activationDialog = new EtcObuActivationDialog(this, new EtcObuActivationDialog.ActivationConfirmListener() {
            @Override
            public void confirm(int type) {
                // With the current flags, type 0 runs twoConfirm and type 1 runs obuActivition.
                // Any other value does nothing.
                if (type == twoConfirmFlag) {
                    twoConfirm();
                } else if (type == activationFlag) {
                    obuActivition();
                }
            }

            @Override
            public void error(int type) {
                // Any dialog error closes the whole screen.
                finish();
            }
        });
        // Puts the status area into its initial waiting state before any connection attempt.
        showConnecting();
    }

    private void initDevice() {
        // Called only once permission is granted. Both the success and failure results are only
        // logged, so the flow does not wait on them.
        BtDeviceHelper.getInstance().init(this, new CallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "onSuccess: " + data);
            }

            @Override
            public void onFailure(int errCode, String errMsg, Boolean showToast) {
                Log.i(TAG, "onFailure: " + errMsg);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
    }

    /**
     * 检查是否有相应权限
     *
     */
    private void ifHasPermission() {
        // Denial leaves the screen idle; only a grant continues to initDevice.
        listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                initDevice();
            }

            @Override
            public void onFalied() {
            }
        };
        // The listener must be registered before ConnectContactsTask starts so that its outcome
        // reaches this listener.
        permissionUtil.setListener(listener);
        permissionUtil.ConnectContactsTask();
    }


    private void connectDev(final BluetoothDeviceContext blecontext) {
        // Passes 21000 as the second argument. The callback decides between the success chain and
        // the failure state.
        BtDeviceHelper.getInstance().connectDevice(blecontext.address, 21000, new CallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "onSuccess: " + data);
                //保存蓝牙地址和设备名称
                getSharedPreferences("common_save", Context.MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_address", blecontext.address).commit();
                getSharedPreferences("common_save", Context.MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_name", blecontext.name).commit();
                showConnectSuc();
                // Card info is read 200 ms after the success state is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTip.setText("正在获取卡信息");
                        getObuInfo();
                    }
                }, 200);
            }

            @Override
            public void onFailure(int errCode, String errMsg, Boolean showToast) {
                // The failure state also tears down bluetoothUtils.
                showConnectFail();
            }
        });
    }

    /**
     * 二发验证
     */
    private void getObuInfo() {
        DialogToast.showLoading(EtcActivitingConnect.this, "正在获取信息");
        //设置采集图片是否需要车头内前增
        ObuOperationHelper.INSTANCE.setIncrease(false);
        //设置发售机构
        ObuOperationHelper.INSTANCE.setupInstructionCode(InstitutionNum);
        //构建OBU二发请求参数
        PicList picList = getPicList(1);
        if (picList != null && picList.getType() >= 0) {
            ObuOperationHelper.INSTANCE.getTwoIssueObuCardInfo(this, picList, new BusinessCallBack<ObuRespIssue>() {
                @Override
                public void callBack(final HRBusinessResultModel<ObuRespIssue> result) {
                    Log.v(TAG, "getObuInfo--> " + result.toString());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The UI runnable and the branch below both test code 0. Text and
                            // dismissal happen on the UI thread, while dialog and branching logic
                            // run inline in the callback.
                            if (result.getCode() == 0) {
                                tvTip.setText("卡信息获取成功，请确认");
                            }
                            DialogToast.dismiss();
                        }
                    });
                    if (result.getCode() == 0) {
                        CardInfo cardInfo = result.getData().getCardInfo();
                        VechileInfo vechileInfo = result.getData().getVechileInfo();
                        linkMobile = cardInfo.getLinkmobile();
                        // Without a mobile number the verification dialog cannot show a target, so
                        // the flow stops here with a toast.
                        if (TextUtils.isEmpty(linkMobile)) {
                            DialogToast.showToastShort("手机号获取失败");
                        } else {
                            // twoConfirmFlag makes the dialog's confirm lead to twoConfirm.
                            activationDialog.setText(twoConfirmFlag, cardInfo.getCardid(),
                                    vechileInfo.getPalteNo(), vechileInfo.getOwnerName(), cardInfo.getObuid());
                            activationDialog.show();
                        }
                    } else if (result.getCode() == 302 && "OBU已经二发".equalsIgnoreCase(result.getMessage())
                            && result.isNext()) {
                        // Code 302 with this exact message and isNext true means the OBU is past
                        // second issue. SMS verification is skipped and the flow goes straight to
                        // activation info.
                        getActivitionInfo();
                    } else if (result.getCode() == 302 && "OBU已激活".equalsIgnoreCase(result.getMessage())
                            && result.isNext()) {
                        // Code 302 with this message ends the flow: failure state, a toast, then
                        // ActivityTaskUtil.finishAll5.
                        showConnectFail(result.getMessage(), "获取失败");
                        DialogToast.showToastShort("信息获取失败：" + result.getMessage());
                        ActivityTaskUtil.finishAll5();
                    } else {
                        // Any other outcome, including 302 with another message or isNext false,
                        // shows failure but keeps the screen open.
                        showConnectFail(result.getMessage(), "获取失败");
                        DialogToast.showToastShort("信息获取失败：" + result.getMessage());
                    }
                }
            });
        } else {
            DialogToast.dismiss();
        }
    }

    /**
     * Obu发送二次验证验证
     */
    private void twoConfirm() {
        // Entry points are the dialog confirm, the code dialog's resend, and a failed twoIssuse,
        // so this can run many times per session.
        DialogToast.showToastShort(EtcActivitingConnect.this, "正在发送验证码");
        //desc:OBU发行二次验证调用无参数
        ObuOperationHelper.INSTANCE.confirmIssue(new BusinessCallBack<String>() {
            @Override
            public void callBack(final HRBusinessResultModel<String> result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        tvTip.setText("请填写验证码");
                    }
                });

                Log.v(TAG, "twoConfirm--> " + result.toString());
                // The dialog opens only after the SDK reports the code was sent.
                if (result.getCode() == 0) {
                    if (codeDialog == null) {
                        // Closing the code dialog restarts from getObuInfo. Resend calls this
                        // method again, and submit passes the typed code to twoIssuse.
                        codeDialog = new EtcObuActivationCodeDialog(EtcActivitingConnect.this, new EtcObuActivationCodeDialog.InputDialogListener() {
                            @Override
                            public void close() {
                                getObuInfo();
                            }

                            @Override
                            public void sendCode() {
                                twoConfirm();
                            }

                            @Override
                            public void submit(String inputSmsCode) {
                                twoIssuse(inputSmsCode);
                            }
                        });
                    }
                    // A resend while the dialog is open does not show it twice; the mobile number
                    // is refreshed only when it opens.
                    if (!codeDialog.isShowing()) {
                        codeDialog.setTextValue(linkMobile);
                        codeDialog.showDialog();
                    }
                } else {
                    DialogToast.showToastShort("验证码发送失败" + result.getMessage());
                }

            }
        });
    }

    /**
     * OBU发行二次验证
     */
    private void twoIssuse(String inputSmsCode) {
        DialogToast.showLoading(EtcActivitingConnect.this, "验证中");
        // All-"0" producer info is set before obuIssue; obuActivition does the same before
        // obuActive.
        ObuIssueInstitutions obuIssueInstitutions = new ObuIssueInstitutions("0", "0", "0",
                "0", "0", "0", "0");
        ObuOperationHelper.INSTANCE.setUpObuProducetInfo(obuIssueInstitutions);
        ObuOperationHelper.INSTANCE.obuIssue(inputSmsCode, new BusinessCallBack<String>() {
            @Override
            public void callBack(final HRBusinessResultModel<String> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        tvTip.setText("验证中");
                    }
                });
                Log.v(TAG, "twoIssuse--> " + result.toString());
                // Success moves on to activation info. Failure toasts and immediately requests a
                // fresh code.
                if (result.getCode() == 0) {
                    getActivitionInfo();
                } else {
                    DialogToast.showToastShort("验证失败：" + result.getMessage());
                    twoConfirm();
                }
            }
        });
    }

    /**
     * 获取OBU激活信息
     */
    private void getActivitionInfo() {
        // Same setup as getObuInfo, but with type 2 photos for the activation request.
        DialogToast.showLoading(this, "正在获取激活信息");
        //设置采集图片是否需要车头内前增
        ObuOperationHelper.INSTANCE.setIncrease(false);
        //设置发售机构
        ObuOperationHelper.INSTANCE.setupInstructionCode(InstitutionNum);
        //构建OBU激活信息请求参数
        PicList picList2 = getPicList(2);
        if (picList2 != null && picList2.getType() >= 0) {
            ObuOperationHelper.INSTANCE.getObuActivationInfo(this, picList2, new BusinessCallBack<ObuVehInfo>() {
                @Override
                public void callBack(HRBusinessResultModel<ObuVehInfo> result) {
                    Log.v(TAG, "obuActivitionInfo--> " + result.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogToast.dismiss();
                            tvTip.setText("请确认信息");
                        }
                    });
                    if (result.getCode() == 0) {
                        ObuVehInfo obuVehInfo = result.getData();
                        // activationFlag makes confirm run obuActivition. The vehicle type code is
                        // mapped through EtcObuActivationValueUtil before display.
                        activationDialog.setText(activationFlag, obuVehInfo.getVehPlate(), obuVehInfo.getVehPlateColor(), EtcObuActivationValueUtil.getCarType(obuVehInfo.getVehType()), obuVehInfo.getVehEngineNo());
                        activationDialog.show();
                    } else {
                        // On failure no dialog is shown, so the user has no confirm path at this
                        // step.
                        DialogToast.showToastShort("获取激活信息失败：" + result.getMessage());
                    }
                }
            });
        } else {
            DialogToast.dismiss();
        }
    }

    /**
     * OBU激活
     */
    private void obuActivition() {
        // Final step. Only code 0 leaves this screen for the result page.
        DialogToast.showLoading(EtcActivitingConnect.this, "正在激活");
        ObuIssueInstitutions obuIssueInstitutions = new ObuIssueInstitutions("0", "0", "0",
                "0", "0", "0", "0");
        ObuOperationHelper.INSTANCE.setUpObuProducetInfo(obuIssueInstitutions);
        ObuOperationHelper.INSTANCE.obuActive(new BusinessCallBack<String>() {
            @Override
            public void callBack(final HRBusinessResultModel<String> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                    }
                });
                Log.v(TAG, "obuActivition--> " + result.toString());
                if (result.getCode() == 0) {
                    // Passes "200" as the status for EtcTypeActivity.
                    jumpEtcSuc("200");
                } else {
                    DialogToast.showToastShort("激活失败：" + result.getMessage());
                }
            }
        });
    }

    private void checkBlueTooth() {
        //先判断上次连接的是否是obu设备，如果不是，清空蓝牙地址，让用户重新选择
        if (!getSharedPreferences("common_save", Context.MODE_PRIVATE).getString("chosed_etc_last_device_type", "").equals("obu")) {
            getSharedPreferences("common_save", Context.MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_address", "").commit();
            getSharedPreferences("common_save", Context.MODE_PRIVATE).edit().putString("chosed_etc_bluetooth_name", "").commit();
        }
        String blueadress = getSharedPreferences("common_save", Context.MODE_PRIVATE).getString("chosed_etc_bluetooth_address", "");
        String bluename = getSharedPreferences("common_save", Context.MODE_PRIVATE).getString("chosed_etc_bluetooth_name", "");
        if (blueadress.length() > 0) {
            //连接
            BluetoothDeviceContext Bluecontxt = new BluetoothDeviceContext(bluename, blueadress);
            connectDev(Bluecontxt);
        }
    }

    protected void jumpEtcSuc(String status) {
        // The status goes in the "type" extra. This activity is not finished here.
        Intent it = new Intent(this, EtcTypeActivity.class);
        it.putExtra("type", status);
        startActivity(it);
    }

    /**
     * Checks the expected photos under FILE_ROOT_PATH in fixed order. The first missing file sets
     * type to minus its index, shows a toast and returns early. For example, type 1 with files 1–4
     * present but file 5 missing returns type -5, and callers treat any negative type as stop.
     * Type 1 needs files 1–6: 1–4 go in the driving-licence list and 5–6 in the vehicle list. Any
     * other type checks only 5 and 6, putting 5 in the vehicle list and 6 in the OBU list.
     */
    private PicList getPicList(int type) {
        PicList picList = new PicList();
        if (type == 1) {
            //获取行驶证正副页正面和驾驶证正副页正面
            List<String> drivingLicensePaths = new ArrayList<>();
            List<String> vehiclePicPaths = new ArrayList<>();
            File file1 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_1.jpg");
            if (!file1.exists()) {
                picList.setType(-1);
                DialogToast.showToastShort("缺少行驶证正页正面照片");
                return picList;
            }
            File file2 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_2.jpg");
            if (!file2.exists()) {
                picList.setType(-2);
                DialogToast.showToastShort("缺少行驶证副页正面照片");
                return picList;
            }
            File file3 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_3.jpg");
            if (!file3.exists()) {
                picList.setType(-3);
                DialogToast.showToastShort("缺少驾驶证正页正面照片");
                return picList;
            }
            File file4 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_4.jpg");
            if (!file4.exists()) {
                picList.setType(-4);
                DialogToast.showToastShort("缺少驾驶证副页正面照片");
                return picList;
            }
            //获取车辆正面、OBU安装-车内图片
            drivingLicensePaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_1.jpg");
            drivingLicensePaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_2.jpg");
            drivingLicensePaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_3.jpg");
            drivingLicensePaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_4.jpg");
            File file5 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_5.jpg");
            if (!file5.exists()) {
                picList.setType(-5);
                DialogToast.showToastShort("缺少车辆正面照片");
                return picList;
            }
            File file6 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_6.jpg");
            if (!file6.exists()) {
                picList.setType(-6);
                DialogToast.showToastShort("OBU安装-车内照片");
                return picList;
            }
            vehiclePicPaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_5.jpg");
            vehiclePicPaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_6.jpg");
            picList.setDrivingLicensePaths(drivingLicensePaths);
            picList.setVehiclePicPaths(vehiclePicPaths);
        } else {
            //获取OBU车内、车外安装位置图片
            List<String> vehiclePicPaths = new ArrayList<>();
            List<String> obuPicPaths = new ArrayList<>();
            File file5 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_5.jpg");
            if (!file5.exists()) {
                picList.setType(-5);
                DialogToast.showToastShort("缺少OBU车内安装位置照片");
                return picList;
            }
            vehiclePicPaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_5.jpg");
            File file6 = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_6.jpg");
            if (!file6.exists()) {
                picList.setType(-6);
                DialogToast.showToastShort("缺少OBU车外安装位置照片");
                return picList;
            }
            obuPicPaths.add(GetSimplePhotoActivity.FILE_ROOT_PATH + "etc_activation_6.jpg");
            picList.setVehiclePicPaths(vehiclePicPaths);
            picList.setObuPicPaths(obuPicPaths);
        }
        // Reached only when every required file exists, so the requested type (1 or 2) replaces
        // any default.
        picList.setType(type);
        return picList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the Bluetooth SDK.
        BtDeviceHelper.getInstance().onPause();
    }

    protected void showConnecting() {
        // Loads the connecting drawable into the status image via Glide, with memory cache allowed
        // and the source cached on disk.
        Glide.with(this)
                .load(R.drawable.etc_connecting)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imConnectStatus);
        tvConnectStatus.setText("请连接设备");
        tvTip.setText("请连接设备");
        // Blue text for the waiting and success states; the failure states use red.
        tvConnectStatus.setTextColor(0xFF3B9BFF);
    }

    protected void showConnectSuc() {
        // Uses a plain resource set, which replaces whatever Glide put into the image view.
        imConnectStatus.setImageResource(R.drawable.etc_connect_succeed);
        tvConnectStatus.setText("连接成功");
        tvTip.setText("连接成功");
        tvConnectStatus.setTextColor(0xFF3B9BFF);
    }

    protected void showConnectFail() {
        // Besides the red failure UI, tears down the search helper. The field keeps its reference,
        // so the search button still calls into it.
        imConnectStatus.setImageResource(R.drawable.etc_connecct_fail);
        tvConnectStatus.setText("连接失败");
        tvTip.setText("连接失败");
        tvConnectStatus.setTextColor(0xFFD94F73);
        if (bluetoothUtils != null) {
            bluetoothUtils.ondestroy();
        }
    }

    /**
     * Same UI and teardown as the no-argument version; the arguments change nothing in the
     * display.
     */
    protected void showConnectFail(String status, String title) {
        imConnectStatus.setImageResource(R.drawable.etc_connecct_fail);
        tvConnectStatus.setText("连接失败");
        tvTip.setText("连接失败");
        tvConnectStatus.setTextColor(0xFFD94F73);
        if (bluetoothUtils != null) {
            bluetoothUtils.ondestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects the device before calling the SDK's onDestory.
        BtDeviceHelper.getInstance().disConnectDevice();
        BtDeviceHelper.getInstance().onDestory();
        if (bluetoothUtils != null) {
            bluetoothUtils.ondestroy();
        }
        // Cleared after teardown so the null checks in the failure paths skip it.
        bluetoothUtils = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imSearch:
                // Opens the device picker. Picking a device leads to connectDev through the
                // listener set in initParam.
                bluetoothUtils.showAndStartSearch();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Callback from BluetoothUtils with the device the user picked. initParam's implementation
     * connects to it.
     */
    public interface EtcActivationListener {
        void dealmenchine(BluetoothDeviceContext Bluecontxt);
    }


}
