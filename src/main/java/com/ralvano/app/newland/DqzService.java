/*
 * Runs one card payment on a Bluetooth card reader: connect, read the terminal serial, load keys
 * if needed, read a card, get an encrypted PIN, create an order, then pass the collected data to
 * the parent Handler. Control moves through the listener callbacks in that order, and each
 * callback starts the next controller call. Server calls run on new threads, and UI work is posted
 * back with runOnUiThread. The steps fill one shared LandyTackMsg, which is sent as message 300 on
 * success or 302 from the device-binding screen. The reader controller is held in a static field.
 */
package com.ralvano.app.newland;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralvano.app.activity.AliPayActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.api.SwipApi;
import com.ralvano.app.api.SwipUiHandler;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.OrderPreCreate;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.fragments.CommonFragment;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.utils.UICommon;
import com.melvelia.zm.DQBleDevice;
import com.melvelia.zm.DQSwiperController;
import com.melvelia.zm.DQSwiperControllerListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DqzService extends SwipApi {
    private final String TAG = DqzService.class.getSimpleName();
    
    public Activity activity;
    public SwipUiHandler swipUIHandler;
    public Handler parentHandler;
    /**
     * Selects the flow: 3 opens the Alipay/WeChat screen once the reader connects, and 2 runs the
     * key-loading and card-read path. A "whatDo" entry in params overrides the constructor value.
     */
    public int whatDo;
    
    public ProgressDialog myDialog = null;
    public boolean connect = false;
    /**
     * Decimal amount string with the ¥ sign removed, such as "12.5". It is used for the reader
     * display, the order amount in cents and the fee calculation.
     */
    public String amount = "";
    public String lkey = "";
	/**
	 * Cards the user has added. A card number read from the reader must match one of these before
	 * the PIN is requested.
	 */
	ArrayList<creditCardItem.DataItem> mList = null;
	private int fromAct;
	private KSNBean ksnBean;
	private LandyTackMsg landyMsg ;
	private String orignal_amount = "";
	private Mcc mcc;
	/**
	 * Read from HomeFragment once, when the instance is created. Only its presence is checked; the
	 * fee values are read from HomeFragment.mBean again at connect time.
	 */
	private PayFeeBean mBean = HomeFragment.mBean;
    
    /**
     * Static, so all instances share it. Each construction with non-null params replaces it and
     * points its listener at the new instance, so the latest such instance receives every
     * callback.
     */
    public static DQSwiperController cdcSwiperController;
    private BluetoothDeviceContext bluetoothDevice = null;

    /**
     * With null params, initParam is skipped and the static controller and its listener are left
     * as they were.
     */
    public DqzService(Activity activity,SwipUiHandler swipUiHandler,Handler parentHandler,int whatDo,Map<String, Object> params, String lkey){
        this.activity = activity;
        this.swipUIHandler = swipUiHandler;
        this.parentHandler = parentHandler;
        this.whatDo = whatDo;
        this.lkey = lkey;
		landyMsg = new LandyTackMsg();
        
        if(params != null){
        	initParam(params);
        	cdcSwiperController = DQSwiperController.getInstance(activity);
        	cdcSwiperController.setDCSwiperControllerListener(listener);
        }
    }
    
    /**
     * Copies only the keys that are present, so a missing key keeps the field's default, or the
     * constructor value for whatDo.
     */
    void initParam(Map<String, Object> params){
    	if(params.containsKey("bluetooth")) bluetoothDevice = (BluetoothDeviceContext) params.get("bluetooth");
    	if(params.containsKey("whatDo")) whatDo = (Integer) params.get("whatDo");
		if(params.containsKey("mcc")) mcc = (Mcc)params.get("mcc");
    	if(params.containsKey("fromAct"))fromAct = (Integer)params.get("fromAct");
    	if(params.containsKey("cardBean"))mList = (ArrayList<creditCardItem.DataItem>) params.get("cardBean");
		if(params.containsKey("amount")){
			amount = params.get("amount")+"";
			// The amount is stringified first, so "¥12.50" becomes "12.50" whatever type was
			// stored in the map.
			amount	= amount.replace("¥", "");
			orignal_amount = ""+amount;
		}
    }

    /**
     * Only a few callbacks do work. onReturnDeviceInfo, onUpdateTMK, onUpdateWorkingKey,
     * onReturnCardInfo and onEncryptPin form the payment chain, and the empty ones ignore their
     * events.
     */
    private DQSwiperControllerListener listener = new DQSwiperControllerListener() {
        public void onWaitingForCardSwipe() {
        }

        public void onOTAProgress(double progress) {

        }

        public void onPressCancelKey() {
        }

        public void onReturnCardInfo(Map<String, String> cardInfos) {
            String cardNum = cardInfos.get("CARDNUMBER");
            String track2 = cardInfos.get("TRACK2");
            String track2len = cardInfos.get("TRACK2LENGTH");
            String track3 = cardInfos.get("TRACK3");
            String expired = cardInfos.get("EXPIRED");
            String needPin = cardInfos.get("NEEDPIN");

            String icType = cardInfos.get("ICCARDFLAG");
            String cardType = cardInfos.get("CARDTYPE");
            String icdata ="";
            String crdsqn = "";

            // IC data and the card sequence number are read only when the IC flag ends in "01".
            // Otherwise they stay empty strings.
            if(icType.endsWith("01")){
            	 icdata = cardInfos.get("ICDATA");
                 crdsqn = cardInfos.get("CRDSQN");
            }
			Boolean isCardNoExit = false;
			// Scans the whole list with no early exit; any match sets the flag.
			for(int i = 0;i<mList.size();i++){
				if(cardNum.equals(mList.get(i).getCardno()))isCardNoExit = true;
			}
			if(!isCardNoExit)
				{
					  Toast.makeText(activity, "错误：未添加的信用卡", Toast.LENGTH_SHORT).show();
			        	ActivityTaskUtil.finishAll5();
				}else{
					// Types "0" and "1" differ only in the service code. Both cut track 2 to the
					// reported length and send the IC data. Type "2" sends full tracks 2 and 3
					// with no IC data or sequence number.
					if (cardType.equals("0")){
						landyMsg.pointService = "051";
						landyMsg.cardNo = cardNum;
						landyMsg.amount = amount;
						// The reported length bounds the track: with length "37", only the first
						// 37 characters are kept.
						landyMsg.track2 = track2.substring(0, Integer.parseInt(track2len));
						landyMsg.track3 = "";
						landyMsg.Data55 = icdata;
						landyMsg.expireDate = expired;
						landyMsg.cardSn = crdsqn;
					}else if(cardType.equals("1")){
						landyMsg.pointService = "071";
						landyMsg.cardNo = cardNum;
						landyMsg.amount =amount;
						landyMsg.track2 = track2.substring(0, Integer.parseInt(track2len));
						landyMsg.track3 = "";
						landyMsg.Data55 = icdata;
						landyMsg.expireDate = expired;
						landyMsg.cardSn = crdsqn; 
					}else if(cardType.equals("2")){
						landyMsg.pointService = "021";
						landyMsg.cardNo = cardNum;
						landyMsg.amount = amount;
						landyMsg.track2 = track2;
						landyMsg.track3 = track3;
						landyMsg.Data55 = "";
						landyMsg.expireDate = expired;
						landyMsg.cardSn = "";
					}
					swipUIHandler.sendMessage(swipUIHandler.getTextMessage("获取信息成功"));
		            swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请输入密码"));
					// Card numbers longer than 15 characters are cut to their first 16, so a
					// 19-digit number gives 16 digits. A 15-digit number is passed unchanged.
					String pinCardNo = landyMsg.cardNo.length()>15?landyMsg.cardNo.substring(0, 16):landyMsg.cardNo;
		            cdcSwiperController.getPinBlock(pinCardNo,60);
				}
        }

        public void onNeedInsertICCard() {
        }

        // On success, loads working keys on a new thread, which leads to onUpdateWorkingKey. On
        // failure, the activity is finished.
        public void onUpdateTMK(boolean isSuccess) {
            if (isSuccess == true) {
                Log.i(TAG, "设置主密钥成功");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity,"设置主密钥成功",Toast.LENGTH_SHORT).show();
                    }
                });

                new Thread(new Runnable() {
                    public void run() {
                    	
                    	// Each key is followed by the first 8 characters of its check value. The
                    	// first argument is passed as null.
                    	cdcSwiperController.updateWorkingKey(null, ksnBean.getTDK()+ksnBean.getTDK_CKV().substring(0, 8), ksnBean.getPIK()+ksnBean.getPIK_CKV().substring(0, 8));
                    }
                }).start();
                
                
            } else {
                Log.i(TAG, "设置主密钥失败");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity,"设置主密钥失败",Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                });
            }
        }

        public void onUpdateWorkingKey(boolean isSuccess) {
            if (isSuccess == true) {
                Log.i(TAG, "工作密钥灌装成功");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    	// Stores "1" under the terminal serial, so the next run with whatDo 2
                    	// skips key loading for this reader.
                    	PreferenceUtil.saveSharedPreference(activity, landyMsg.ksn, "1");
                        swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请插卡/刷卡/刷非接"));
                        SwipCard();
                    }
                });
            } else {
                Log.i(TAG, "工作密钥灌装失败");
            }
        }

        public void onTimeout() {

        }

        public void onError(int errorCode) {

        }

        public void onDeviceScanning() {

        }

        public void onDeviceScanStopped() {
        }

        public void onDeviceListRefresh(List<DQBleDevice> devices) {

        }

        public void onDeviceConnectedFailed() {
            connect = false;
            Toast.makeText(activity,"连接失败",Toast.LENGTH_SHORT).show();
        }

        // Always asks for device info, which leads to onReturnDeviceInfo. The QR payment screen
        // opens only for whatDo 3 and only when fees were loaded.
        public void onDeviceConnected() {
            connect = true;
            cdcSwiperController.getDeviceInfo();

            if(whatDo == 3){
                Intent intent = new Intent(activity, AliPayActivity.class);
                intent.putExtra("lkey", lkey);
                intent.putExtra("shopno", "");
                intent.putExtra("transamount", amount);
				if(mBean != null){
					if(CommonFragment.isAlipayOrWechat == 0 ){
						intent.putExtra("type", "alipay");
						// The fee is a percentage: amount 100 with fee "0.6" gives 100 × (1 −
						// 0.006) = 99.4, passed as a double string.
						intent.putExtra("factamount", "" + Double.parseDouble(amount)*(1- Double.parseDouble(HomeFragment.mBean.getAlipayFee())*0.01));
					}else{
						intent.putExtra("type", "wechat");
						intent.putExtra("factamount", "" + Double.parseDouble(amount)*(1- Double.parseDouble(HomeFragment.mBean.getWechatFee())*0.01));
					}
					activity.startActivity(intent);
				}else{
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity,"没有获取到费率",Toast.LENGTH_SHORT).show();
						}
					});
				}
            }
        }

        public void onDeviceDisconnected() {
            connect = false;
            Toast.makeText(activity,"断开连接",Toast.LENGTH_SHORT).show();
        }

        public void onDetectedCard() {

        }

        // The terminal serial is stored in landyMsg before the branch, so the 302 message and
        // later steps both carry it.
        public void onReturnDeviceInfo(Map<String, String> deviceInfos) {
        	
            String ksn = deviceInfos.get("TERMINALSN");
            landyMsg.ksn = ksn;
            // On a new thread because activeKSN is a server call. When opened from the binding
            // activity, only the serial is reported and no keys are loaded.
            new Thread(new Runnable() {
                public void run() {
                    //密钥灌装
					if(fromAct == UICommon.BindDeviceAactivity)
						finishGetCardNo(landyMsg);
					else if(whatDo == 2){
						 String flag = PreferenceUtil.getSharedPreference(activity,ksn);
						 // The flag is "1" only after working keys were loaded for this serial;
						 // any other value makes the server key request.
						 if(!flag.isEmpty()&&flag.equals("1")){
							 activity.runOnUiThread(new Runnable() {
		                            public void run() {
		                            	swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请插卡/刷卡/刷非接"));
		                            	SwipCard();
		                            }
		                        });
						 }else{
	                    Controller controller = new Controller(activity);
	                    // A null result shows a key-fetch failure toast and stops the flow there.
	                    ksnBean = controller.activeKSN(ksn, "");
	                    if(ksnBean != null){
	                    	// "00" loads the master key. "01" goes straight to the card read. Any other
	                    	// code shows the server message and finishes the activity.
	                    	if(ksnBean.getRspCd().equals("00"))
	                		cdcSwiperController.updateMainKey(ksnBean.getTMK()+ksnBean.getTMK_CKV().substring(0, 8));
	                    	else if(ksnBean.getRspCd().equals("01")){
	                    		Log.i("DeviceInfo exists!---->", "秘钥已经灌装");
	                    		activity.runOnUiThread(new Runnable() {
	                    			public void run() {
	                    				swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请插卡/刷卡/刷非接"));
	                    				SwipCard();
	                    			}
	                    		});
	                    	}
	                    	else{
	                    	Log.i("DeviceInfo error!---->", "未知终端");
	                    	activity.runOnUiThread(new Runnable() {
	                            public void run() {
	                                Toast.makeText(activity, ksnBean.getRspMsg(), Toast.LENGTH_SHORT).show();
	                            }
	                        });
	                    	activity.finish();
	                    	}
	                    }
	                    else
	                    	activity.runOnUiThread(new Runnable() {
	                            public void run() {
	                                Toast.makeText(activity, "获取秘钥失败", Toast.LENGTH_SHORT).show();
	                            }
	                        });
		                     }
					}
                }
            }).start();
        }

        public void onSetBleName(boolean isSuccess) {

        }

        public void onSetSN(boolean isSuccess) {

        }

        // Runs after getPinBlock. Stores the PIN block, then creates the order on a new thread
        // before reporting success.
        public void onEncryptPin(String pinBlock,String random) {
        	landyMsg.pinBlock = pinBlock;
            Log.i(TAG,"PIN block received");
            new Thread(new Runnable() {
                public void run() {
             	Controller beanController = new Controller(activity);
             	// Converts the amount to cents: "12.50" × 100 gives 1250. intValue drops any
             	// fraction beyond two decimal places.
             	BigDecimal orig = new BigDecimal(amount);
     			orig = orig.multiply(new BigDecimal(100));
             	final OrderPreCreate orderPreCreate = beanController.OrderNo(lkey, "" + orig.intValue(), landyMsg.ksn, landyMsg.cardNo, mcc.getMccCode());																												
                	activity.runOnUiThread(new Runnable() {
                         public void run() {
                        	 // Error "0" means the order was created. Its number completes
                        	 // landyMsg before message 300. Any other code finishes the activity.
                        	 if(orderPreCreate.getError().equals("0")){
          						landyMsg.orderNo = orderPreCreate.getOrderNo();
        						Log.i("orderNo",orderPreCreate.getOrderNo());
        						finishWorkSuccess(landyMsg);
        					}else{
        						Toast.makeText(activity, "预订单失败!", Toast.LENGTH_SHORT).show();
        						activity.finish();
        					}


                     	}
                       });
                }
            }).start();
        }

        public void onPinMac(String pinMac) {

        }

        public void onDevQrcode(boolean isSuccess) {

        }

        public void onBackMposHome(boolean isSuccess) {

        }
    };


    /**
     * Message 300 carries the full record: card data, PIN block, serial and order number.
     */
    public void finishWorkSuccess(LandyTackMsg lanyTrackMsg) {
        Message message = parentHandler.obtainMessage();
        message.what = 300;
        message.obj = lanyTrackMsg;
        parentHandler.sendMessage(message);
    }

	/**
	 * Message 302 is sent only on the device-binding path, when landyMsg holds just the terminal
	 * serial.
	 */
	public void finishGetCardNo(LandyTackMsg lanyTrackMsg) {
		Message message = parentHandler.obtainMessage();
		message.what = 302;
		message.obj = lanyTrackMsg;
		parentHandler.sendMessage(message);
	}

    @Override
    public void openDev() {
        // Needs the "bluetooth" param; the chain starts in onDeviceConnected. The 10 is passed to
        // the controller as given.
        cdcSwiperController.connectDevice(bluetoothDevice.address,10);
    }

    @Override
    public void configuration() {

    }

    @Override
    public void pushPinKey() {
    }

    @Override
    public boolean isConnect() {
        return false;
    }

    @Override
    public void connectDev() {

    }

    @Override
    public void disConnect() {
    	cdcSwiperController.disconnectDevice();
    }

    @Override
    public void nofitySystemSetting() {

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void getDeviceInfo() {

    }

    @Override
    public void showQr(String data) {
        // Nothing is sent when no controller exists or the text is empty.
        if(cdcSwiperController == null || data.isEmpty()) return;
        cdcSwiperController.getQRCodeData(data,60);
    }

    /**
     * Pads or cuts the amount to exactly two decimals before starting the reader, and waits 60 for
     * a card. The result arrives in onReturnCardInfo.
     */
    @Override
    public void SwipCard() {
        long waitingTime = 60;              //本次操作的等待时间（超时后返回操作失败）
        String amountStr= amount;             //带两位小数的金额
        int len = amountStr.indexOf(".");
        int len1 = amountStr.length();
        int len2 = len1 - len;
        // Traces: "12" gives "12.00", "12." gives "12.00", "12.5" gives "12.50". Longer strings go
        // to the switch: "12.345" is cut to "12.34".
        if(len == -1){
        	amountStr = amountStr + ".00";
        }
        else if(len2 == 1){
        	amountStr = amountStr + "00";
        }
        else if(amountStr.length() - len == 2){
        	amountStr = amountStr + "0";
        }
        else {
        	// Only the default branch exists, so any case reaching here keeps the integer part
        	// plus two decimals.
        	switch (len2) {
			default:
	        	amountStr = amountStr.substring(0,len+3);
				break;
			}
        }
        Log.i("amount----->",amount);
        cdcSwiperController.startSwiper(amountStr,waitingTime);
    }

    @Override
    public void enterPin() {

    }

    @Override
    public void encrtyPinkey(Object obj) {
    }


	@Override
	public void encrtyPinkey(Object pwd, Object pan) {
		
	}

    @Override
    public void closeDev() {
        // The null check allows this to be called before any instance created with params has set
        // the controller.
        if(cdcSwiperController != null)cdcSwiperController.disconnectDevice();
    }
}
