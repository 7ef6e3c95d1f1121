/*
 * Reads cards on an ME3x terminal over classic Bluetooth or BLE through the shared
 * DeviceController and turns each read into a filled landyMsg. connectDev opens the link on a
 * worker thread, then either hands over to the QR flow or posts DEVICEINFO to the handler.
 * getDeviceInfo then uses the device CSN as the KSN and, depending on whatDo, starts binding,
 * loads keys before reading, or reads at once. SwipCard starts a transfer whose results arrive in
 * SimpleTransferListener, where each card path stores its card data, asks for a PIN on a new
 * thread and passes the message to viewListener.finishWorkSuccess. initMechine must run first,
 * because it creates landyMsg and assigns the static controller that the other methods use.
 */
package com.ralvano.app.mechine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.impl.DeviceControllerImpl;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.newland.Me30DeviceListener;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.DeviceController;
import com.ralvano.app.utils.MachineType;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.utils.TransferListener;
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
import com.newland.mtypex.ble.BleConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 新大陆 ME3x 设备
 */
@MachineType("B")
public class NewLandMe30Service extends MechineApi {

    /**
     * 55域数据域
     */
    private static List<Integer> L_55TAGS = new ArrayList<Integer>();
    static {
        // Tag identifiers that both EMV callbacks pass to setExternalInfoPackage. The packed TLV
        // result becomes landyMsg.Data55 on the online and qPBOC paths, while the swipe path
        // leaves Data55 empty. Adding or removing an entry here changes field 55 for both chip
        // paths at once.
        L_55TAGS.add(0x9F26);
        L_55TAGS.add(0x9F27);
        L_55TAGS.add(0x9F10);
        L_55TAGS.add(0x9F37);
        L_55TAGS.add(0x9F36);
        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9A);
        L_55TAGS.add(0x9C);
        L_55TAGS.add(0x9F02);
        L_55TAGS.add(0x5F2A);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9F1A);
        L_55TAGS.add(0x9F03);
        L_55TAGS.add(0x9F33);
        L_55TAGS.add(0x9F34);
        L_55TAGS.add(0x9F35);
        L_55TAGS.add(0x9F1E);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9F09);
        L_55TAGS.add(0x9F41);
        L_55TAGS.add(0x9F63);
    }

    /**
     * Message codes for the handler. Only SWIPCARD and DEVICEINFO are dispatched in handleMessage,
     * so a message sent with any other code does nothing there.
     */
    public static final int SWIPCARD = 1;
    public static final int DEVICEINFO = 2;
    public static final int SWIPSUCCESS = 3;
    /**
     * Static, so every instance of this service shares it. initMechine assigns it, and the device
     * calls in this class go through it, including those made from worker threads and listener
     * callbacks.
     */
    public static DeviceController controller;
    /**
     * Set by the first onRequestOnline call so that a repeated online request on this instance
     * does not rebuild landyMsg, send a second issuance or open a second PIN prompt. No code in
     * this class sets it back to false.
     */
    boolean hasBeanReaded = false;
    /**
     * Holds the last result of controller.getDeviceInfo; its CSN becomes landyMsg.ksn.
     */
    DeviceInfo deviceInfo = null;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * created the service. Worker threads post DEVICEINFO and SWIPCARD here so that getDeviceInfo
     * and SwipCard start on that thread. The same handler is also passed to Me30DeviceListener for
     * every PIN prompt.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SWIPCARD:
                    SwipCard();
                break;

                case DEVICEINFO:
                    getDeviceInfo();
                break;


            }
        }
    };


    @Override
    public void initMechine() {
        // A fresh message replaces any earlier one, so fields from a previous transaction do not
        // carry over. The card callbacks write into this object and later hand it to
        // finishWorkSuccess.
        landyMsg = new LandyTackMsg();
        controller = DeviceControllerImpl.getInstance();
        if (viewListener != null)
            viewListener.showPic(0);
    }

    @Override
    public void pushMainKey(String mainkey) {

    }

    @Override
    public void pushPinKey() {

    }

    @Override
    public void configuration() {

    }

    @Override
    public void connectDev(String deviceAddress) {
        if (viewListener != null) {
            viewListener.showPic(0);
            viewListener.showText("正在连接设备...");

        }
        // Registers the ME3x driver with classic Bluetooth parameters for the given address. The
        // close listener ignores its events and supplies no UI handler, so a dropped link is not
        // reported through it. init only prepares the controller; the link is opened by connect
        // below.
        controller.init(myDemoApplication.getInstance(), "com.newland.me.ME3xDriver", new BlueToothV100ConnParams(deviceAddress), new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {}

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });

        // connect runs on its own thread, and the state is checked as soon as it returns. If the
        // state is not CONNECTED, or connect throws, nothing further happens and the screen keeps
        // the connecting text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    controller.connect();
                    if (DeviceManager.DeviceConnState.CONNECTED == controller
                            .getDeviceConnState()) {
                        if(viewListener!=null)
                            viewListener.showPic(1);
                        // whatDo 3 skips reading device info and goes to the QR display. Every
                        // other value posts DEVICEINFO, so getDeviceInfo runs on the handler's
                        // thread.
                        if(whatDo==3){
                            if(viewListener!=null)
                                viewListener.showQr();
                        }else{
                            handler.sendEmptyMessage(DEVICEINFO);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }).start();

    }

    @Override
    public void connectDev(String deviceAddress,boolean isSupportBle) {
        if (viewListener != null) {
            viewListener.showPic(0);
            viewListener.showText("正在连接设备...");
        }


        // Follows the same sequence as the Bluetooth overload but with BLE connection parameters.
        // isSupportBle itself is not read; calling this overload is what selects BLE.
        controller.init(myDemoApplication.getInstance(), "com.newland.me.ME3xDriver", new BleConnParams(deviceAddress), new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });

        // Connects and dispatches exactly as the Bluetooth overload does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    controller.connect();
                    if (DeviceManager.DeviceConnState.CONNECTED == controller
                            .getDeviceConnState()) {
                        if(viewListener!=null)
                            viewListener.showPic(1);
                        if(whatDo==3){
                            if(viewListener!=null)
                                viewListener.showQr();
                        }else{
                            handler.sendEmptyMessage(DEVICEINFO);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }).start();

    }



    @Override
    public void getDeviceInfo() {

        try {
            // A failure to read device info is treated as a failed connection. A tip is shown and
            // finishAll5 runs before deviceInfo is used.
            this.deviceInfo = controller.getDeviceInfo();
        } catch (Exception e1) {
            viewListener.showTip("设备连接失败");
            ActivityTaskUtil.finishAll5();
            return;

        }
        // The CSN serves as the KSN for every later check: binding, comparison with the merchant's
        // bound terminal, and the preference key written after keys are loaded.
        landyMsg.ksn = deviceInfo.getCSN();
            if(viewListener!=null)
            viewListener.showText("获取设备信息成功");
        // whatDo 1 hands the KSN to the binding screen, and whatDo 2 runs the payment path below.
        // Any other value stops after the success text.
        if(whatDo==1){
            if(viewListener!=null) {
                viewListener.clearKsn(landyMsg.ksn);
                viewListener.startBDactivity(landyMsg.ksn);
            }
        }else if(whatDo==2){
            // An empty bound KSN falls to the final else, which shows an error tip and closes the
            // screen. The match ignores case, so "ab12" matches "AB12". A mismatch closes the
            // screen and reports that the device does not match the merchant's terminal.
            if(viewListener!=null&&!viewListener.getKsnNo().isEmpty()) {
               if(!viewListener.getKsnNo().equalsIgnoreCase(landyMsg.ksn)){
                   viewListener.finishactivity();
                   viewListener.showTip("与商家绑定的设备终端号不符");
               }else if(viewListener!=null) {
                   // isActing decides whether keys are loaded first. When it is true, the key bean
                   // is fetched and installed before card reading; when it is false, card reading
                   // starts at once.
                   if (viewListener.isActing(landyMsg.ksn)) {
                       viewListener.getnetBean(landyMsg.ksn, new KeysListern() {
                           @Override
                           public void getSuccess(KSNBean mBean) {
                               try {
                                   // The main key goes in first, at index 1, built from the bean's
                                   // hex TMK and its check value; the PIN and data working keys
                                   // follow, each with its own check value. A failure in hex
                                   // parsing or in any load skips the preference write and card
                                   // reading, and shows a key-loading error tip.
                                   controller.loadMainKey(KekUsingType.MAIN_KEY, 1,
                                           ISOUtils.hex2byte(mBean.getTMK()), ISOUtils.hex2byte(mBean.getTMK_CKV()), 10);
                                   controller.updateWorkingKey(WorkingKeyType.PININPUT, ISOUtils.hex2byte(mBean.getPIK()), ISOUtils.hex2byte(mBean.getPIK_CKV()));
                                   controller.updateWorkingKey(WorkingKeyType.DATAENCRYPT, ISOUtils.hex2byte(mBean.getTDK()), ISOUtils.hex2byte(mBean.getTDK_CKV()));
                                   // Stores "1" under the KSN as the preference key; this runs
                                   // only after all three loads have succeeded.
                                   PreferenceUtil.saveSharedPreference(myDemoApplication.getInstance(), landyMsg.ksn, "1");

                                   viewListener.showText("请刷卡,插卡或挥卡");
                                   // Posts SWIPCARD rather than calling SwipCard directly, so card
                                   // reading starts from the handler's thread and not from the
                                   // thread that delivers getSuccess.
                                   handler.sendEmptyMessage(SWIPCARD);
                               } catch (Exception e) {
                                   e.printStackTrace();
                                   Log.i("error----->", e.getMessage());
                                   viewListener.showTip("灌装秘钥失败");

                               }
                           }
                       });
                   } else {
                       viewListener.showText("请刷卡,插卡或挥卡");
                       // Called directly here; SwipCard starts its own worker thread in either
                       // case.
                       SwipCard();

                   }
               }
            }else {
                viewListener.showTip("获取数据有误！！");
                viewListener.finishactivity();
            }
        }

    }
    @Override
    public boolean isConnect() {
        return false;
    }

    @Override
    public void disConnect() {

    }

    @Override
    public void SwipCard() {
        if(viewListener!=null)
            viewListener.showTip("请在POS设备端确认交易金额");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Accepts a swiped, contact-chip or contactless card within 60 seconds, and
                    // results return through a new SimpleTransferListener. The text shown on the
                    // terminal and the BigDecimal amount both come from the amount field. Any
                    // exception, including one raised while building the BigDecimal, only shows a
                    // read-failure tip.
                    controller.startTransfer(myDemoApplication.getInstance(),
                            new OpenCardType[] {OpenCardType.SWIPER,
                                    OpenCardType.ICCARD, OpenCardType.NCCARD},
                            "交易金额为" + amount + "元,请插卡/刷卡/挥卡", new BigDecimal(amount),
                            60, TimeUnit.SECONDS, CardRule.ALLOW_LOWER,
                            new SimpleTransferListener());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("error reason----->", e.getMessage());
                    if (viewListener != null)
                        viewListener.showTip("读取卡信息失败");

                }

            }
        }).start();
    }

    @Override
    public void enterPin(String cardNo) {

    }

    @Override
    public void closeDev() {
        // disConnect runs before destroy. The null check lets closeDev run even when initMechine
        // never assigned the controller.
        if (controller!=null) {
            controller.disConnect();
            controller.destroy();
        }
    }

    @Override
    public String radomWork() {
        String workkey = "";
        // Adds one random hex digit per pass, giving 16 digits in total, which are uppercased at
        // the end. For example, draws of 10, 3 and 15 start the result as "A3F".
        for(int i=0;i<16;i++){
            workkey+= Integer.toHexString(new SecureRandom().nextInt(16));
        }
        return workkey.toUpperCase();
    }

    @Override
    public void showQr(String qrstr) {
        // The QR code is shown only when a controller exists and the string is non-empty; after it
        // is sent to the terminal, finishAll5 runs.
        if(controller!=null&&!qrstr.isEmpty()){
            controller.showQRcode(qrstr,"");
            ActivityTaskUtil.finishAll5();

        }
    }



    /***
     * 读卡实现
     */
    public class SimpleTransferListener implements TransferListener {

        @Override
        public void onSwipMagneticCard(final SwipResult swipRslt) {
            Log.i(TAG, "onSwipMagneticCard_Thread:" + Thread.currentThread());

            if (viewListener != null) {
                // Nothing happens on this path while viewListener is null. A null result clears
                // the terminal screen and shows a tip but leaves the activity open.
                if (swipRslt == null) {
                    controller.clearScreen();

                    viewListener.showTip("返回磁卡信息为空");
                } else {
                    landyMsg.cardNo = swipRslt.getAccount().getAcctNo();
                    // The account number must match a card the user has added. Otherwise the
                    // screen closes before any track data are read or a PIN is requested.
                    if (!viewListener.isCheckSameCardNo(landyMsg.cardNo)) {
                        viewListener.showTip("错误：未添加的信用卡");
                        viewListener.finishactivity();
                        return;
                    }
                    byte[] track2 = swipRslt.getSecondTrackData();

                    byte[] track3 = swipRslt.getThirdTrackData();
                    // pointService is "021" on this swipe path, "051" on the online EMV path and
                    // "071" on the qPBOC path.
                    landyMsg.pointService = "021";
                    landyMsg.amount = amount;

                    String track22 = Dump.getHexDump(track2);
                    String track32 = null;
                    // The hex dump is split on spaces and each token is treated as one byte.
                    // Walking from the last token to the first and reversing at the end keeps the
                    // original order. A token starting with 3 adds its second character, tokens 41
                    // to 46 add A to F, and any other token is dropped. Example: tokens 36 32 3D
                    // 31 yield 1, D, 2, 6 backwards, which reverses to "62D1", so a 3D byte
                    // becomes D.
                    String[] track = track22.split(" ");
                    StringBuilder stringBuilder1 = new StringBuilder();
                    // 将十六进制的 ASCII 码还原为磁道字符
                    for (int i = track.length - 1; i >= 0; i--) {

                        if (track[i].startsWith("3")) {
                            stringBuilder1.append(track[i].substring(1, 2));

                        }
                        if (track[i].startsWith("41")) {
                            stringBuilder1.append("A");

                        }
                        if (track[i].startsWith("42")) {
                            stringBuilder1.append("B");
                        }
                        if (track[i].startsWith("43")) {
                            stringBuilder1.append("C");
                        }
                        if (track[i].startsWith("44")) {
                            stringBuilder1.append("D");
                        }
                        if (track[i].startsWith("45")) {
                            stringBuilder1.append("E");
                        }

                        if (track[i].startsWith("46")) {
                            stringBuilder1.append("F");
                        }

                    }
                    track22=stringBuilder1.reverse().toString();
                    // When the reader returns no second-track bytes, track2 holds the literal text
                    // "null" rather than an empty string.
                    landyMsg.track2 = track2 == null ? "null" : track22;
                    // Third-track bytes go through the same token conversion. When the reader
                    // returns none, landyMsg.track3 keeps whatever value it held before.
                    if(track3!=null) {
                        track32 = Dump.getHexDump(track3);
                        String[] track1 = track32.split(" ");
                        stringBuilder1 = new StringBuilder();
                        for (int i = track1.length - 1; i >= 0; i--) {
                            if (track1[i].startsWith("3")) {
                                stringBuilder1.append(track1[i].substring(1, 2));
                            }
                            if (track1[i].startsWith("41")) {
                                stringBuilder1.append("A");

                            }
                            if (track1[i].startsWith("42")) {
                                stringBuilder1.append("B");
                            }
                            if (track1[i].startsWith("43")) {
                                stringBuilder1.append("C");
                            }
                            if (track1[i].startsWith("44")) {
                                stringBuilder1.append("D");
                            }
                            if (track1[i].startsWith("45")) {
                                stringBuilder1.append("E");
                            }
                            if (track1[i].startsWith("46")) {
                                stringBuilder1.append("F");
                            }
                        }
                        track32 = stringBuilder1.reverse().toString();
                        Log.i("info", "组合数据长度:---->" + track32.length());
                        landyMsg.track3 =  track3== null ? "null" : track32;
                    }



                    // The swipe path sends no field 55 data and no card sequence number, and keeps
                    // only the first four characters of the card's valid date as expireDate.
                    landyMsg.Data55 = "";
                    landyMsg.expireDate = swipRslt.getValidDate().substring(0, 4);
                    landyMsg.cardSn = "";
                    viewListener.showText("请输入密码");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String cardNo = swipRslt.getAccount().getAcctNo();
                                // PIN entry gets at most the first 16 characters of the account
                                // number: a 19-digit number passes its first 16 digits, while a
                                // number of 16 digits or fewer passes whole.
                                if (cardNo.length() > 16) {
                                    cardNo = cardNo.substring(0, 16);
                                }
                                PinInputEvent pinInputEvent = controller.startPininput(cardNo, 6, "交易金额为" + amount + "元\n请输入密码", new Me30DeviceListener(handler));
                                // Any exception, including one from a null event returned by
                                // startPininput, lands in the catch. The catch shows the timeout
                                // or cancel tip, closes the screen and returns before
                                // finishWorkSuccess.
                                landyMsg.pinBlock = ISOUtils.hexString(pinInputEvent.getEncrypPin());
                            } catch (Exception e) {
                                e.printStackTrace();
                                viewListener.showTip("请求超时或用户取消操作!");
                                viewListener.finishactivity();
                                return;
                            }

                            // Reached only after pinBlock has been assigned from the encrypted
                            // PIN.
                            viewListener.finishWorkSuccess(landyMsg);
                        }
                    }).start();


                }
            }
        }

        @Override
        public void onOpenCardreaderCanceled() {
            // Cancelling the reader disconnects the link but does not destroy the controller as
            // closeDev does, and it closes the screen when a viewListener is set.
            if (controller!=null) {
                controller.disConnect();
            }
            if(viewListener!=null)
                viewListener.finishactivity();
        }


        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // Ends the EMV flow whenever the card asks for application selection, so that card
            // does not proceed any further on this path.
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // EMV-driven PIN entry is cancelled. The PIN is instead collected with
            // controller.startPininput in onRequestOnline and onQpbocFinished.
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestOnline(final EmvTransController emvTransController, final EmvTransInfo emvTransInfo) throws Exception {
            Log.i(TAG, "onRequestOnline_Thread:" + Thread.currentThread());
            if(viewListener!=null){
                viewListener.showText("正在获取卡片信息......");
                // The block below runs only for the first online request on this instance.
                if(!hasBeanReaded) {
                    hasBeanReaded =true;
                    landyMsg.cardNo = emvTransInfo.getCardNo();
                    if (!viewListener.isCheckSameCardNo(landyMsg.cardNo)) {
                        viewListener.showTip("错误：未添加的信用卡");
                        viewListener.finishactivity();
                        return;
                    }
                    // The TLV package built from L_55TAGS is packed and hex-encoded into Data55.
                    TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                    String data55 = ISOUtils.hexString(tlvPackage.pack());
                    landyMsg.pointService = "051";
                    landyMsg.amount = amount;
                    // Every F, >, < and = character is removed from the hex dump text. Because
                    // this works on text, an F hex digit goes wherever it appears; for example,
                    // the token "3F" becomes "3".
                    landyMsg.track2 = Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()).replace(
                            "F", "").replace(">", "").replace("<", "").replace("=", "");
                    landyMsg.track3 = "";

                    landyMsg.Data55 = data55;
                    landyMsg.expireDate = emvTransInfo.getCardExpirationDate().substring(0, 4);
                    landyMsg.cardSn = emvTransInfo.getCardSequenceNumber();
                    String track2And3Data = Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data());
                    track2And3Data = track2And3Data.replaceAll(" ", "");
                    // Only this online path sets enworkingKey, to a fresh 16-digit random hex
                    // value from radomWork.
                    landyMsg.enworkingKey = radomWork();

                    // Second issuance is answered locally with response code "00" before the PIN
                    // is entered, without waiting for any host reply here.
                    SecondIssuanceRequest secondIssuanceRequest = new SecondIssuanceRequest();
                    secondIssuanceRequest.setAuthorisationResponseCode("00");
                    emvTransController.secondIssuance(secondIssuanceRequest);//二次授权请求
                    viewListener.showText("请输入密码");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The EMV paths take at most the first 16 characters of the card
                                // number.
                                PinInputEvent input = controller.startPininput(emvTransInfo.getCardNo().length() > 16 ? emvTransInfo.getCardNo().substring(0, 16) : emvTransInfo.getCardNo(), 6, "交易金额为" + amount + "元\n请输入密码", new Me30DeviceListener(handler));
                                // Unlike the swipe and qPBOC paths, a null event or a null
                                // encrypted PIN is checked explicitly and closes the screen with
                                // the timeout or cancel tip.
                                if (input == null || input.getEncrypPin() == null) {
                                    viewListener.showTip("请求超时或用户取消操作!");
                                    viewListener.finishactivity();
                                } else {
                                    landyMsg.pinBlock = ISOUtils.hexString(input.getEncrypPin());
                                    viewListener.finishWorkSuccess(landyMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                viewListener.showTip("请求超时或用户取消操作!");
                                viewListener.finishactivity();
                            }
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onQpbocFinished(final EmvTransInfo emvTransInfo) {
            Log.i(TAG, "onQpbocFinished_Thread:" + Thread.currentThread());
            if(viewListener!=null) {
                landyMsg.cardNo = emvTransInfo.getCardNo();
                if (!viewListener.isCheckSameCardNo(landyMsg.cardNo)) {
                    viewListener.showTip("错误：未添加的信用卡");
                    viewListener.finishactivity();
                    return;
                }
                Log.i("交易结果", "" + emvTransInfo.getExecuteRslt());
                Log.i(">>>>卡序列号:", "" + emvTransInfo.getCardSequenceNumber());
                Log.i(">>>>二磁等效信息长度:", emvTransInfo.getTrack_2_eqv_data() == null ? "无返回" : String.valueOf(emvTransInfo.getTrack_2_eqv_data().length));
                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                Log.i(">>>>55域打包集合:", ISOUtils.hexString(tlvPackage.pack()));
                landyMsg.pointService = "071";
                landyMsg.amount = amount;
                // A missing track-2 equivalent leaves track2 empty. Otherwise the hex dump text is
                // kept without the character filtering used on the online path.
                landyMsg.track2 = emvTransInfo.getTrack_2_eqv_data() == null ? "" : Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data());
                landyMsg.track3 = "";
                landyMsg.Data55 = ISOUtils.hexString(tlvPackage.pack());
                try {
                    // Expiry comes from controller.getTrackText(1), and its valid date is kept
                    // whole rather than cut to four characters as on the other paths. Only
                    // InterruptedException is caught: it shows a tip, expireDate keeps its earlier
                    // value, and the flow still goes on to PIN entry.
                    SwipResult mSwipResult = controller.getTrackText(1);
                    landyMsg.expireDate = mSwipResult.getValidDate();
                }catch (InterruptedException e){
                    e.printStackTrace();
                    viewListener.showTip("有效期获取不到");
                }
                landyMsg.cardSn = emvTransInfo.getCardSequenceNumber();
                viewListener.showText("请输入密码");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PinInputEvent pinInputEvent = controller.startPininput(emvTransInfo.getCardNo().length() > 16 ? emvTransInfo.getCardNo().substring(0, 16) : emvTransInfo.getCardNo(), 6, "交易金额为" + amount + "元\n请输入密码", new Me30DeviceListener(handler));
                            // The input length is only read and logged. A null event throws here
                            // and ends in the catch, which shows the tip and closes the screen.
                            pinInputEvent.getInputLen();
                            Log.i("密码长度", "" + pinInputEvent.getInputLen());
                            landyMsg.pinBlock = ISOUtils.hexString(pinInputEvent.getEncrypPin());
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewListener.showTip("请求超时或用户取消操作!");
                            viewListener.finishactivity();
                            return;
                        }
                        viewListener.finishWorkSuccess(landyMsg);
                    }
                }).start();
            }
        }

        /**
         * Left empty, so the end of the EMV flow does not finish the activity by itself. On the
         * chip paths, completion comes from the PIN threads started in onRequestOnline and
         * onQpbocFinished.
         */
        @Override
        public void onEmvFinished(boolean result, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {

        }

        /**
         * An error delivered here causes no tip and no screen change.
         */
        @Override
        public void onError(EmvTransController emvTransController, Exception e) {

        }

    }


}
