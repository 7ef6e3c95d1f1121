/*
 * Runs one card-payment flow on a JWDevice reader that is reached by a Bluetooth MAC address. Each
 * device callback goes through ZwLIstener, which holds the handler, and the handler moves the flow
 * forward. The steps are connect, read device info and ksn, optionally load the master and work
 * keys, load the AID and RID tables once per ksn, wait for a card, then take a PIN. The inherited
 * landyMsg collects the results, and viewListener shows progress and receives the outcome.
 * initMechine must run first, because it creates both the controller and the listener.
 */
package com.ralvano.app.mechine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvano.app.R;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.MachineType;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.utils.commonUtil;
import com.ralvano.app.zwdevice.JWUtils;
import com.ralvano.app.zwdevice.ZwConfig;
import com.ralvano.app.zwdevice.ZwLIstener;
import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.model.InputPinParameter;
import com.example.jwlib.model.StartPBOCParam;
import com.example.jwlib.utils.EncryptUtils;
import com.yy.jwlib.bluetooth.directive.JWDevice;

import java.util.ArrayList;
import java.util.Date;

@MachineType("P")
public class ZwService  extends  MechineApi{
	private final String SP_NEED_ADD_AID="need_add_aid";
	private  String LOADED_TAG="load_tag";
	/**
	 * Starts true and only SwipCard clears it, after a stored ksn match. Nothing sets it back, so
	 * once it is cleared this instance skips the AID step.
	 */
	private boolean need_add_aid=true;
	private JWDevice deviceController;
	ZwLIstener zwLIstener;
	public ZwService(){
		
	}
	@Override
	public void initMechine() {
		// Without this call deviceController stays null, and connectDev then does nothing.
		deviceController = JWDevice.getInstance(myDemoApplication.getInstance());
		zwLIstener=new ZwLIstener(handler);
		if (viewListener!=null) {
			viewListener.showPic(R.drawable.ly_zw);
		}
	}

	@Override
	public void connectDev(String ip) {
		if(deviceController!=null){
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setIdentifier(ip);//蓝牙的MAC地址。
			deviceInfo.setId(20);
			deviceController.jwConnectDevice(deviceInfo, zwLIstener.mConnectDeviceListener);

		}
	}

	@Override
	public void connectDev(String ip, boolean f) {
		this.connectDev(ip);
	}

	@Override
	public void pushMainKey(String key) {
	}

	@Override
	public void pushPinKey() {
	}

	@Override
	public void configuration() {
	}

	@Override
	public void getDeviceInfo() {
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

		// The AID and RID tables count as loaded only when the ksn stored under this key by case
		// 108 equals this reader's ksn. Until then this call only loads AIDs, and handler cases
		// 107 and 108 later call SwipCard again.
		String need_add_sp=myDemoApplication.getInstance().getSharedPreferences("common_save",Context.MODE_PRIVATE).getString(SP_NEED_ADD_AID,"");
		if(need_add_sp.length()>0&&need_add_sp.equals(landyMsg.ksn)){
			this.need_add_aid=false;
		}
		if(need_add_aid){
			viewListener.showText("正在导入配置数据");
			addAid();
			return ;
		}else {
			if (viewListener != null) {
				viewListener.showText("请刷卡或插卡");
				viewListener.showTip("请在POS设备端确认交易金额");
			}
			// this.amount passes through commonUtil.changeY2F, and that string is the amount sent
			// to the reader along with the wait-card listeners.
			StartPBOCParam startPBOCParam = new StartPBOCParam((byte) 0,
					"000000", "000000",
					new Date());
			//金额定义
			String amount_f = commonUtil.changeY2F(this.amount);
			Log.v("zw", "amount_f-->" + amount_f);
			//等待刷卡
			deviceController.jwWaitingCard(
					amount_f,
					40 * 1000,
					zwLIstener.waitingCardManageListener,
					startPBOCParam,
					zwLIstener.emvProcessListener,zwLIstener.pbocStartListener);
			}
	}

	@Override
	public void enterPin(String pwdMainKey) {
		String password=pwdMainKey;
		String cardno=landyMsg.cardNo;
		// Only the first 16 characters go to the PIN input, so a 19-digit number is cut to its
		// first 16 and shorter ones pass unchanged. landyMsg.cardNo must already be set by case
		// 109 or 110.
		if(cardno.length()>16){
			cardno=cardno.substring(0,16);
		}
		Log.i("zw","startpin--temp-->"+cardno.length());
		InputPinParameter inputPinParameter = new InputPinParameter();
		inputPinParameter.setCardNO(cardno);
		inputPinParameter.setPin(password);
		deviceController.jwInputPin(inputPinParameter, zwLIstener.inputPinListener);
	}

	@Override
	public void closeDev() {
		if(deviceController!=null){
			deviceController.jwCloseAll();
			// Nulling the field turns later connectDev calls into no-ops until initMechine runs
			// again.
			deviceController=null;
		}
	}

	@Override
	public String radomWork() {
		return null;
	}

	@Override
	public void showQr(String qrmsg) {

	}

	/**
	 * The two loads are chained through the handler, not called in sequence: case 107 calls
	 * addRid, and case 108 records the ksn and re-enters SwipCard.
	 */
	private void addAid() {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < ZwConfig.list1.length; i++) {
			byte[] aidBytes = JWUtils.stringToHexBytes(ZwConfig.list1[i]);
			list.add(aidBytes);
		}

