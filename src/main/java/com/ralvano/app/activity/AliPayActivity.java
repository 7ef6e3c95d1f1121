/*
 * Shows a payment QR code for an amount passed in the launching Intent, and lets the user save the
 * code and switch to the matching payment app. onCreate binds the views, then initView reads the
 * Intent extras (type, isM, amounts, lkey) into fields. initData then uses those fields on a
 * background thread to fetch a QrBean from Controller. On success the image URL is loaded into
 * ivQr on the UI thread and, unless isM is 1, the bean's url goes to Swip2Activity.api. Tapping
 * tvQrpay saves the shown image once PermissionUtil reports a grant, then opens the app picked by
 * type.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.QrBean;
import com.ralvano.app.service.AppUtil;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

public class AliPayActivity extends ManagerBaseActivity implements View.OnClickListener{
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;

    @InjectView(R.id.lin_1)
    LinearLayout lin1;
    @InjectView(R.id.tv_realmoney)
    TextView tvRealmoney;

    @InjectView(R.id.layout_activity_ali_pay)
    RelativeLayout layoutActivityAliPay;
    @InjectView(R.id.tv_amounttip)
    TextView tvAmounttip;
    @InjectView(R.id.iv_qr)
    ImageView ivQr;
    @InjectView(R.id.tv_qrpay)
    TextView tvQrpay;
    @InjectView(R.id.rl_pay)
    RelativeLayout rlPay;
    @InjectView(R.id.wechatText)
    TextView wechatText;


    ProgressService progressService = null;
    Controller controller = null;
    /**
     * Written by the background thread in initData, which reads it there and passes it on to
     * setDataToView.
     */
    QrBean response = null;


    /**
     * Raw amount strings from the Intent. enterMonkey (transamount) is sent with the QR request,
     * while realMonkey (factamount) is only formatted for display.
     */
    private String enterMonkey;
    private String realMonkey;


    /**
     * Stays 0 when no isM extra is sent. When the extra is present its value is used, with 1 as
     * the fallback. Only the value 1 stops the showQr call in initData.
     */
    private int isM = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_ali_pay);
        // Must run after setContentView and before initView, because initView uses the injected
        // fields.
        ButterKnife.inject(this);
        initView();
        initData();
    }


    void initView() {
        btnBack.setVisibility(View.VISIBLE);
        progressService = new ProgressService(this,"初始化数据");
        controller = new Controller();



        // The "type" extra picks the screen: "alipay" selects one title, and any other value
        // selects the other title plus the wechatText label. The same test is repeated in initData
        // and qrPay.
        if(getIntent().getStringExtra("type").equals("alipay")){
            tvTitle51.setText("支付宝支付");
        }else{
            tvTitle51.setText("微信支付");
            wechatText.setText("微信");
        }
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra("isM")){
                isM = intent.getIntExtra("isM", 1);
            }
        }
        btnBack.setOnClickListener(this);
        tvQrpay.setOnClickListener(this);
        if(getIntent() != null){
              realMonkey=   getIntent().getStringExtra("factamount");
              enterMonkey=  getIntent().getStringExtra("transamount");

            // Rounds the displayed amount to at most two decimals with locale grouping. For
            // example, a factamount of 1234.567 shows as 1,234.57 under an English locale.
            NumberFormat ddf1 = NumberFormat.getNumberInstance() ;
            ddf1.setMaximumFractionDigits(2);
           String s= ddf1.format(Double.valueOf(realMonkey));
            tvRealmoney.setText(s);

            lkey = getIntent().getStringExtra("lkey");
        }
    }

    void initData() {
        // The Controller requests run off the UI thread. Any view change from here goes through
        // runOnUiThread, by way of Tip or setDataToView.
        new Thread() {
            @Override
            public void run() {
                progressService.showProgressDialog();
                if(getIntent().getStringExtra("type").equals("alipay")){
                    response = controller.getQrCodeImage(getLkey(), enterMonkey);
                }else{
                    response = controller.getQrCodeImageWeChat(getLkey(),enterMonkey);
                }
                progressService.disProgressDialog();

                if (response != null) {
                    // 返回信息不正确
                    if (!"0".equals(response.getError())) {
                        // 异常信息提示
                        Tip(response.getMsg());
                    } else {
                        if (response.getImageUrl() != null) {
                            setDataToView(response);
                        }
                        if (Swip2Activity.api != null && isM != 1) {
                            Swip2Activity.api.showQr(response.getUrl());
                        }
                    }
                }
            }
        }.start();
    }


    void setDataToView(final  QrBean response){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with an empty string hands the URL to Picasso as a String, and
                // Picasso loads it into ivQr asynchronously.
                Picasso.with(AliPayActivity.this).load(""+response.getImageUrl()).into(ivQr);
            }
        });
    }



    void qrPay(){
        // The listener is set before writeContactsTask, so the grant callback is in place when the
        // task runs. onFalied is empty, so a denial does nothing.
        permissionUtil.setListener(new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                String savePath = AppUtil.getPicPath(AliPayActivity.this);
                // The image is saved from ivQr, so the file holds whatever the view is displaying
                // at this moment.
                AppUtil.saveCurrentImage(AliPayActivity.this, ivQr, savePath, AppUtil.CODE_IMG_NAME);
                if(getIntent().getStringExtra("type").equals("alipay")){
                    DialogToast.showToastShort(AliPayActivity.this, "保存成功，请进入支付宝完成支付");
                    // The other app is opened 1000 ms later, after the toast has been shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.openAppByPackage(AliPayActivity.this, "com.eg.android.AlipayGphone", "支付宝");
                        }
                    }, 1000);
                }else{
                    DialogToast.showToastShort(AliPayActivity.this, "保存成功，请进入微信完成支付");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.openAppByPackage(AliPayActivity.this, "com.tencent.mm", "微信");
                        }
                    }, 1000);
                }

            }
            @Override
            public void onFalied() {

            };
        });
        permissionUtil.writeContactsTask();
    }



    @Override
    public void onClick(View v) {
        // The button exit also calls finishAll5, whereas the back key closes SwipActivity instead.
        // The two ways out end different sets of screens.
        if(v==btnBack){
            finish();
            ActivityTaskUtil.finishAll5();
        }
        if(v==tvQrpay){
            qrPay();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK )
        {
            finish();
            ActivityTaskUtil.finishParticularActivity(SwipActivity.class);
            // Returning false after finish skips the default back handling in super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    void Tip(final  String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with an empty string turns a null message into the text "null".
                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
