/*
 * Registers a credit card for the user identified by lkey: it collects holder name, ID number,
 * card number, CVN2, expiry, phone and an SMS code, then sends them through Controller. Each click
 * first copies every field into the str_ fields, then routes to card scanning, the SMS request or
 * submission. doGetCode stores the code returned by getSms in result_smsm_code and starts the
 * countdown. doSubmitApply checks the form against that stored code, asks isValidation for the
 * card type on a worker thread, and handCradName rejects debit cards on the UI thread before
 * doAddCreditCard submits. A code must be fetched before submitting, because result_smsm_code
 * stays "-1" until getSms returns.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.MsgPush;
import com.ralvano.app.bean.MsgValidation;
import com.ralvano.app.bean.PerInfoBean;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.service.cardScanService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.CodeCounter;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.UICommon;
import com.idcard.CardInfo;
import com.idcard.TFieldID;

import org.json.JSONException;
import org.json.JSONObject;

public class addCreditCardActivity extends ManagerBaseActivity implements View.OnClickListener{

    ImageButton btnBack;
    EditText ed_name,ed_idnum,ed_cardno,ed_cvn2,ed_yxq,ed_phone,ed_code;
    TextView tv_title,tv_sure,tv_getcodeshow;
    TextView tv_getcode;
    TextView tv_scancard;
    MsgPush state;
    Handler handler;
    MsgValidation msgValidation;
    /**
     * Built with 60000 and 1000, and bound to the code button, its label and the handler in
     * onCreate. The field shares its class's name, so CodeCounter.xxx calls in this activity go to
     * this instance.
     */
    CodeCounter CodeCounter = new CodeCounter(60000,1000);
    Controller controller2;
    ProgressService pgService  = null;
    /**
     * Session key, read from the intent and passed to every Controller call.
     */
    String lkey = "";

    String str_name,str_idnum,str_cardno,str_cvn2,str_default_id_num,str_yxq,str_phone,str_default_name,str_code;

    cardScanService cardScan = null;

    /**
     * Stays -1 unless the intent carries jump_to_addcredit_card; the values 400 and 401 pick how
     * doAddCreditCard leaves the screen.
     */
    int from_ac = -1;
    PerInfoBean personInfo = null;

    /**
     * Code returned by getSms; the submit step requires the typed code to equal it exactly.
     */
    String result_smsm_code = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        if(R.layout.layout_addcreditcard>0)setContentView(R.layout.layout_addcreditcard);
        initView();
        initHandler();
        // initParam runs after initView and initHandler so that lkey and from_ac are ready before
        // any click can use them.
        initParam();
        // Must follow initView and initHandler, because it receives tv_getcode, tv_getcodeshow and
        // handler and needs them non-null.
        CodeCounter.initCounter(tv_getcode, tv_getcodeshow,handler);
        pgService = new ProgressService(this, "正在提交");

    }
    void initView(){
        controller2 = new Controller(this);
        cardScan = new cardScanService(this);
        tv_title = (TextView) findViewById(R.id.tv_title_51);
        tv_title.setText("添加信用卡");
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_idnum = (EditText) findViewById(R.id.ed_idnum);
        ed_cardno = (EditText) findViewById(R.id.ed_cardno);
        ed_cvn2 = (EditText) findViewById(R.id.ed_cvn2);
        ed_yxq = (EditText) findViewById(R.id.ed_yxq);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        tv_scancard = (TextView) findViewById(R.id.tv_scancard);
        tv_scancard.setOnClickListener(this);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_sure = (TextView) findViewById(R.id.btn_sure);
        tv_sure.setOnClickListener(this);
        tv_getcodeshow = (TextView) findViewById(R.id.tv_getcodeshow);
    }
    void initParam(){
        if(getIntent()!=null){
            // String concatenation turns a missing extra into the text "null" rather than a null
            // reference.
            lkey = ""+getIntent().getStringExtra("lkey");
            if(getIntent().hasExtra("jump_to_addcredit_card")){
                from_ac = getIntent().getIntExtra("jump_to_addcredit_card",-1);
            }
        }
    }
    void initHandler(){
        // Created on the main thread, so any Runnable posted to it runs on the main looper.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    void initData(){
        new Thread(){
            @Override
            public void run() {
                // Blocking network call kept off the UI thread; the views are filled through
                // handler.post, because they may only be touched on the main thread.
                personInfo = controller2.getCardPersonInfo(lkey);
                if(null != personInfo){
                    if(personInfo.getError().equals("0")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ed_name.setText(""+personInfo.getPerson());
                                ed_idnum.setText(""+personInfo.getIdnum());
                            }
                        });
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner reports success with result code 1; the "result" extra is read but not used.
        if (resultCode == 1 && data!=null) {
            data.getExtras().getString("result");
            CardInfo BankCard = (CardInfo)data.getSerializableExtra("cardinfo");
            String bankNum = BankCard.getFieldString(TFieldID.TBANK_NUM);      //银行卡号
            // Removes the grouping spaces of the scanned number, so "6222 0000 1111" becomes
            // "622200001111".
            String _number = bankNum.replace(" ", "");
            _number = _number.trim();
            ed_cardno.setText(_number);
        }
    }

    @Override
    public void onClick(View v) {
        // All fields are read on every click, whichever view was pressed, so doGetCode and
        // doSubmitApply see the form as it was at that click.
        str_name = ""+ed_name.getText().toString().trim();
        str_idnum = ""+ed_idnum.getText().toString().trim();
        str_cardno = ""+ed_cardno.getText().toString().trim();
        str_cvn2 = ""+ed_cvn2.getText().toString().trim();
        str_yxq = ""+ed_yxq.getText().toString().trim();
        str_phone = ""+ed_phone.getText().toString().trim();
        str_code = ""+ed_code.getText().toString().trim();

        if(v==btnBack){
            finish();
        }
        if(v==tv_scancard&&cardScan!=null){
            cardScan.doScan();
        }
        if(v==tv_sure){
            //添加按钮
            doSubmitApply();
        }
        if(v==tv_getcode){
            doGetCode();
        }
    }
    
    void doGetCode(){
    	if(TextUtils.isEmpty(str_phone)){
    		Tip("请输入手机号!");
    		return;
    	}
    	if(Controller.checkNetworkAvailable(addCreditCardActivity.this)){
    		DialogToast.showLoading(addCreditCardActivity.this, "正在获取验证码");
    		new Thread(){

				@Override
				public void run() {
					// Assigned on the worker thread when the request returns; until then
					// result_smsm_code keeps its previous value.
					result_smsm_code = controller2.getSms(addCreditCardActivity.this, str_phone, lkey,handler);
				}
    			
    		}.start();
    		// The countdown starts at once, without waiting for the SMS response.
    		CodeCounter.startCounter();	//开始倒计时
    		CodeCounter.start();
    	} else {
    		Tip("请检查网络!");
    	}
    }
    
    void doSubmitApply() {
        // Only name, ID number, card number, phone and code are required; CVN2 and expiry pass
        // through as entered.
        if(TextUtils.isEmpty(str_name)){
            Tip("请输入持卡人姓名!");
            return;
        }
        if(TextUtils.isEmpty(str_idnum)){
            Tip("请输入身份证号码!");
            return;
        }
        if(TextUtils.isEmpty(str_cardno)){
            Tip("请输入银行卡卡号!");
            return;
        }
        if(TextUtils.isEmpty(str_phone)){
            Tip("请输入手机号!");
            return;
        }

        if(TextUtils.isEmpty(str_code)){
            Tip("请输入验证码!");
            return;
        }

        // Before any code has been fetched, the stored value is "-1", so a code typed without
        // first requesting one is rejected.
        if(!str_code.equals(result_smsm_code)){
            Tip("输入验证码不正确");
            return;
        }

        if(Controller.checkNetworkAvailable(addCreditCardActivity.this)){
            //检查卡是借记卡还是贷记卡
            new Thread(){
                @Override
                public void run() {
                    // The dialog opened here is closed on each exit path: here when validation
                    // returns null, in handCradName on rejection, or in doAddCreditCard after the
                    // server replies.
                    pgService.showProgressDialog();
                    msgValidation = controller2.isValidation(str_cardno);
                    if(msgValidation!=null){

                        handCradName(msgValidation);

                    }else{
                        pgService.disProgressDialog();
                        Tip("添加认证失败!");
                    }
                }
            }.start();
        }else{
            Tip("请检查网络!");
        }

    }

    /**
     * Runs on the UI thread because it clears ed_cardno and shows toasts. A card type containing
     * the debit-card text is rejected and the number is cleared. Any other type goes on to
     * doAddCreditCard with the dialog still open.
     */
    private void handCradName(final MsgValidation msgValidation){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (msgValidation==null){
                    Toast.makeText(getApplicationContext(), "该卡不支持", Toast.LENGTH_LONG).show();
                    ed_cardno.setText("");
                    pgService.disProgressDialog();
                    return;
                }else {
                    if (msgValidation.cardtype.contains("借记卡")){
                        Toast.makeText(getApplicationContext(), "不支持借记卡", Toast.LENGTH_LONG).show();
                        pgService.disProgressDialog();
                        ed_cardno.setText("");
                        return;
                    }else {
                        doAddCreditCard();
                    }
                }
            }
        });
    }
    
    void doAddCreditCard(){
        new Thread(){
            @Override
            public void run() {
                // Blocking call on this worker thread; the dialog is dismissed right after it
                // returns, whatever the outcome.
                state = controller2.addOldCreditCard(addCreditCardActivity.this,lkey,str_cardno,str_cvn2,str_yxq,str_phone,str_name,str_idnum,str_code);
                pgService.disProgressDialog();
                if(state!=null ){
                    if( "0".equals(state.error)){
                        // 400 returns result code 301 with a HomeActivity intent; 401 toasts and
                        // calls ActivityTaskUtil.finishAll5; any other value returns RESULT_OK
                        // with a callback extra.
                        if (from_ac==400) {
                            Intent intent;
                            if (UICommon.IS_KADAIBAO) {
                                intent = new Intent(addCreditCardActivity.this,HomeActivity.class);
                            }else {
                                intent = new Intent(addCreditCardActivity.this, HomeActivity.class);
                            }
                            setResult(301, intent);
                            finish();
                        } else if (from_ac == 401) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(addCreditCardActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                                    ActivityTaskUtil.finishAll5();
                                }
                            });
                        }else{
                            try{
                                Intent intent = new Intent();
                                JSONObject jObj = new JSONObject();
                                try {
                                    jObj.put("callback", 2);
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The extra carries the text {"callback":2}.
                                intent.putExtra("callback",jObj.toString());
                                setResult(RESULT_OK, intent);
                            }catch (Exception e){}
                            finish();
                        }
                        // Reached for every successful branch after finish was requested; Tip
                        // posts to the UI thread, so it works from this worker thread.
                        Tip("添加成功!");
                    }else {
                        // RspMsg is the server's reason for refusing the card.
                        Tip("添加失败:"+state.RspMsg);
                    }


                }else{
                    Tip("添加失败!");
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates views after the activity is destroyed, and
        // releases the scanner.
        CodeCounter.cancel();
        if (cardScan!=null) {
            cardScan.doDestory();
        }

    }

    /**
     * Callable from worker threads, since it posts the toast through runOnUiThread; the
     * concatenation shows a null msg as "null".
     */
    void Tip(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(addCreditCardActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
