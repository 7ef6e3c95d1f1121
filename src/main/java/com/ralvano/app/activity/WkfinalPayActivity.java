/*
 * Confirms a card payment: it shows the amount, the computed final amount, the phone and the
 * credit card passed in the launching Intent, loads the user's main card in the background,
 * requests an SMS verification code, then submits the payment and opens a success screen. Each
 * network call runs on its own plain Thread, and results reach the views only through
 * runOnUiThread, in Tip, setMainCardInfo and the success branches. The code request stores tranxSN
 * and wkPay sends it, so the expected order is code first, then pay. Both requests rebuild
 * finalExpate from the expiry field, and mainCardbean, filled by initData, is read when the
 * payment succeeds.
 */
package com.ralvano.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.MsgBean;
import com.ralvano.app.bean.WkYzm;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.CodeCounter;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the click listener for the back, info, get-code and confirm views, and
 * onClick tells them apart by reference.
 */
public class WkfinalPayActivity extends ManagerBaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.btn_info)
    ImageView tvRight;
    @InjectView(R.id.tv_amount)
    TextView tvAmount;
    @InjectView(R.id.iv_bankicon)
    ImageView ivBankicon;
    @InjectView(R.id.tv_bankname)
    TextView tvBankname;
    @InjectView(R.id.tv_finaamount)
    TextView tvFinaamount;
    @InjectView(R.id.ed_cvn)
    EditText edCvn;
    @InjectView(R.id.ed_expdate)
    EditText edExpdate;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.ed_code)
    EditText edCode;
    @InjectView(R.id.tv_getcode)
    TextView tvGetcode;
    @InjectView(R.id.tv_getcodeshow)
    TextView tvGetcodeshow;
    @InjectView(R.id.btn_sure)
    TextView btnSure;
    @InjectView(R.id.iv_creditbankicon)
    ImageView mIvCreditbankicon;
    @InjectView(R.id.tv_creditbankname)
    TextView mTvCreditbankname;

    Controller controller;
    private String amount;
    private String lkey;
    /**
     * The field has the same name as its class, and Java resolves a simple name to a variable
     * before a type, so every CodeCounter.xxx call below uses this instance.
     */
    CodeCounter CodeCounter = new CodeCounter(60 * 1000, 1000);
    Handler handler;
    ProgressService progressService = null;
    CardBean.DataBean mainCardbean = null;
    /**
     * Expiry in YYMM form, rewritten by each validation pass in doGetCode and wkPay just before it
     * is sent.
     */
    String finalExpate = "";
    private String mobile;

    private String creditImg = "";
    private String creditBankName = "";
    private String factMoney = "";

    private String creditHolder = "";
    private String creditHolderIdnum = "";
    private String creditNum = "";
    /**
     * Transaction serial from a successful code request; it stays empty until one succeeds and is
     * passed unchanged to the payment call.
     */
    private String tranxSN = "";

    @Override
    protected void onDestroy() {
        CodeCounter.cancel();
        super.onDestroy();
    }

    /**
     * initHandelr must come before initView, which hands handler to CodeCounter.initCounter, and
     * initView must come before initData, whose thread uses progressService and controller created
     * there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_nocard_confirm);
        ButterKnife.inject(this);
        initHandelr();
        initView();
        initData();
    }

    void initView() {
        progressService = new ProgressService(this, "初始化信息");
        CodeCounter.initCounter(tvGetcode, tvGetcodeshow, handler);
        controller = new Controller(this);
        if (getIntent() != null) {
            // transamount must be a numeric string; a missing extra becomes "null" through the
            // concatenation and Float.valueOf then throws.
            amount = "" + getIntent().getStringExtra("transamount");
            tvAmount.setText(String.format("%.2f", Float.valueOf(amount)));
            mobile = "" + getIntent().getStringExtra("wk_mobile");
            tvPhone.setText(mobile);
            // Final amount is factamount minus wk_dvalue, e.g. 100.00 - 1.80 = 98.2; both extras
            // must be present and numeric or parseDouble throws.
            Double money = Double.parseDouble(getIntent().getStringExtra("factamount")) - Double.parseDouble(getIntent().getStringExtra("wk_dvalue"));
            // factMoney uses the default-locale number format with at most two decimals, no
            // forced zeros and no grouping, so 98.2 gives "98.2" while the label below shows "98.20".
            NumberFormat ddf1 = NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(2);
            ddf1.setGroupingUsed(false);
            factMoney = ddf1.format(money);
            tvFinaamount.setText(String.format("%.2f", Float.valueOf("" + money)));
            creditHolder = "" + getIntent().getStringExtra("wk_uname");
            creditHolderIdnum = "" + getIntent().getStringExtra("wk_idno");
            creditNum = "" + getIntent().getStringExtra("wk_credit_num");

            creditImg = "" + getIntent().getStringExtra("wk_img_url");
            creditBankName = "" + getIntent().getStringExtra("wk_bank_name");

            Picasso.with(this).load(creditImg).into(mIvCreditbankicon);
            // Shows the bank name with the last four digits of the credit number, e.g. "...6789"
            // becomes "Bank(6789)"; creditNum needs at least four characters for this substring.
            mTvCreditbankname.setText(creditBankName + "(" + creditNum.substring(creditNum.length() - 4, creditNum.length()) + ")");
            // Session key passed to every controller call in this activity.
            lkey = getIntent().getStringExtra("lkey");
        }
        tvTitle51.setText("确认信息");
        tvGetcode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setImageDrawable(getResources().getDrawable(R.drawable.shlb));
        tvRight.setOnClickListener(this);
    }

    /**
     * The handler only overrides handleMessage with the default behaviour; its one use here is as
     * the handler given to CodeCounter.
     */
    void initHandelr() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Fetches the user's cards off the main thread. Each card whose main flag equals "1" is stored
     * and shown, so if several qualify, the last one in the list remains in mainCardbean.
     */
    void initData() {
        new Thread() {
            @Override
            public void run() {
                progressService.showProgressDialog();
                CardBean cardBean = controller.getCardInfo(WkfinalPayActivity.this, lkey, "card");
                progressService.disProgressDialog();
                if (cardBean != null && cardBean.getData() != null && cardBean.getData().size() > 0) {
                    for (int i = 0; i < cardBean.getData().size(); i++) {
                        if (cardBean.getData().get(i).getMain().equals("1")) {
                            mainCardbean = cardBean.getData().get(i);
                            setMainCardInfo(mainCardbean);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Called from the worker thread, so the view updates are posted to the UI thread; the label
     * uses the last four digits of the card number as above.
     */
    void setMainCardInfo(final CardBean.DataBean mainCardbean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Picasso.with(WkfinalPayActivity.this).load("" + mainCardbean.getCardimg()).into(ivBankicon);
                String cardNo = mainCardbean.getCardno();
                tvBankname.setText(mainCardbean.getCardname() + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");
            }
        });

    }


    /**
     * Checks are done in order, and the first failure shows a toast and stops: the CVN must be
     * exactly 3 characters, and the expiry must be 4 characters in MMYY form with month 01–12 and
     * year between the current two-digit year and ten years later.
     */
    void doGetCode(final String str_phone) {
        final String cvn2 = "" + edCvn.getText().toString();
        final String expdate = "" + edExpdate.getText().toString();

        if (controller.isEmpty(cvn2) || cvn2.length() != 3) {
            Tip("请正确输入卡背面末三位!");
        } else if (controller.isEmpty(expdate)) {
            Tip("请输入有效期");
        } else if (expdate.length() != 4) {
            Tip("请输入有效有效期!");
        } else {
            String month = expdate.substring(0, 2);
            String year = expdate.substring(edExpdate.length() - 2, expdate.length());
            // input is MMYY, sent as YYMM
            finalExpate = year + month;
            // Gives the current year as two digits, so the range check compares two-digit years.
            SimpleDateFormat df = new SimpleDateFormat("yy");
            int curyy = Integer.parseInt(df.format(new Date()));
            // Non-digit characters in the expiry make parseInt throw a NumberFormatException.
            if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0 || Integer.parseInt(year) < curyy || Integer.parseInt(year) > (curyy + 10)) {
                Tip("请输入有效有效期!");
            } else if (Controller.checkNetworkAvailable(this)) {
                new Thread() {
                    @Override
                    public void run() {
                        progressService.showProgressDialog("正在获取验证码，请稍后");
                        // An error value of "0" in the response means the code was sent; any other
                        // value shows the server's message.
                        WkYzm wkBean = controller.getWkYzm(lkey, mobile, creditHolder, creditHolderIdnum, creditNum, cvn2, finalExpate, amount);
                        progressService.disProgressDialog();
                        if (wkBean == null) {
                            Tip("获取验证码失败");
                        } else if (wkBean != null && wkBean.getError().equals("0")) {
                            Tip("获取验证码成功!");
                            tranxSN = "" + wkBean.getTranxSN();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter is started on the UI thread because it drives
                                    // the get-code views.
                                    CodeCounter.startCounter();
                                    CodeCounter.start();
                                }
                            });
                        } else if (wkBean != null) {
                            Tip("" + wkBean.getMsg());
                        }
                    }
                }.start();
            } else {
                Tip("请检查网络!");
            }
        }
    }

    /**
     * Uses the same CVN and expiry checks as doGetCode, and also requires a non-empty verification
     * code before it submits.
     */
    void wkPay() {
        final String code = "" + edCode.getText().toString();
        final String cvn2 = "" + edCvn.getText().toString();
        final String expdate = "" + edExpdate.getText().toString();

        if (controller.isEmpty(cvn2) || cvn2.length() != 3) {
            Tip("请正确输入卡背面末三位!");
        } else if (controller.isEmpty(expdate)) {
            Tip("请输入有效期");
        } else if (expdate.length() != 4) {
            Tip("请输入有效的有效期!");
        } else {
            String month = expdate.substring(0, 2);
            String year = expdate.substring(edExpdate.length() - 2, expdate.length());
            finalExpate = year + month;
            SimpleDateFormat df = new SimpleDateFormat("yy");
            int curyy = Integer.parseInt(df.format(new Date()));
            if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0 || Integer.parseInt(year) < curyy || Integer.parseInt(year) > (curyy + 10)) {
                Tip("请输入有效的有效期!");
            } else if (controller.isEmpty(code)) {
                Tip("请输入验证码!");
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        progressService.showProgressDialog("正在交易，请稍后");
                        BaseInfoBean response = controller.WkPay(lkey, code, mobile, creditHolder, creditHolderIdnum, creditNum, cvn2, finalExpate, tranxSN);
                        progressService.disProgressDialog();
                        // An error value of "0" means the payment succeeded; on failure the server
                        // message is shown, or a generic toast when there is no response.
                        if (response != null && response.error.equals("0")) {
                            Tip("交易成功!");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The receipt carries the entered amount, the formatted final
                                    // amount, the debit card's last four digits and name only when
                                    // a main card was loaded, and the full credit card number.
                                    MsgBean msgBean = new MsgBean();
                                    msgBean.setTransAmount(amount);
                                    msgBean.setDzje(factMoney);
                                    if (mainCardbean != null) {
                                        msgBean.setDebitAcctNo(mainCardbean.getCardno().substring(mainCardbean.getCardno().length() - 4, mainCardbean.getCardno().length()));
                                        msgBean.setDebitBankName(mainCardbean.getCardname());
                                    }
                                    msgBean.setCardName(creditBankName);
                                    msgBean.setCardNo(creditNum);

                                    Intent intent = new Intent(WkfinalPayActivity.this, SuccessPosActivity.class);
                                    intent.putExtra("msgBean", msgBean);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    // Finishing here means Back from the success screen does not
                                    // return to this form.
                                    finish();
                                }
                            });
                        } else if (response != null) {
                            Tip("" + response.msg);
                        } else {
                            Tip("交易失败");
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-ifs, but each view matches at most one branch.
        if (v == btnBack) {
            finish();
        }
        if (v == tvGetcode) {
            String phone = "" + tvPhone.getText().toString();
            doGetCode(phone);
        }
        if (v == btnSure) {
            wkPay();
        }
        if (v == tvRight) {
            // Builds a fresh tip dialog on each tap of the info icon; its cancel image dismisses
            // it.
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_wktip, null);
            final Dialog tipDialog = new Dialog(this, R.style.processDialog);
            tipDialog.setContentView(dialogView);
            ImageView iv_cancle = (ImageView) dialogView.findViewById(R.id.tip_cancle);
            iv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            Window window = tipDialog.getWindow();
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.setWindowAnimations(R.style.dialog_in_and_out);
            tipDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on Back and still passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退回键
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the toast to the UI thread so worker threads can call it, and uses the application
     * context so the toast does not depend on this activity.
     */
    void Tip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
