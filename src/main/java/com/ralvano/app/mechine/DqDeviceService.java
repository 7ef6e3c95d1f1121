/*
 * Drives one swipe terminal model through a static controller and its callback listener, turning
 * asynchronous device events into the steps of binding or a card payment. After connectDev, the
 * connect callback either hands off to the view's showQr or requests device info. The device-info
 * callback then acts on whatDo: it starts binding with the terminal serial, or, for a swipe,
 * checks that serial against the bound ksn and either loads keys first or swipes at once. Card
 * data fills landyMsg, a PIN is requested for the card number, and the encrypted PIN completes the
 * message passed to finishWorkSuccess.
 */
package com.ralvano.app.mechine;

import android.util.Log;

import com.ralvano.app.R;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.MachineType;
import com.ralvano.app.utils.PreferenceUtil;
import com.melvelia.zm.DQBleDevice;
import com.melvelia.zm.DQSwiperController;
import com.melvelia.zm.DQSwiperControllerListener;

import java.util.List;
import java.util.Map;

@MachineType("O")
public class DqDeviceService extends MechineApi {

    /**
     * Static, so one controller is shared by all instances; initMechine must run first, because
     * most methods use the controller without a null check.
     */
    private static DQSwiperController cdcSwiperController;

    @Override
    public void initMechine() {
        // A fresh LandyTackMsg discards any ksn or card data from an earlier session.
        landyMsg = new LandyTackMsg();
        cdcSwiperController = DQSwiperController.getInstance(myDemoApplication.getInstance());
        cdcSwiperController.setDCSwiperControllerListener(listener);
    }

    @Override
    public void connectDev(String address) {
        cdcSwiperController.connectDevice(address, 10);
    }

    @Override
    public void connectDev(String address, boolean isSupportBle) {
        // Delegates to the single-argument overload; isSupportBle plays no part for this device.
        connectDev(address);
    }

    @Override
    public void pushMainKey(String mainkey) {
        // The result arrives in onUpdateTMK, which continues by loading the working keys.
        cdcSwiperController.updateMainKey(mainkey);
    }

    @Override
    public void pushPinKey() {

    }

    @Override
    public void configuration() {

    }

    @Override
    public void getDeviceInfo() {
        cdcSwiperController.getDeviceInfo();

    }

    @Override
    public boolean isConnect() {
        return connect;
    }

    @Override
    public void disConnect() {

    }

    @Override
    public void SwipCard() {
        // 金额补足为两位小数
        String amountE = amount;
        // Forces exactly two decimals. "12" has no dot and becomes "12.00"; "12." gives cha 1 and
        // becomes "12.00"; "12.5" gives cha 2 and becomes "12.50"; "12.345" gives cha 4 and is cut
        // to index+3 characters, "12.34". The no-dot case is tested first because cha has no
        // meaning when index is -1.
        int index = amountE.indexOf(".");
        int length = amountE.length();
        int cha = length - index;
        if (index == -1) {
            amountE += ".00";
        } else if (cha == 1) {
            amountE += "00";
        } else if (length - index == 2) {
            amountE += "0";
        } else {
            switch (cha) {
            }
            amountE = amountE.substring(0, (index + 3));
        }

        cdcSwiperController.startSwiper(amountE, 60);
    }

    @Override
    public void enterPin(String cardno) {
        cdcSwiperController.getPinBlock(cardno, 60);
    }

    @Override
    public void closeDev() {
        // The null check lets this run even before initMechine.
        if (cdcSwiperController != null)
            cdcSwiperController.disconnectDevice();
    }

    @Override
    public String radomWork() {
        return null;
    }

    @Override
    public void showQr(String sendMsg) {
        // Skips the request when the controller was never created or sendMsg is empty; sendMsg
        // itself must not be null.
        if (cdcSwiperController != null && !sendMsg.isEmpty()) {
            cdcSwiperController.getQRCodeData(sendMsg, 60);
        }
    }

