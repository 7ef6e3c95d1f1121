/*
 * Runs one card-reader session with a Bluetooth JW device and reports each result to the caller's
 * parentHandler. The constructor builds controllerHanlder, whose message codes act as a state
 * machine. The steps are: connect, read the device info and ksn, download and load the master and
 * work keys when none are recorded for this ksn, add the AID and RID tables, then wait for a card
 * and finally get the PIN block and a pre-created order number. Device callbacks go through a
 * ZwLIstener built around controllerHanlder. Key download and order requests run on new threads
 * and return to the UI thread with runOnUiThread. The SharedPreferences file common_save keeps a
 * per-ksn key flag and the ksn that last finished AID and RID setup.
 */
package com.ralvano.app.zwdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralvano.app.api.Controller;
import com.ralvano.app.api.SwipApi;
import com.ralvano.app.api.SwipUiHandler;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.bean.KSNBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.bean.OrderPreCreate;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.UICommon;
import com.ralvano.app.utils.commonUtil;
import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.model.InputPinParameter;
import com.example.jwlib.model.StartPBOCParam;
import com.example.jwlib.utils.EncryptUtils;
import com.yy.jwlib.bluetooth.directive.JWDevice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class  ZwService extends SwipApi{

    private Activity  activity;
    private SwipUiHandler swipUIHandler;
    private Handler parentHandler;
    ZwLIstener zwLIstener;
    /**
     * Chooses the job to run. doLoadKeys acts only when it is 2, and a whatDo entry in the
     * parameter map overrides the constructor argument.
     */
    private int  whatDo;
    private JWDevice deviceController;
    private Handler controllerHanlder;
    /**
     * Set only from the parameter map, so it stays 0 without one. When it equals
     * UICommon.BindDeviceAactivity, the flow stops once the ksn is read.
     */
    private int fromAct;
    //只包含的 金额字符串
    private  String amount="";
	 /**
	  * Copy of amount, taken in initParam after the currency sign is removed.
	  */
	 private  String orignal_amount="";
    private final String SP_NEED_ADD_AID="need_add_aid";

    private  String cardNo="";
    private  String ksn="";
    /**
     * Builds up the transaction result. Codes 109 and 110 replace it with card data, and later
     * steps add the ksn, amount and order number before it is sent to parentHandler.
     */
    private  LandyTackMsg  landyMsg=new LandyTackMsg();
    /**
     * Reads the static HomeFragment.mBean once, at construction. If that static field is later
     * assigned a new object, this field keeps the old reference.
     */
    private PayFeeBean  mBean=HomeFragment.mBean;
    /**
     * Passed as the first argument of Controller.OrderNo when an order number is requested under
     * code 112.
     */
    private String   lkey="";          //接收alertpay的结果字段

    /**
     * Supplies the address and name that openDev passes to the device. It stays null unless the
     * parameter map has a bluetooth entry, so initParam must provide it before openDev runs.
     */
    private BluetoothDeviceContext bluetoothDevice=null;

    /**
     * Order matters here: controllerHanlder must exist before ZwLIstener is built, because the
     * listener is given that handler and would otherwise get null. deviceController comes from the
     * application instance.
     */
    public ZwService(Activity context, SwipUiHandler uiHandler, Handler mainHandler, int whatDo, Map<String, Object> xnParam, String  lkey){
        super();
        this.activity=context;
        this.swipUIHandler=uiHandler;
        this.parentHandler=mainHandler;
        this.whatDo=whatDo;
        this.lkey= lkey;
        deviceController= myDemoApplication.getInstanceJw(context);
        initControllerHanlder();
        if(xnParam!=null)
          initParam(xnParam);
        zwLIstener=new ZwLIstener(controllerHanlder);
    }

    /**
     * Every key is optional. Any amount value is turned into a string and the ¥ sign is removed,
     * so ¥12.50 becomes 12.50. The int casts throw ClassCastException if whatDo or fromAct hold
     * something other than an Integer.
     */
    void initParam(Map<String, Object> xnParam){
        if(xnParam.containsKey("bluetooth"))
          bluetoothDevice=(BluetoothDeviceContext)xnParam.get("bluetooth");//这里指的是，实际上与android交互的是两个设备，一个是刷卡器，一个是蓝牙，蓝牙为虚拟的设备
        if(xnParam.containsKey("whatDo"))  //判断刷卡是做
          whatDo=(int)xnParam.get("whatDo");
        if(xnParam.containsKey("fromAct"))  //判断重新刷卡是做
          fromAct=(int)xnParam.get("fromAct");
        if(xnParam.containsKey("amount")){  //输入的金额
            amount=""+xnParam.get("amount");
            amount=amount.replace("¥","");
            orignal_amount=""+amount;
        }
    }



    void  initControllerHanlder(){
        // The no-argument Handler binds to the looper of the constructing thread. Each if tests a
        // different code, so one message runs at most one block.
        controllerHanlder=new Handler(){
            @Override
            public void handleMessage(Message  msg){
                super.handleMessage(msg);
                // Once the connection succeeds, asks the device for its info through
                // getDeviceInfoListener.
                if(msg.what==101){
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("连接成功"));
                    deviceController.jwGetDeviceInfo(zwLIstener.getDeviceInfoListener);
                }
                if(msg.what==102){
                    ksn=(String)msg.obj;
                    Log.v("param","ksn->"  +  ksn);
                    SharedPreferences sp=activity.getSharedPreferences("common_save",Context.MODE_PRIVATE);
                    // The stored ksn is compared with this device's ksn, so only the device that
                    // last finished AID and RID setup skips it.
                    String  need_add_sp=sp.getString(SP_NEED_ADD_AID,"");
                    if(need_add_sp.length() > 0 && need_add_sp.equals(ksn))
                        need_add_aid=false;
                   swipUIHandler.sendMessage(swipUIHandler.getTextMessage("获取设备信息成功"));
                   // Binding needs only the ksn, so key loading and card reading are skipped and
                   // parentHandler gets code 302.
                   if(fromAct==UICommon.BindDeviceAactivity){
                       landyMsg.ksn=ksn;
                       finishGetCardNo(landyMsg);
                   }else{
                       doLoadKeys();
                   }
                }
                // Joins the tmk_key and tmk_check hex strings before converting them, and loads
                // them as the master key with the same call doLoadKeys makes after a download.
                if (msg.what == 106) {
                    //加载完传输密钥
                    // 必须加载完才能做其他
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("导入传输秘钥成功"));
                    deviceController.loadMasterKey(EncryptUtils.stringToHexBytes(tmk_key  + tmk_check), zwLIstener.loadMainKeyListener);
                }
                // Work keys are loaded after the master key. The tdk and pik strings are each
                // joined with their check value and converted from hex.
                if(msg.what==103){
                //通知已加载密钥
                  swipUIHandler.sendMessage(swipUIHandler.getTextMessage("导入主秘钥成功"));
                  deviceController.jwLoadWorkKey((byte) 0x01, JWUtils.stringToHexBytes(tdk + tdk_checkvalue),
                        JWUtils.stringToHexBytes(pik + pik_checkvalue),zwLIstener.loadKeyListener);
               }
                // Stores 1 under LOADED_TAG plus the ksn, so doLoadKeys skips the download for
                // this device on later runs. commit writes this synchronously before the next step
                // starts.
                if(msg.what==104){
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("导入工作秘钥成功"));
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("刷卡配置中"));
                    SharedPreferences sp=activity.getSharedPreferences("common_save", Context.MODE_PRIVATE);
                    sp.edit().putString(LOADED_TAG  + ksn,"1").commit();
                    //加载了密钥后,必须加载应用, 要读取应用配置才行
                    if(need_add_aid)
                       addAid();
                    else{
                        swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请刷卡或插卡"));
                        SwipCard();
                    }
                }
                // Adding RID runs only after the AID step, which chains the two device calls.
                if(msg.what==107){
                    //通知设置ADD AID 成功,和 RID
                   addRid();
                }
                if(msg.what==108){
                    //通知设置ADD AID 成功,和 RID
                    SharedPreferences sp=activity.getSharedPreferences("common_save",Context.MODE_PRIVATE);
                    // Saving the ksn here lets the check under code 102 clear need_add_aid for
                    // this same device next time.
                    sp.edit().putString(SP_NEED_ADD_AID,ksn).commit();
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请刷卡或插卡"));
                    SwipCard();
                }
                // Replaces landyMsg without reporting anything. Codes 111 and 112 later read from
                // it.
                if(msg.what==109){
                    //保存刷卡信息
                    LandyTackMsg  temp =(LandyTackMsg) msg.obj;
                    landyMsg=temp;
                    Log.v("zw","0");
                }
                // Adds the Data55 string, ksn and amount to the saved card data, then reports
                // success as code 300.
                if(msg.what==111){
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("获取信息成功"));
                    String data55=(String) msg.obj;
                    landyMsg.Data55=data55;
                    landyMsg.ksn=ksn;
                    landyMsg.amount=amount;
                    landyMsg.pointService="051";
                    Log.v("zw","1");
                    finishWorkSuccess(landyMsg);
                }
                // Unlike 111, this takes the whole card record from msg.obj, then sets amount and
                // ksn before sending code 300.
                if(msg.what==110){
                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("获取信息成功"));
                    LandyTackMsg  temp =(LandyTackMsg) msg.obj;
                    landyMsg=temp;
                    landyMsg.amount=amount;
                    landyMsg.ksn=ksn;
                    finishWorkSuccess(landyMsg);
                }
                // Only the length of the PIN block is logged. The order number request runs on a
                // new thread. The amount is converted by multiplying by 100: "12.50" becomes
                // 1250.00 and is sent as "1250", because intValue drops any digits past the cents.
                if(msg.what==112){
                    final  String pinblock=(String) msg.obj;
                    Log.v("zw","pinblock-->"   +  (pinblock != null ? pinblock.length() : 0));
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                          //请求分配订单号
                            Controller beanController=new Controller(activity);
                            BigDecimal  bD=new BigDecimal(amount);
                            BigDecimal  a=  bD.multiply(new BigDecimal(100));
                            final  OrderPreCreate orderPreCreate=beanController.OrderNo(lkey,""+a.intValue(),ksn,landyMsg.cardNo,"");

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // An error value of "0" stores the order number on landyMsg
                                    // before code 303 carries the PIN block. Any other value shows
                                    // a toast and closes the activity.
                                    if(orderPreCreate.getError().equals("0")){
                                        landyMsg.orderNo = orderPreCreate.getOrderNo();
                                        Log.i("orderNo------>", orderPreCreate.getOrderNo());
                                        finishEncrykSuccess(pinblock);
                                    }else{
                                        Toast.makeText(activity,"预订单失败!",Toast.LENGTH_SHORT).show();
                                        activity.finish();
                                    }

                                }
                            });
                        }
                    }.start();

                }
                // arg1 and obj are only logged, and parentHandler gets code 301.
                if(msg.what==113){
                   Log.v("zw","code->"+msg.arg1+(String)msg.obj);
                   finishWorkFali();
                }
            }
        };
    }

    void  doLoadKeys(){
        // Nothing happens unless whatDo is 2. A stored LOADED_TAG flag for this ksn skips the
        // network. Otherwise activeKSN runs on a new thread and its rspCd decides the next step.
        if(whatDo==2){
            Log.v("zw","0");
            SharedPreferences sp=activity.getSharedPreferences("common_save", Context.MODE_PRIVATE);
            String loadedtTag=sp.getString(LOADED_TAG  + ksn,"") ;
            if(loadedtTag.length()==0){  // 如若已经配置过,即不再下载在下,  重新请求加载密钥
                swipUIHandler.sendMessage(swipUIHandler.getTextMessage("下载秘钥中"));
                new  Thread(){
                    @Override
                    public void run() {
                        super.run();
                        Log.v("zw","2");
                        Controller beanController=new  Controller(activity);
                        KSNBean  tempBean=  beanController.activeKSN(ksn,"");
                        // A null reply from activeKSN is reported to the UI and parentHandler as
                        // a key download failure.
                        if(tempBean!=null){
                            // "00" means new keys are returned: the six key strings are stored and
                            // the master key load starts, continuing through codes 103 and 104.
                            // "01" means the keys were already downloaded. Any other value reports
                            // failure.
                            if(tempBean.getRspCd().equals("00")){
                                  //密钥可以正常处理
                                  Log.v("zw","5");
                                  // Handler codes 106 and 103 read these fields, so they must be
                                  // set before loadMasterKey is called.
                                  tmk_key=tempBean.getTMK();
                                  tmk_check=tempBean.getTMK_CKV();
                                  tdk=tempBean.getTDK();
                                  tdk_checkvalue=tempBean.getTDK_CKV();
                                  pik=tempBean.getPIK();
                                  pik_checkvalue=tempBean.getPIK_CKV();

                                  //按协议的顺序进行下发  // 设置用户密钥
                                  activity.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          swipUIHandler.sendMessage(swipUIHandler.getTextMessage("导入秘钥中"));
                                      }
                                  });
                                  // Unlike the UI updates, this device call is made directly from
                                  // the download thread.
                                  deviceController.loadMasterKey(EncryptUtils.stringToHexBytes(tmk_key  + tmk_check), zwLIstener.loadMainKeyListener);

                            }else if(tempBean.getRspCd().equals("01")){
                                  //密钥已经下载过了
                                  Log.v("zw","3");
                                  // Same choice as the stored-flag branch below, but posted to the
                                  // UI thread because this code runs on the download thread.
                                  activity.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          if(need_add_aid)
                                            addAid();
                                          else{
                                            swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请刷卡或插卡"));
                                            SwipCard();
                                          }
                                      }
                                  });

                            }else{
                                Log.v("zw","4->"   +  tempBean.RspMsg  +  tempBean.getRspMsg());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipUIHandler.sendMessage(swipUIHandler.getTextMessage("秘钥下载失败"));
                                        finishWorkFali();
                                    }
                                });

                            }


                        }else{
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipUIHandler.sendMessage(swipUIHandler.getTextMessage("秘钥下载失败"));
                                    finishWorkFali();
                                }
                            });
                        }

                    }
                }.start();
            }else{   //下载过密钥  校验是否需要添加应用
                 Log.v("zw","1");
                 if(need_add_aid){
                    addAid();
                 }else{
                   swipUIHandler.sendMessage(swipUIHandler.getTextMessage("请刷卡或插卡"));
                   SwipCard();
                 }
            }

        }
    }

    @Override
    public void openDev(){
        // Builds a DeviceInfo from the Bluetooth address and name with id 20 and starts the
        // connection through mConnectDeviceListener. bluetoothDevice is dereferenced here, so it
        // must already be set.
        if(deviceController!=null){
            DeviceInfo deviceInfo=new DeviceInfo();
            deviceInfo.setIdentifier(bluetoothDevice.address);
            deviceInfo.setName(bluetoothDevice.name);
            deviceInfo.setId(20);
            deviceController.jwConnectDevice(deviceInfo, zwLIstener.mConnectDeviceListener);
        }
    }

    @Override
    public void configuration() {

    }


    public void loadTransportKey(String key_01){
       String randomData="0000000000000000";
       // Encrypts a block of zeros with 3DES ECB under the uppercased key. The first four bytes of
       // the hex-decoded result are copied into check_values, and a null result skips the copy.
       String  result=EncryptUtils.encryptECB3Des(key_01.toUpperCase(),randomData);
       if(result!=null){
           byte[] rsBytes=EncryptUtils.stringToHexBytes(result);
           //操作后面的秘钥校验值
           byte[] check_values=new byte[4];
           for(int i=0;i<check_values.length;i++)
             check_values[i]=rsBytes[i];
       }
    }

    /**
     * Converts each hex string of ZwConfig.list1 in order and sends the whole list in one jwAddAid
     * call. addRid does the same with list2 and jwAddRid.
     */
    private void addAid(){
       ArrayList<byte[]> list = new ArrayList<byte[]>();
       for (int i = 0; i < ZwConfig.list1.length; i++) {
           byte[] buf = JWUtils.stringToHexBytes(ZwConfig.list1[i]);
           list.add(buf);
       }
       deviceController.jwAddAid(list, zwLIstener.addAidListener);
    }

    private void addRid(){
         ArrayList<byte[]> list = new ArrayList<byte[]>();
         for (int i = 0; i < ZwConfig.list2.length; i++) {
             byte[] buf = JWUtils.stringToHexBytes(ZwConfig.list2[i]);
             list.add(buf);
          }
         deviceController.jwAddRid(list, zwLIstener.addAidRidListener);
    }



    /**
     * Starts true for each new instance. Only code 102 clears it, and only when the stored ksn
     * matches, so a different ksn keeps it true.
     */
    private boolean need_add_aid=true;

    /**
     * Used as a prefix: the stored key is this text followed by the ksn, set to 1 under code 104.
     */
    private  String LOADED_TAG="load_tag";  //用于本地存储是否已经加载过秘钥又读取 AID配置文件了的



    @Override
    public void pushPinKey() {

    }

    @Override
    public void encrtyPinkey(Object password) {

    }

    /**
     * Expects a String password and a LandyTackMsg. The card number is cut to its first 16
     * characters, so a 19-digit number keeps digits 1 to 16. The PIN is then entered against that
     * number through inputPinListener.
     */
    @Override
    public void encrtyPinkey(Object password, Object temp) {
        Log.v("zw","startpin");
        String paassword=(String)password;
        LandyTackMsg  temp_r=(LandyTackMsg) temp;
        Log.v("zw","startpin--temp-->" + (temp_r.cardNo != null ? temp_r.cardNo.length() : 0));
        String cardno = temp_r.cardNo;
        if (cardno.length() > 16) {
            cardno = cardno.substring(0, 16);
        }

        InputPinParameter inputPinParameter = new InputPinParameter();
        inputPinParameter.setCardNO(cardno);
        inputPinParameter.setPin(paassword);//建议连接蓝牙 时读取刹卡器的信息

        deviceController.jwInputPin(inputPinParameter, zwLIstener.inputPinListener);
    }