		deviceController.jwAddAid(list, zwLIstener.addAidListener);
	}


	private void addRid() {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < ZwConfig.list2.length; i++) {
			byte[] ridBytes = JWUtils.stringToHexBytes(ZwConfig.list2[i]);
			list.add(ridBytes);
		}


		deviceController.jwAddRid(list, zwLIstener.addAidRidListener);
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj carries the ksn string in 102, a LandyTackMsg in 109 and 110, the field-55
			// string in 111 and the PIN block in 112. In 113, msg.arg1 is the logged value.
			switch (msg.what){
				case 101:

					if(viewListener!=null){
						viewListener.showText("连接成功");
						viewListener.showPic(R.drawable.ly_zw2);
					}
					//获取设备信息。
					deviceController.jwGetDeviceInfo(zwLIstener.getDeviceInfoListener);
					break;
				case 102:
					viewListener.showText("获取设备信息成功");
					landyMsg.ksn= (String) msg.obj;
					// whatDo 1 only passes the ksn to the view. whatDo 2 checks it against the ksn
					// the view holds and stops on a mismatch.
					if(whatDo==1){
						if (viewListener!=null) {
							viewListener.clearKsn(landyMsg.ksn);//实例终端号
							viewListener.startBDactivity(landyMsg.ksn);
						}
					}else if (whatDo==2) {
						if (viewListener!=null&&!viewListener.getKsnNo().isEmpty()) {
							if (!viewListener.getKsnNo().equalsIgnoreCase(landyMsg.ksn)) {
								viewListener.finishactivity();
								viewListener.showTip("与商家绑定的设备终端号不符");
								return;
							}else {
								if (viewListener!=null) {
									// When isActing is true, the keys are fetched and the master
									// key is loaded before any card wait. Otherwise the flow goes
									// straight to SwipCard.
									if(viewListener.isActing(landyMsg.ksn)) {
										viewListener.getnetBean(landyMsg.ksn, new KeysListern() {

											@Override
											public void getSuccess(KSNBean webBean) {
												// Case 103 reads the key fields from this ksnBean,
												// so it must be set before 103 arrives.
												ksnBean=webBean;

											//	示例写入主密钥
												 deviceController.loadMasterKey( EncryptUtils.stringToHexBytes(ksnBean.getTMK() + ksnBean.getTMK_CKV()),zwLIstener.loadMainKeyListener);
											}
										});
									}else {
										SwipCard();
									}
								}
							}


						}else{
							viewListener.showTip("获取数据有误！！");
							viewListener.finishactivity();
						}

					}
					break;
				case 103:

					// The data key and the PIN key are each joined with their check values, and
					// both are loaded in one call.
					deviceController.jwLoadWorkKey(
							(byte) 1,
							JWUtils.stringToHexBytes(ksnBean.getTDK() + ksnBean.getTDK_CKV()),
							JWUtils.stringToHexBytes(ksnBean.getPIK() + ksnBean.getPIK_CKV()),
							zwLIstener.loadKeyListener);

					break;
				case 104:

					if(viewListener!=null){

						viewListener.showTip("导入密钥成功");
					}
					//保存状态
					PreferenceUtil.saveSharedPreference(myDemoApplication.getInstance(),landyMsg.ksn, "1");
					SwipCard();
					break;
				case 107:

					addRid();
					break;
				case 108:
					SharedPreferences sp=myDemoApplication.getInstance().getSharedPreferences("common_save",Context.MODE_PRIVATE);
					// The ksn is stored before SwipCard reads it back, so that call goes on to
					// wait for a card instead of loading AIDs again.
					sp.edit().putString(SP_NEED_ADD_AID,landyMsg.ksn).commit();
					SwipCard();

					break;
				case 109:
					LandyTackMsg tackMsg= (LandyTackMsg) msg.obj;
					// Copying the ksn across keeps the value read in case 102 when landyMsg is
					// replaced by the reader's message.
					tackMsg.ksn=landyMsg.ksn;
					landyMsg= tackMsg;
					break;
				case 110:

					LandyTackMsg tackMsg2= (LandyTackMsg) msg.obj;
					tackMsg2.ksn=landyMsg.ksn;
					landyMsg= tackMsg2;
					landyMsg.amount=amount;
					if(viewListener!=null){
						// The card number must be one the view accepts. Otherwise the activity
						// finishes and no PIN is asked for.
						if(viewListener.isCheckSameCardNo(landyMsg.cardNo)) {
							viewListener.showText("获取信息成功");
							viewListener.showPasswordDialog(landyMsg);
						}else{
							viewListener.showTip("错误：未添加的信用卡");
							viewListener.finishactivity();
						}
					}
					break;

				case 111:

					String data55= (String) msg.obj;
					// Unlike case 110, this case keeps the existing landyMsg and only adds field
					// 55, the amount and the service code.
					landyMsg.Data55=data55;

					landyMsg.amount=amount;
					landyMsg.pointService = "051";//刷卡
					if(viewListener!=null){
						if(viewListener.isCheckSameCardNo(landyMsg.cardNo)) {
							viewListener.showText("获取信息成功");
							viewListener.showPasswordDialog(landyMsg);
						}else{
							viewListener.showTip("错误：未添加的信用卡");
							viewListener.finishactivity();
						}
					}
					break;
				case 112:
					String pinblock= (String) msg.obj;
					landyMsg.pinBlock=pinblock;
					// This is the last step: with the PIN block attached, the whole message goes
					// to finishWorkSuccess.
					viewListener.finishWorkSuccess(landyMsg);
					break;
				case 113:
					if (viewListener!=null) {
						viewListener.showText("操作失败!");
					}
					Log.i("zw","error-->"+msg.arg1);
					// Closing on failure also nulls the controller, so the object needs
					// initMechine again before reuse.
					closeDev();
					break;

			}
		}
	};


}
