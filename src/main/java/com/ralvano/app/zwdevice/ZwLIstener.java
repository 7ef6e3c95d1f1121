/*
 * Turns callbacks from a card-reader device library into Android Handler messages, so that one
 * Handler can drive a payment flow step by step. Each public listener field is passed to the
 * library for one operation. On success it posts a message whose what is one of the Code_
 * constants, sometimes with a payload in obj; on failure it calls resultError. Every failure
 * arrives as Code_error, with arg1 naming the step by that step's success code and obj holding the
 * library's error text. All listeners share the Handler given to the constructor, so results are
 * handled on that Handler's thread.
 */
package com.ralvano.app.zwdevice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvano.app.bean.LandyTackMsg;
import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.model.ListenerModel;
import com.example.jwlib.model.MPosDeviceInfo;
import com.yy.jwlib.bluetooth.directive.JWDevice;

public class ZwLIstener {
    /**
     * 查找设备成功
     */
    public static final int Code_find_device = 100;
    /**
     * 连接成功
     */
    public static final int Code_conect_device_success = 101;
    /**
     * 获取设备信息成功
     */
    public static final int Code_get_device_info_success = 102;
    /**
     * 下载主密钥成功
     */
    public static final int Code_load_miankey_success = 103;
    /**
     * 下载磁道密钥成功
     */
    public static final int Code_load_tdkkey_success = 104;
    /**
     * 下载密码密钥成功
     */
    public static final int Code_load_pinkey_success = 105;
    /**
     * 下载传输密钥成功
     */
    public static final int Code_load_trassportkey_success = 106;
    /**
     * 添加aid成功
     */
    public static final int Code_add_aid_success = 107;
    /**
     * 添加rid成功
     */
    public static final int Code_add_rid_success = 108;
    /**
     * 获取ic成功
     */
    public static final int Code_get_ic_success = 109;
    /**
     * 获取刷卡成功
     */
    public static final int Code_get_mag_success = 110;
    /**
     * 获取d55成功
     */
    public static final int Code_get_d55_success = 111;
    /**
     * 获取pininfo成功
     */
    public static final int Code_get_pinblock_success = 112;
    /**
     * Code_error is the what for every failure; receivers read arg1 to learn which step failed,
     * e.g. arg1 == 112 means PIN entry failed.
     */
    public static final int Code_error = 113;
    /**
     * Every message posted here targets this handler; it must be set before any listener fires,
     * since each callback calls obtainMessage on it with no null check.
     */
    Handler handler;

    public ZwLIstener(Handler handler) {
        this.handler = handler;
    }

    //连接监听
    public ListenerModel.ConnectDeviceListener mConnectDeviceListener = new ListenerModel.ConnectDeviceListener() {

        // On success only the code 101 is posted, with no payload.
        @Override
        public void onConnectSucc() {
            // Obtaining from the handler gives a pooled Message already targeted at it, so
            // sendMessage needs no further setup.
            Message message = handler.obtainMessage();
            message.what = Code_conect_device_success;
            handler.sendMessage(message);
            Log.v("zw", "onConnectSucc");
        }

        // A lost connection is only logged; no message is posted, so the handler is never told
        // about disconnects through this listener.
        @Override
        public void onLoseConnect(int i, DeviceInfo deviceInfo) {
            Log.v("zw", "onLoseConnect:type->" + i);

        }

        @Override
        public void onError(int i, String s) {
            Log.v("zw", "onError：" + i + "--" + s);
            resultError(Code_conect_device_success, s);
        }
    };
    //获取设备信息监听
    public ListenerModel.GetDeviceInfoListener getDeviceInfoListener = new ListenerModel.GetDeviceInfoListener() {
        @Override
        public void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo) {
            Message message = handler.obtainMessage();
            message.what = Code_get_device_info_success;
            // The hardware serial number is sent with "N" prefixed, e.g. a serial 1234 arrives in
            // obj as "N1234".
            message.obj = "N" + mPosDeviceInfo.getHardwareSN();
            Log.i("myp2", "ksn->" + mPosDeviceInfo.getHardwareSN());
            handler.sendMessage(message);

        }