public void finishGetCardNo(LandyTackMsg lanyTrackMsg){  //获取到刷卡信息
    //通知父类
    Message  msg=parentHandler.obtainMessage();
    msg.what=302;
    msg.obj=lanyTrackMsg;
    parentHandler.sendMessage(msg);
}

    public void finishEncrykSuccess(String pinblock){
        Message  msg=parentHandler.obtainMessage();
        msg.what=303;
        msg.obj=pinblock;
        parentHandler.sendMessage(msg);
    }


    public void  finishWorkSuccess(LandyTackMsg lanyTrackMsg){  //成功时同一返回
        //通知父类
           Message  msg=parentHandler.obtainMessage();
           msg.what=300;
           msg.obj=lanyTrackMsg;
           parentHandler.sendMessage(msg);
    }

    /**
     * Sends code 301 with no obj, so the receiver gets no detail about the failure.
     */
    public void  finishWorkFali(){
        Message  msg=parentHandler.obtainMessage();
        msg.what=301;
        parentHandler.sendMessage(msg);
    }

    public void  finishWithMsg(String  tip){
        Message  msg=parentHandler.obtainMessage();
        msg.what=306;
        msg.obj=tip;
        parentHandler.sendMessage(msg);
    }


    /**
     * Always returns false, whatever the device state.
     */
    @Override
    public boolean isConnect() {
        return false;
    }

    @Override
    public void connectDev() {

    }

    @Override
    public void disConnect() {

    }

    @Override
    public void closeDev() {  // 关闭设备,便于重新创建使用
       // Closes the device through the same application class that supplied deviceController in
       // the constructor.
       myDemoApplication.JwCloseDevice();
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
    public void showQr(String qrString) {

    }

    @Override
    public void SwipCard() {  //刷卡
        // StartPBOCParam gets a 0x00 byte, two six-zero strings and the current time. The amount
        // goes through commonUtil.changeY2F, then jwWaitingCard receives it with 40000 and the
        // waiting-card, EMV-process and PBOC-start listeners.
        StartPBOCParam startPBOCParam = new StartPBOCParam((byte) 0x00, "000000", "000000", new Date());
        String  Amount_zs=commonUtil.changeY2F(amount);   //整型
        Log.v("zw","amount_f-->"+Amount_zs);

        deviceController.jwWaitingCard(Amount_zs, 40000, zwLIstener.waitingCardManageListener, startPBOCParam, zwLIstener.emvProcessListener , zwLIstener.pbocStartListener);



    }


    //重新输入密码
    @Override
    public void enterPin() {

    }

}
