/*
 * Runs the card recharge flow: connect to the device by address, read the card, request an order,
 * then load the amount onto the card. Each slow SDK call runs on a new thread, and its outcome
 * goes to etcRechargeListener, which starts the next step. The card info, amount and order number
 * from earlier steps are kept in fields between those calls. Order results branch on code: 0 leads
 * to a recharge or payment, 101 to a circle load, and anything else to elseError.
 */
package com.ralvano.app.etcMechine;

import android.app.Activity;
import android.util.Log;

import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.utils.DialogToast;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.RechargeCallBack;
import com.privevia.rechargesdk.manager.BtDeviceHelper;
import com.privevia.rechargesdk.manager.RechargeLogicHelper;

/**
 * Drives a Bluetooth card device through the privevia SDK. The device and recharge helpers are
 * static, so all instances share one connection. initEtcMechine must run before connectDev,
 * readCardNum or any order or load call, because those calls use deviceHelper.
 */
public class EtcOBUService extends EtcMechineApi {

    /**
     * Activity handed to the init calls of both SDK helpers.
     */
    private Activity mContext;

    public EtcOBUService(Activity context) {
        this.mContext = context;
    }

    /**
     * Replaced by a fresh getInstance on each initEtcMechine call; closeDev disconnects and
     * destroys it but leaves the reference set.
     */
    public static BtDeviceHelper deviceHelper;

    /**
     * Filled by a successful readCardNum; both order methods pass it on as is, and circleRecharge
     * refuses to run while it is null.
     */
    private CardInfo_GuoBiao mCardInfo_guoBiao;

    /**
     * Fetched with getInstance when first needed, then re-initialised with the context, device
     * helper and institution code before every order or load.
     */
    public static RechargeLogicHelper etcRechargeHelp;
    public static String mInstitutionCode = "YOUR_INSTITUTION_CODE";
    /**
     * Amount echoed back by the last successful order response, passed on to toCircle.
     */
    private String mAmount;
    /**
     * Order number from the last order response whose code was 0 or 101.
     */
    private String mOrderNo;
    /**
     * RECHARGE and CIRCLE are compared with whatDo after a successful load to choose the success
     * code.
     */
    public static final int RECHARGE = 1;
    public static final int CIRCLE = 2;
    public static final int QUERY = 3;

    @Override
    public void initEtcMechine() {
        // Starts each device session with a new message object.
        landyMsg = new LandyTackMsg();
        if (etcRechargeListener != null) {
            etcRechargeListener.showPic(0);
        }
        deviceHelper = BtDeviceHelper.getInstance();
        // The init outcome is only logged and is never passed to the listener.
        deviceHelper.init(mContext, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "Init_onSuccess: " + result);
            }

