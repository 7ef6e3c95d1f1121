/*
 * Decides which screen a user goes to next from the status strings in a PassBean. Each public
 * doPass variant runs on a new thread and uses the given bean, or, when it is null, one fetched by
 * controller2.getPass with the stored lkey. The bean is kept in the shared passBean field for the
 * routing methods and UI runnables that follow. commonAuthor checks ck and status, checkHasCrad
 * checks cd and whickpage, and the device and drive branches check ksnno and drive. Navigation and
 * toasts are posted to the UI thread; screens opened for a result use request code 800.
 */
package com.ralvano.app.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;
import com.ralvano.app.activity.ConfirmSfActivity;
import com.ralvano.app.activity.DeviceListActivity;
import com.ralvano.app.activity.OcrActivity;
import com.ralvano.app.activity.ShStatueActivity;
import com.ralvano.app.activity.etc.EtcCertification;
import com.ralvano.app.activity.etc.EtcTypeActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class PassService {
    /**
     * WITH_DEVICE "3" and WITH_DRIVE "2" equal the whickpage literals that checkHasCrad routes to
     * the device and drive branches.
     */
    public  static final String WITH_DEVICE="3";
    public  static final String WITH_DRIVE="2";
    public  static final String ONLY_AUTHOR="1";
    public  static final String CODE_NO="0";
    /**
     * CODE_PASS shares the value "3" with WITH_DEVICE, so the two cannot be told apart by value.
     */
    public  static final String CODE_PASS="3";
    public  static final String WITH_BCARD="4";
    public  static final String WITH_ZHENJIAN="5";

    private Activity mContext;
    /**
     * Read once in the constructor; it is "" when nothing was stored, and that value is then
     * passed to getPass and to every screen started below.
     */
    String lkey="";
    BaseIntentBean baseIntentBean=null;
    Controller controller2;
    /**
     * Written by whichever doPass thread ran last and read afterwards by the routing methods and
     * the UI runnables.
     */
    PassBean passBean=null;

    public PassService(Activity context, BaseIntentBean intentbean){
        baseIntentBean=intentbean;
        lkey=PreferenceUtil.getSharedPreference(context, PreferenceUtil.LKEY);
        mContext=context;
        this.controller2 =new Controller(mContext);
    }

    /**
     * The lookup and routing run on a new thread, off the caller's. Any exception during routing,
     * for example a null ck making getCk().equals throw, is caught and shown as the same user
     * status toast as a null bean.
     */
    public void doPass(final PassBean pass){
        new Thread(){
            @Override
            public void run() {
                if(pass==null)
                    passBean= controller2.getPass(lkey);
                else
                    passBean=pass;

                try {
                    if(passBean!=null){
                        commonAuthor();
                    }else{
                        Tip("用户状态异常!");
                    }
                }catch (Exception e){
                    Log.v("param1","dopass-->"+e.getMessage());
                    Tip("用户状态异常!");
                }
            }
        }.start();
    }

    /**
     * Same routing as doPass.
     */
    public void doPass_Author(final PassBean pass){
        doPass(pass);
    }

    /**
     * Skips commonAuthor and goes straight to the card check unless whickpage is "1". A null bean
     * does nothing and shows no toast, and exceptions here are not caught.
     */
    public void doPass_Cd(final PassBean pass){
        new Thread(){
            @Override
            public void run() {
                if(pass==null)
                    passBean= controller2.getPass(lkey);
                else
                    passBean=pass;

                if(passBean!=null){
                    if(!baseIntentBean.getWhickpage().equals("1"))
                        checkHasCrad();
                }
            }
        }.start();
    }

    /**
     * Reached from checkHasCrad when whickpage is "2". Unlike doPass, a caught exception is only
     * logged, with no toast.
     */
    private void doPass_Drive(final PassBean pass){
        new Thread(){
            @Override
            public void run() {
                if(pass==null)
                    passBean= controller2.getPass(lkey);
                else
                    passBean=pass;

                try {
                    if(passBean!=null){
                        driveAuthor();
                    }else{
                        Tip("用户状态异常!");
                    }
                }catch (Exception e){
                    Log.v("param1","dopass-->"+e.getMessage());
                }
            }
        }.start();
    }
    /**
     * Reached from checkHasCrad when whickpage is "3". The device list opens only when ksnno is null,
     * at most one character or equals "0".
     */
    private void doPass_Device(final PassBean pass){
        new Thread(){
            @Override
            public void run() {
                if(pass==null)
                    passBean= controller2.getPass(lkey);
                else
                    passBean=pass;

                try {
                    if(passBean!=null){
                        if(passBean.getKsnno()!=null&&passBean.getKsnno().length()>1&&!passBean.getKsnno().equals("0")){

                        }else
                        jumpTodeviceList();
                    }else{
                        Tip("用户状态异常!");
                    }
                }catch (Exception e){
                    Log.v("param1","dopass-->"+e.getMessage());
                }
            }
        }.start();

    }

    /**
     * ck "0" or the literal string "null": status "0" opens liveness, and status "3" moves to the
     * card check unless whickpage is "1". ck "1" or "2" opens the status screen. ck "3" goes to
     * the card check. Any other ck does nothing. Example: ck "0", status "3", whickpage "2" and cd
     * "3" lead through checkHasCrad to doPass_Drive.
     */
    void commonAuthor(){
        if(passBean.getCk().equals("0")||passBean.getCk().equals("null")){
            if(passBean.getStatus().equals("0")){
                //跳转至活体检测
                jumpToLiveNess();
            }
            if(passBean.getStatus().equals("3")){
                if(!baseIntentBean.getWhickpage().equals("1"))
                    checkHasCrad();
            }
        }

        if(passBean.getCk().equals("1")||passBean.getCk().equals("2")){
            jumpToShFail(passBean);
        }
        if(passBean.getCk().equals("3")){
            if(!baseIntentBean.getWhickpage().equals("1"))
                checkHasCrad();
        }
    }

    /**
     * drive "0" opens EtcCertification, "1" or "2" opens EtcTypeActivity, and an empty, null or
     * other value opens nothing.
     */
    protected void driveAuthor() {
        if(!TextUtils.isEmpty(passBean.getDrive())){
            if(passBean.getDrive().equals("0")){
                jumpToDrive();
            } else if(passBean.getDrive().equals("1")){
                // jumpToDriveResult puts passBean.getDrive() in the extra, which here equals the
                // literal passed.
                jumpToDriveResult("1");
            } else if(passBean.getDrive().equals("2")){
                jumpToDriveResult("2");
            }
        }
    }

    /**
     * cd "3" continues to the device branch for whickpage "3" or the drive branch for "2", and
     * does nothing for other pages. Any other cd, including a different status string, opens
     * ConfirmSfActivity to add a card.
     */
    void checkHasCrad(){
        if(passBean.getCd().equals("3")){
            Log.v("param1","pass-->hascard");
            if(baseIntentBean.getWhickpage().equals("3")){
                doPass_Device(passBean);
            }else if(baseIntentBean.getWhickpage().equals("2")){
                doPass_Drive(passBean);
            }
        }else{
            //跳转至至添加信用卡
            Log.v("param1","pass-->nocard");
            jumpToAddMain();
        }
    }

    //活体检测
    void jumpToLiveNess(){
        // Posts to the UI thread, which starts a worker thread for getImgId so the request stays
        // off the UI thread. The result is then posted back to the UI thread to show a toast or
        // start the face check.
        mContext.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // A null result shows the liveness failure toast.
                                final BaseModule result=controller2.getImgId(lkey);
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(result==null){
                                            Toast.makeText(mContext,"活体检测失败",Toast.LENGTH_SHORT).show();
                                        }else{
                                            // An empty error or "00" counts as success; otherwise
                                            // result.getMsg() is shown as the toast text.
                                            if(TextUtils.isEmpty(result.getError()) || result.getError().equals("00")){
                                                // On success, result.getMsg() is the first argument
                                                // to AuthBuilder rather than a message.
                                                AuthBuilder mAuthBuilder = new AuthBuilder(result.getMsg(), "YOUR_AUTH_KEY", Common.URL_YOUDUN, new OnResultListener() {

                                                    @Override
                                                    public void onResult(String s) {
                                                        // An empty callback string shows the identity
                                                        // failure toast; a JSONException while parsing is
                                                        // only printed.
                                                        if (!Controller.isEmpty(s)) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                // Only ret_code "000000" opens OcrActivity, passing
                                                                // whickpage as "type" and the raw JSON as
                                                                // "person_value"; any other code shows ret_msg.
                                                                if (jsonObject.getString("ret_code").equals("000000")) {
                                                                    Intent intentOcr = new Intent(mContext, OcrActivity.class);
                                                                    intentOcr.putExtra("type", baseIntentBean.getWhickpage());
                                                                    intentOcr.putExtra("person_value", s);
                                                                    mContext.startActivity(intentOcr);
                                                                } else {
                                                                    Toast.makeText(mContext, jsonObject.getString("ret_msg").toString(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else
                                                            Toast.makeText(mContext, "身份认证失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                mAuthBuilder.faceAuth(mContext);
                                            }else{
                                                Toast.makeText(mContext,result.getMsg(),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                ).start();
            }
        });
    }

    /**
     * Sends lkey, ck as a string and the base intent bean to ShStatueActivity.
     */
    void jumpToShFail(final PassBean passBean){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent passintent = new Intent();
                passintent.putExtra("lkey", lkey);
                passintent.putExtra("ck", passBean.getCk() + "");
                passintent.putExtra("key_base_intent", baseIntentBean);
                passintent.setClass(mContext, ShStatueActivity.class);
                mContext.startActivityForResult(passintent, 800);
            }
        });
    }

    /**
     * Opens ConfirmSfActivity with whickpage as "type" and 403 under "jump_to_addcredit_card".
     */
    void jumpToAddMain(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent passintent = new Intent();
                passintent.putExtra("lkey", lkey);
                passintent.putExtra("key_base_intent", baseIntentBean);
                passintent.putExtra("type",baseIntentBean.getWhickpage());
                passintent.putExtra("jump_to_addcredit_card", 403);
                passintent.setClass(mContext, ConfirmSfActivity.class);
                mContext.startActivityForResult(passintent, 800);
            }
        });
    }

    /**
     * Both "lkey" and "shopno" carry the lkey value; "to_bind_from" is 902.
     */
    void jumpTodeviceList(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("lkey", lkey);
                intent.putExtra("shopno", lkey);
                intent.putExtra("key_base_intent", baseIntentBean);
                intent.putExtra("to_bind_from", 902);
                intent.setClass(mContext, DeviceListActivity.class);
                mContext.startActivityForResult(intent, 800);
            }
        });
    }

    /**
     * Passes whickpage as "type" and starts without waiting for a result.
     */
    protected void jumpToDrive() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, EtcCertification.class);
                intent.putExtra("type", baseIntentBean.getWhickpage());
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * The extra is read from passBean when the runnable runs on the UI thread, not from the type
     * argument.
     */
    protected void jumpToDriveResult(final String type) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, EtcTypeActivity.class);
                intent.putExtra("type",passBean.getDrive());
                mContext.startActivity(intent);
            }
        });
    }
    //打印信息!
    public  void Tip(final String msg){
        // Posting the toast to the UI thread lets the worker threads in the doPass variants call
        // Tip directly.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