    private DQSwiperControllerListener listener = new DQSwiperControllerListener() {
        @Override
        public void onDeviceScanning() {

        }

        @Override
        public void onDeviceListRefresh(List<DQBleDevice> list) {

        }

        @Override
        public void onDeviceScanStopped() {

        }

        @Override
        public void onDeviceConnected() {
            connect = true;
            if (viewListener != null)
                viewListener.showPic(R.drawable.dq2);
            // In QR mode the flow ends with the view's showQr; any other whatDo continues by
            // requesting device info.
            if (whatDo == WHATDO_SHOWQR) {
                if (viewListener != null)
                    viewListener.showQr();
            } else {
                getDeviceInfo();
            }
        }

        @Override
        public void onDeviceConnectedFailed() {
            connect = false;
            if (viewListener != null)
                viewListener.showTip("连接失败");
        }

        @Override
        public void onDeviceDisconnected() {
            connect = false;
        }

        @Override
        public void onDetectedCard() {

        }

        @Override
        public void onWaitingForCardSwipe() {

        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            // The terminal serial is stored as ksn in every case; when whatDo is -1 or QR mode,
            // nothing else happens here.
            String ksn = map.get("TERMINALSN");
            landyMsg.ksn = ksn;
            if (whatDo == WHATDO_BDING) {  //去绑定
                if (viewListener != null) {
                    viewListener.clearKsn(landyMsg.ksn);
                    viewListener.startBDactivity(ksn);
                }
            } else if (whatDo == WHATDO_SWIPER) {  //去刷卡
                if (viewListener == null) return;

                // The view's bound ksn must be non-empty and must equal the device serial,
                // ignoring case; otherwise the screen is finished with a tip.
                if (viewListener.getKsnNo().isEmpty()) {
                    viewListener.showTip("获取数据有误！！");
                    viewListener.finishactivity();
                } else if (!viewListener.getKsnNo().equalsIgnoreCase(landyMsg.ksn)) {
                    viewListener.finishactivity();
                    viewListener.showTip("与商家绑定的设备终端号不符");
                } else {
                    if (viewListener != null) {
                        // When isActing is true, keys are fetched and loaded before swiping:
                        // getSuccess, then pushMainKey, onUpdateTMK, onUpdateWorkingKey and
                        // finally SwipCard. Otherwise the swipe starts at once.
                        if (viewListener.isActing(landyMsg.ksn)) {
                            viewListener.getnetBean(landyMsg.ksn, new KeysListern() {

                                @Override
                                public void getSuccess(KSNBean ksnbean) {
                                    ksnBean = ksnbean;
                                    // The main key sent is the TMK value followed by the first 8
                                    // characters of TMK_CKV; a TMK_CKV shorter than 8 characters
                                    // makes substring throw.
                                    pushMainKey(ksnBean.getTMK() + ksnBean.getTMK_CKV().substring(0, 8));
                                }

                            });
                        } else {
                            viewListener.showTip("请在POS设备端确认交易金额");
                            viewListener.showText("请插卡/刷卡/刷非接");
                            SwipCard();
                        }
                    }
                }
            }

        }

        @Override
        public void onReturnCardInfo(Map<String, String> map) {
            String cardNum = map.get("CARDNUMBER");
            String track2 = map.get("TRACK2");
            String track2Len = map.get("TRACK2LENGTH");
            String track3Len = map.get("TRACK3LENGTH");
            String track3 = map.get("TRACK3");
            String exp_date = map.get("EXPIRED");
            String block = map.get("NEEDPIN");
            String ic_card = map.get("ICCARDFLAG");
            String cardType = map.get("CARDTYPE");
            String Data55 = "";
            String crdsqn = "";

            // ICDATA and CRDSQN are read only when the IC flag ends in "01"; otherwise Data55 and
            // crdsqn stay empty.
            if (ic_card.endsWith("01")) {
                Data55 = map.get("ICDATA");
                crdsqn = map.get("CRDSQN");
            }
            // The card type picks pointService: "0" gives "051", "1" gives "071", and "2" gives
            // "021" with track3 and no IC data. Any other type leaves landyMsg's card fields as
            // they were.
            if (cardType.equals("0")) { // IC卡
                landyMsg.pointService = "051";
                landyMsg.cardNo = cardNum;
                landyMsg.amount = amount;
                landyMsg.track2 = track2.substring(0, Integer.parseInt(track2Len));
                landyMsg.track3 = "";
                landyMsg.Data55 = Data55;
                landyMsg.expireDate = exp_date;
                landyMsg.cardSn = crdsqn;
            } else if (cardType.equals("1")) {// 非接
                landyMsg.pointService = "071";
                landyMsg.cardNo = cardNum;
                landyMsg.amount = amount;
                landyMsg.track2 = track2.substring(0, Integer.parseInt(track2Len));
                landyMsg.track3 = "";
                landyMsg.Data55 = Data55;
                landyMsg.expireDate = exp_date;
                landyMsg.cardSn = crdsqn;
            } else if (cardType.equals("2")) {// 磁条卡
                landyMsg.pointService = "021";
                landyMsg.cardNo = cardNum;
                landyMsg.amount = amount;
                landyMsg.track2 = track2.substring(0, Integer.parseInt(track2Len));
                landyMsg.track3 = track3.substring(0, Integer.parseInt(track3Len));
                landyMsg.Data55 = "";
                landyMsg.expireDate = exp_date;
                landyMsg.cardSn = "";
            }

            // 判断是否为同样的卡号，
            if (viewListener != null && !viewListener.isCheckSameCardNo(landyMsg.cardNo)) {
                viewListener.showTip("错误：未添加的信用卡");
                viewListener.finishactivity();
            } else {
                // This branch is also taken when viewListener is null, so the PIN is then
                // requested without the card check.
                if (viewListener != null) {
                    viewListener.showText("请输入密码");

                }
                String cardnotail = landyMsg.cardNo;
                // Numbers longer than 15 characters are cut to their first 16, so a 19-digit
                // number passes 16 digits to getPinBlock; shorter numbers pass whole.
                if (landyMsg.cardNo.length() > 15) {
                    cardnotail = landyMsg.cardNo.substring(0, 16);
                }
                enterPin(cardnotail);
            }
        }

        @Override
        public void onEncryptPin(String pinEncryData, String randomNum) {
            // The PIN block is the last field filled, so landyMsg is complete when it reaches the
            // view.
            landyMsg.pinBlock = pinEncryData;
            if (viewListener != null) {
                viewListener.finishWorkSuccess(landyMsg);
            }
        }

        @Override
        public void onPinMac(String PinMAC) {

        }

        @Override
        public void onUpdateWorkingKey(boolean setWorkingResult) {
            if (setWorkingResult) {
                Log.i(TAG, "工作密钥灌装成功");
                if (viewListener != null) {
                    viewListener.showText("请插卡/刷卡/刷非接");
                }
                // After the working keys load, stores "1" under the ksn key in shared preferences,
                // then starts the swipe.
                PreferenceUtil.saveSharedPreference(myDemoApplication.getInstance(), landyMsg.ksn, "1");
                SwipCard();
            } else {
                // On failure the only effect is a log entry; no swipe starts.
                Log.i(TAG, "工作密钥灌装失败");
            }

        }

        @Override
        public void onUpdateTMK(boolean setTMKResult) {
            if (setTMKResult) {
                Log.i(TAG, "设置主密钥成功");
                if (viewListener != null) {
                    viewListener.showTip("设置主密钥成功");
                }
                // Working keys are sent from a new thread, each as its value followed by the first
                // 8 characters of its _CKV. ksnBean is already set, because this class calls
                // pushMainKey only from getSuccess.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cdcSwiperController.updateWorkingKey(null, ksnBean.getTDK() + ksnBean.getTDK_CKV().substring(0, 8), ksnBean.getPIK() + ksnBean.getPIK_CKV().substring(0, 8));

                    }
                }).start();

            } else {
                Log.i(TAG, "设置主密钥失败");
                if (viewListener != null) {
                    viewListener.showTip("设置主密钥失败");
                }
            }

        }

        @Override
        public void onBackMposHome(boolean result) {

        }

        @Override
        public void onPressCancelKey() {

        }

        @Override
        public void onNeedInsertICCard() {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onOTAProgress(double progress) {

        }

        @Override
        public void onSetBleName(boolean setBleNameSuccess) {

        }

        @Override
        public void onSetSN(boolean setSNSuccess) {

        }

        @Override
        public void onDevQrcode(boolean result) {

        }
    };


}
