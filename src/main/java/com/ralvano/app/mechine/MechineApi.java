/*
 * Base class for card-reader drivers. Each subclass implements connect, key loading, swipe, PIN
 * and QR operations, while this class holds the state they share: the mode in whatDo, the amount,
 * the fetched keys, the connection flag and the LandyTackMsg being built. whatDo must be set
 * before a connection completes, because DqDeviceService reads it in its connect and device-info
 * callbacks. Progress and the finished message go back through the ViewListener.
 */
package com.ralvano.app.mechine;

import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.listener.EtcRechargeListener;

public abstract class MechineApi {

    public ViewListener viewListener;
    /**
     * Set by the KeysListern callback and read when working keys are loaded, so it is null until
     * keys have been fetched.
     */
    public KSNBean ksnBean;          //终端设备绑定类


    /**
     * Called once the keys for a terminal have been fetched; DqDeviceService stores the KSNBean
     * and starts loading the main key.
     */
    public interface KeysListern {
        public void getSuccess(KSNBean ksnbean);
    }

    public static final String TAG = MechineApi.class.getSimpleName();

    //初始化设备
    public abstract void initMechine();

    //搜索设备后连接设备
    public abstract void connectDev(String address);

    //搜索设备后连接设备
    public abstract void connectDev(String address, boolean isSupportBle);

    //推送主密钥
    public abstract void pushMainKey(String mainkey);

    //推送PIN主密钥
    public abstract void pushPinKey();

    //打开设置时
    public abstract void configuration();

    //获取设备信息
    public abstract void getDeviceInfo();

    //当前设备连接状态
    public abstract boolean isConnect();

    //断开当前连接
    public abstract void disConnect();

    //刷卡处理逻辑
    public abstract void SwipCard();

    //输入密码
    public abstract void enterPin(String cardnotail);

    //关闭当前设备
    public abstract void closeDev();

    //校验
    public abstract String radomWork();

    //显示二维码
    public abstract void showQr(String key);

    /**
     * The screen side of a driver: callbacks report progress to it and query it for the bound ksn,
     * card checks and keys.
     */
    public interface ViewListener {
        public void finishWorkSuccess(LandyTackMsg landyMsg);

        public void showText(String text);

        public void showTip(String text);

        public void startBDactivity(String ksn);

        public void showQr();

        public void showPasswordDialog(LandyTackMsg landyMsg);

        public String setTrack(String sTrack);

        public void clearKsn(String ksn);

        public String getKsnNo();

        public void dealmenchine(BluetoothDeviceContext bdc);

        public void finishactivity();

        public boolean isCheckSameCardNo(String cardno);

        public boolean isActing(String ksn);

        public void getnetBean(String ksn, final KeysListern listern);

        public void showPic(int vid);
    }

    //绑定设备
    public static final int WHATDO_BDING = 1;
    //乘车刷卡
    public static final int WHATDO_SWIPER = 2;
    //显示二维码
    public static final int WHATDO_SHOWQR = 3;

    public void setWhatDo(int whatDo) {
        this.whatDo = whatDo;
    }

    /**
     * DqDeviceService copies this into landyMsg and pads it to two decimals before swiping.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * -1 matches none of the WHATDO_ constants, so DqDeviceService only records the ksn in that
     * case.
     */
    public int whatDo = -1;
    public String amount = "";
    public EtcRechargeListener etcRechargeListener;

    //当前设备是否连接
    public boolean connect = false;

    public void setEtcRechargeListener(EtcRechargeListener eerl) {
        etcRechargeListener = eerl;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }


    //当前信息保存实体类
    public LandyTackMsg landyMsg = new LandyTackMsg();

}
