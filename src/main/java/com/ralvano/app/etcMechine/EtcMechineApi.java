/*
 * Base for card-device services: a subclass connects to a device by address, reads the card, asks
 * for a recharge order and loads value onto the card. It reports each stage through
 * EtcRechargeListener rather than by return values. The public state (whatDo, amount, landyMsg,
 * ksnBean, the listener) is shared between callers and the subclass. Callers set the job kind and
 * the listener before starting the device calls, because EtcOBUService reads both from its
 * worker-thread callbacks.
 */
package com.ralvano.app.etcMechine;

import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.privevia.rechargesdk.entity.RechargeResult;

public abstract class EtcMechineApi {
	public static final String TAG = EtcMechineApi.class.getSimpleName();
	/**
	 * -1 means no job has been chosen; EtcOBUService compares this with its RECHARGE and CIRCLE
	 * codes once a load succeeds.
	 */
	public  int whatDo = -1;
	public  String amount = "";
	public boolean connect = false;
	public  void setWhatDo(int whatDo){
		this.whatDo = whatDo;
	}
	public LandyTackMsg landyMsg = new LandyTackMsg();

	public KSNBean ksnBean;

	public EtcRechargeListener etcRechargeListener;

	public void setEtcRechargeListener(EtcRechargeListener etcRechargeListener) {
		this.etcRechargeListener = etcRechargeListener;
	}

	public interface EtcRechargeListener {
		void connectDev();

		void getDeviceInfo();

		void readCardNum(String cardNum, long balance);

		void circleRecharge(String num);

		void toRecharge(String orderNo, String Sn);

		void toCircle(String amount, String orderNo, boolean isnormal);
		void toPay(String amount, String cardNo, String orderNo, String windows);
		/**
		 * Receives the kind of job that finished; EtcOBUService passes 0 after a circle and 1
		 * after a recharge.
		 */
		void success(int recharge);

		void showPic(int pic);// 0显示open图片,1显示success图片

		void showText(String text);// 显示提醒信息

		void elseError(RechargeResult result);// 显示错误信息

		void initEtcMechine();

		void dealmenchine(BluetoothDeviceContext blecontext);

		boolean isConnect();
	}

	public abstract void circleCheck(String amount);

	public abstract void circleCheck_Second(String valueF, String windows);

	public abstract void circleRecharge(String amount, String orderNo, boolean fg);

	public abstract void initEtcMechine();

	public abstract void dealmenchine(BluetoothDeviceContext blecontext);

	public abstract void connectDev(String address);

	public abstract void getDeviceInfo();

	public abstract boolean isConnect();

	public abstract void readCardNum();

	public abstract void disConnect();
	public abstract void closeDev();
}