            @Override
            public void onFailure(int errorCode,String errorMsg,Boolean aBoolean) {
                Log.i(TAG, "Init_onFailure: " + errorMsg);
            }
        });
    }

    @Override
    public void dealmenchine(final BluetoothDeviceContext blecontext) {

    }

    @Override
    public void connectDev(final String address) {
        // Only this message is null-checked; the callbacks below call the listener directly, so it
        // must be set before connecting.
        if (etcRechargeListener != null) {
            etcRechargeListener.showText("正在连接设备...");
        }
        Log.i(EtcMechineApi.TAG, "address: " + address);
        // Connecting runs on its own thread, so connectDev returns at once and the outcome arrives
        // through the callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceHelper.connectDevice(address, 21000, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "onSuccess: " + result);
                        // On success the listener shows picture 1 and the place-card prompt, then
                        // connectDev hands control back to the caller's flow.
                        etcRechargeListener.showPic(1);
                        etcRechargeListener.showText("请将卡放置在设备上");
                        etcRechargeListener.connectDev();
                    }

                    @Override
                    public void onFailure(int errorCode,String errorMsg,Boolean aBoolean) {
                        // Picture -1 marks failure, and the SDK's error text is shown unchanged.
                        etcRechargeListener.showPic(-1);
                        etcRechargeListener.showText(errorMsg);
                        System.out.println("设备连接失败,onFailure,code=" + errorCode + "," + errorMsg);
                    }
                });
            }
        }).start();
    }

    @Override
    public void getDeviceInfo() {

    }

    @Override
    public boolean isConnect() {
        return false;
    }


    @Override
    public void readCardNum() {
        // Runs off the calling thread, with a 200 ms pause before the card query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceHelper.getCardInformation(new CallBack<CardInfo_GuoBiao>() {
                    @Override
                    public void onSuccess(CardInfo_GuoBiao result) {
                        Log.v(TAG, "CARD_NUM：" + result.toString());
                        // Kept for the order and load calls that follow.
                        mCardInfo_guoBiao = result;
                        // The reported number is the network number and card number joined as
                        // text, e.g. network 1101 and card 2345 give 11012345.
                        etcRechargeListener.readCardNum(result.getNetworkNo() + result.getCardNo(), result.getBalance());
                        etcRechargeListener.showText(result.getNetworkNo() + result.getCardNo());
                    }

                    @Override
                    public void onFailure(int code, String message, Boolean status) {
                        Log.v(TAG, "CARD_NUM_ERROR：" + message);
                        // A failure is reported as an empty number with balance -1, and any
                        // earlier mCardInfo_guoBiao stays in place.
                        etcRechargeListener.readCardNum("", -1);
                    }
                });
            }
        }).start();
    }


    @Override
    public void circleCheck(final String amount) {

        //生成订单
        etcRechargeHelp = RechargeLogicHelper.getInstance();
        // Here init runs on the worker thread, right before the order request; the other order and
        // load methods call init on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                etcRechargeHelp.init(mContext, deviceHelper, mInstitutionCode);
                etcRechargeHelp.getRechargeOrder(mCardInfo_guoBiao, amount, new RechargeCallBack<RechargeResult>() {
                    @Override
                    public void onSuccess(RechargeResult result) {
                        // The progress dialog is dismissed on both outcomes here, but
                        // circleCheck_Second never dismisses it.
                        DialogToast.dismiss();
                        Log.v("test1", "13");
                        Log.v(TAG, "获取充值单结果:" + result.getCode() + result.getMessage() + result.getOrderNo());
                        mAmount = result.getAmount();
                        // mAmount is taken from every successful response first. Code 0 then sends
                        // the joined card number and the new order to toRecharge, and code 101
                        // sends the returned amount and order to toCircle with isnormal false.
                        if (result.getCode() == 0) {
                            mOrderNo = result.getOrderNo();
                            etcRechargeListener.toRecharge(mCardInfo_guoBiao.getNetworkNo() + mCardInfo_guoBiao.getCardNo(), mOrderNo);
                            Log.v("toOrder", mOrderNo);
                        } else if (result.getCode() == 101) {
                            mOrderNo = result.getOrderNo();
                            etcRechargeListener.toCircle(mAmount, mOrderNo, false);
                            Log.v("toCricle", mOrderNo);
                        } else {
                            etcRechargeListener.elseError(result);
                            // Logs the order number kept from an earlier call, because this
                            // response's number is not stored; String.valueOf turns a null into
                            // text.
                            Log.v("toCricleError", String.valueOf(mOrderNo));
                        }
                    }

                    @Override
                    public void onFailure(RechargeResult result) {
                        Log.v("toCricleError", result.getMessage());
                        DialogToast.dismiss();
                        etcRechargeListener.elseError(result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void circleCheck_Second(final String amount, final String type) {
        // Reuses the helper from circleCheck when there is one.
        if (etcRechargeHelp == null) {
            etcRechargeHelp = RechargeLogicHelper.getInstance();
        }
        Log.v("test2", "1");
        etcRechargeHelp.init(mContext, deviceHelper, mInstitutionCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 500 ms before the order request, longer than the 200 ms used by
                    // readCardNum and circleRecharge.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("test2", "2");
                etcRechargeHelp.getRechargeOrder(mCardInfo_guoBiao, amount, new RechargeCallBack<RechargeResult>() {
                    @Override
                    public void onSuccess(RechargeResult result) {
                        Log.v(TAG, "获取充值单结果:" + result.getCode() + result.getMessage() + result.getOrderNo());
                        mAmount = result.getAmount();
                        if (result.getCode() == 0) {
                            mOrderNo = result.getOrderNo();
                            // Code 0 goes to toPay with the caller's amount rather than the
                            // returned one, and with the type string that toPay receives as
                            // windows.
                            etcRechargeListener.toPay(amount, mCardInfo_guoBiao.getNetworkNo() + mCardInfo_guoBiao.getCardNo(), mOrderNo, type);
                        } else if (result.getCode() == 101) {
                            mOrderNo = result.getOrderNo();
                            // Code 101 takes the same circle branch as in circleCheck.
                            etcRechargeListener.toCircle(mAmount, mOrderNo, false);
                        } else {
                            etcRechargeListener.elseError(result);
                        }
                    }

                    @Override
                    public void onFailure(RechargeResult result) {
                        Log.v("toCricleError2", result.getOrderNo());
                        etcRechargeListener.elseError(result);
                    }
                });
            }
        }).start();
        // Logged before the order request finishes, since that request runs on the worker thread.
        Log.v("test2", "3");
    }

    @Override
    public void circleRecharge(final String amount, final String orderNo, final boolean isnormal) {
        // Without a card read there is no card number to load, so a short toast asks for a read
        // and nothing else happens.
        if (mCardInfo_guoBiao == null) {
            DialogToast.showToastShort("请先读卡");
            return;
        } else {
            if (etcRechargeHelp == null) {
                etcRechargeHelp = RechargeLogicHelper.getInstance();
            }
            Log.v("isnormal", isnormal + "");
            etcRechargeHelp.init(mContext, deviceHelper, mInstitutionCode);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Loads using only the card number, without the network number, together with
                    // the caller's amount, order number and isnormal flag.
                    etcRechargeHelp.creditForLoad(mCardInfo_guoBiao.getCardNo(), amount, orderNo, isnormal, new RechargeCallBack<RechargeResult>() {
                        @Override
                        public void onSuccess(RechargeResult result) {
                            Log.i(TAG, "onSuccess: " + result.toString());
                            etcRechargeListener.circleRecharge(result.toString());
                            // Set whatDo with setWhatDo before loading: CIRCLE gives success(0)
                            // and RECHARGE gives success(1). Any other value makes no success
                            // call, only the circleRecharge call above with the result text.
                            if (whatDo == CIRCLE) {
                                etcRechargeListener.success(0);
                            } else if (whatDo == RECHARGE) {
                                etcRechargeListener.success(1);
                            }
                        }

                        @Override
                        public void onFailure(RechargeResult result) {
                            Log.i(TAG, "onFailure: " + result.toString());
                            etcRechargeListener.elseError(result);

                        }
                    });
                }
            }).start();

        }

    }

    @Override
    public void disConnect() {

    }

    @Override
    public void closeDev() {
        // Skips cleanup if initEtcMechine never ran; afterwards the static field still points at
        // the destroyed helper.
        if (deviceHelper != null) {
            deviceHelper.disConnectDevice();
            deviceHelper.onDestory();
            Log.v("etc", "close");
        }
    }
}