        @Override
        public void onError(int i, String s) {
            resultError(Code_get_device_info_success, s);
        }
    };
    //下载主密钥监听

    public ListenerModel.LoadWorkKeyListener loadMainKeyListener = new ListenerModel.LoadWorkKeyListener() {
        // Main key loading reuses the work-key listener type, so its success callback is
        // onLoadPinKeySucc even though it posts Code_load_miankey_success (103).
        @Override
        public void onLoadPinKeySucc() {
            Message message = handler.obtainMessage();
            message.what = Code_load_miankey_success;
            handler.sendMessage(message);
        }

        @Override
        public void onError(int i, String s) {
            Log.v("zw", "loadworkkey-->" + i + s);
            resultError(Code_load_miankey_success, s);
        }
    };
    //下载磁道密钥监听
    public ListenerModel.LoadKeyListener loadKeyListener = new ListenerModel.LoadKeyListener() {
        // This listener and loadTrackListener both post 104 on success and as arg1 on failure, so
        // the handler cannot tell which of the two calls produced a result.
        @Override
        public void onLoadKeySucc() {
            Message message = handler.obtainMessage();
            message.what = Code_load_tdkkey_success;
            handler.sendMessage(message);
        }

        @Override
        public void onError(int i, String s) {
            resultError(Code_load_tdkkey_success, s);
        }
    };

    //下载磁道工作密钥的回调
    public ListenerModel.LoadWorkKeyListener loadTrackListener = new ListenerModel.LoadWorkKeyListener() {
        @Override
        public void onLoadPinKeySucc() {
            Message message = handler.obtainMessage();
            message.what = Code_load_tdkkey_success;
            handler.sendMessage(message);
        }

        // Failures here are posted as Code_error with arg1 set to the track key success code.
        @Override
        public void onError(int i, String s) {
            resultError(Code_load_tdkkey_success, s);
        }
    };
    //下载PIN工作密钥的回调
    public ListenerModel.LoadWorkKeyListener loadPinKeyListener = new ListenerModel.LoadWorkKeyListener() {
        @Override
        public void onLoadPinKeySucc() {
            Message message = handler.obtainMessage();
            message.what = Code_load_pinkey_success;
            handler.sendMessage(message);
        }

        // Failures here are posted as Code_error with arg1 set to the PIN key success code.
        @Override
        public void onError(int i, String s) {
            resultError(Code_load_pinkey_success, s);
        }
    };

    //添加AID和RID的回调
    public ListenerModel.AddAidRidListener addAidListener = new ListenerModel.AddAidRidListener() {
        @Override
        public void onError(int i, String s) {
            resultError(Code_add_aid_success, s);
        }

        @Override
        public void onAddAidRidSucc() {
            Message message = handler.obtainMessage();
            message.what = Code_add_aid_success;
            handler.sendMessage(message);
        }
    };
    /**
     * Implements the same interface as addAidListener; only the code differs, 108 here against 107
     * there, which is what lets the handler tell RID results from AID results.
     */
    public ListenerModel.AddAidRidListener addAidRidListener = new ListenerModel.AddAidRidListener() {
        @Override
        public void onError(int i, String s) {
            resultError(Code_add_rid_success, s);
        }

        @Override
        public void onAddAidRidSucc() {
            Message message = handler.obtainMessage();
            message.what = Code_add_rid_success;
            handler.sendMessage(message);
        }
    };

    //刷卡监听
    public ListenerModel.WaitingCardManageListener waitingCardManageListener = new ListenerModel.WaitingCardManageListener() {
        // Builds a LandyTackMsg from the swipe data and posts it as 110; Data55 is set to an empty
        // string, unlike the IC path, which does not set it.
        @Override
        public void onGetTrackDataCipher(String track1, String track2, String track3, String cardNum, String cardExpireDate) {
            LandyTackMsg msg = new LandyTackMsg();
            msg.track2 = track2;
            msg.track3 = track3;
            msg.cardNo = cardNum;
            msg.expireDate = cardExpireDate;
//            {{workingKey}} 0  加密单倍长密钥
            msg.enworkingKey = "0";
            msg.Data55 = "";
            msg.pointService = "021";
            Message message = handler.obtainMessage();
            message.obj = msg;
            message.what = Code_get_mag_success;
            handler.sendMessage(message);
        }

        @Override
        public void onError(int i, String s) {
            Log.v("zw", "onEMVProcessSucc-error->" + i + s);
            resultError(Code_get_mag_success, s);
        }


    };
    //ic卡监听
    public ListenerModel.EMVProcessListener emvProcessListener = new ListenerModel.EMVProcessListener() {
        @Override
        public void onEMVProcessSucc(JWDevice.MPosEMVProcessResult mPosEMVProcessResult) {
            Log.v("zw", "onEMVProcessSucc");
            Log.v("zw", "onEMVProcessSucc-->data55" + mPosEMVProcessResult.getRandomCode());
            // For chip cards track3 is empty and cardSn comes from the PAN serial; the chip data
            // itself is not in this message but arrives separately through pbocStartListener as
            // 111.
            LandyTackMsg msg = new LandyTackMsg();
            msg.track2 = mPosEMVProcessResult.getTrack2();
            msg.track3 = "";
            msg.cardNo = mPosEMVProcessResult.getCardNumber();
            msg.cardSn = mPosEMVProcessResult.getPanSerial();
            msg.expireDate = mPosEMVProcessResult.getExpireData();
//            {{workingKey}} 0  加密单倍长密钥
            msg.enworkingKey = "0";
            Message message = handler.obtainMessage();
            message.what = Code_get_ic_success;
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onError(int i, String s) {
            Log.v("zw", "onEMVProcessSucc--error" + s + i);
            resultError(Code_get_ic_success, s);
        }

    };
    //d55签名监听
    public ListenerModel.PBOCStartListener pbocStartListener = new ListenerModel.PBOCStartListener() {
        @Override
        public void onPBOCStartSucc(JWDevice.StartPBOCResult startPBOCResult) {
            // The IC card data bytes are hex-encoded with no separator, e.g. {0x9F, 0x26} becomes
            // "9F26", and posted as a String.
            String str = byte2HexString(startPBOCResult.getICCardData(), "");
            Message message = handler.obtainMessage();
            message.what = Code_get_d55_success;
            message.obj = str;
            handler.sendMessage(message);
            Log.v("zw", "onPBOCStartSucc--data55-->" + str);
        }

        @Override
        public void onError(int i, String s) {
            Log.v("zw", "onPBOCStartSucconError " + i + s);
            resultError(Code_get_d55_success, s);
        }
    };

    //获取pinInfo监听
    public ListenerModel.InputPinListener inputPinListener = new ListenerModel.InputPinListener() {
        @Override
        public void onInputPinSucc(byte[] bytes) {
            // The PIN block is hex-encoded the same way before posting as 112; a null array would
            // post a null obj, since byte2HexString returns null for it.
            String str = byte2HexString(bytes, "");
            Message message = handler.obtainMessage();
            message.what = Code_get_pinblock_success;
            message.obj = str;
            handler.sendMessage(message);

        }

        @Override
        public void onError(int i, String s) {
            resultError(Code_get_pinblock_success, s);
            Log.v("zw", "pin-eroe->" + i + s);
        }
    };

    //查找监听的
    private class MyDeviceSearchListener implements ListenerModel.DeviceSearchListener {
        //监听返回的蓝牙地址
        private String blueAddress;

        public MyDeviceSearchListener(String blueAddress) {
            this.blueAddress = blueAddress;
        }

        /**
         * Completion of the search posts nothing, so the handler sees only one Code_find_device
         * message per discovered device and no end-of-search event.
         */
        @Override
        public void discoverComplete() {

        }


        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo) {
            // Each discovered device is posted at once with its DeviceInfo in obj; nothing here
            // filters repeats, so a device reported twice yields two messages.
            Message message = handler.obtainMessage();
            message.what = Code_find_device;
            message.obj = deviceInfo;
            handler.sendMessage(message);


        }
    }

    /**
     * Converts bytes to uppercase hex, two digits per byte, with spacker appended after every byte
     * including the last: {0x0A, 0xFF} with " " gives "0A FF ". Null input returns null and an
     * empty array returns "".
     */
    public static String byte2HexString(byte[] bArr, String spacker) {
        if (bArr == null)
            return null;
        StringBuffer ret = new StringBuffer();
        int n = bArr.length;
        short bits;

        for (int i = 0; i < n; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as FF
            // rather than as a sign-extended value.
            bits = (short) (bArr[i] & 0xff);
            // Values below 16 give a single hex digit, so a leading 0 keeps every byte two
            // characters wide, e.g. 10 becomes "0A".
            if (bits < 16) {
                ret.append("0");
            }
            ret.append(Integer.toHexString(bits).toUpperCase());
            ret.append(spacker);
        }
        return ret.toString();
    }

    /**
     * Shared failure path: what is always Code_error, obj carries the message text and arg1 the
     * success code of the step that failed, so one handler case can report any error.
     */
    public void resultError(int code, String msg) {
        Message message = handler.obtainMessage();
        message.what = Code_error;
        message.obj = msg;
        message.arg1 = code;
        handler.sendMessage(message);
    }

}
