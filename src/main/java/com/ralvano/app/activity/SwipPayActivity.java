/*
 * Screen for entering a transaction amount on a number keypad and starting a card payment.
 * onCreate builds the views and creates the services, onStart fetches the pass on a worker thread
 * into the volatile passBean field and may call controller2.activation, and onResume clears the
 * amount and reloads the main card label through initdate. Taps on the pay text, the bank card row
 * and the info button each run their action inside a doPassLogin callback. BindDeviceVersion makes
 * the shared decision: a bound pass lets the pay tap hand the amount to swipService, and an
 * unbound one starts passService.doPass(null).
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.service.ScreenService;
import com.ralvano.app.service.SwipJumpService;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.view.NumberKeyView;

/**
 * 交易主界面
 */
public class SwipPayActivity extends ManagerBaseActivity implements OnClickListener {
    /**
     * Key passed to every service call. initView takes it from the intent, initdata overwrites it
     * with getLkey(), and each initdate run overwrites it again from the "save_logined_lkey"
     * preference, so the last writer decides which key later calls use.
     */
    String lkey = "";
    BaseIntentBean baseIntent = null;
    ScreenService screenService = null;
    PassService passService = null;
    ProgressService progressService = null;
    /**
     * Written by the getPassBean worker thread and read on the UI thread in BindDeviceVersion;
     * volatile makes the worker's write visible there. It stays null until that fetch ends, and a
     * fetch that returns null sets it back to null.
     */
    volatile PassBean passBean = null;
    /**
     * Static, so one value is shared by every instance; initView resets it to an empty string each
     * time the screen is built.
     */
    public static String selectedCardNum = "";
    NumberKeyView numberKeyView;
    TextView tvSkcard;
    TextView tv_title_51 ;
    TextView tv_commpay;
    LinearLayout lin_bankcard;
    ImageButton btn_info;
    RelativeLayout rl_add;
    EditText et_amount;
    SwipJumpService swipService;
    Controller controller2;
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8, iv_9, iv_0, iv_delete, iv_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        int layoutid = R.layout.layout_swip_pay;
        if (layoutid > 0) {
            setContentView(layoutid);
        }
        initView();
        initdata();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent does not rebuild the screen; only lkey and the main card label are reloaded
        // through initdate.
        initdate();
    }

    void initView() {
        selectedCardNum = "";
        numberKeyView = (NumberKeyView) findViewById(R.id.nmkv);
        tv_title_51 = (TextView) findViewById(R.id.tv_title_51);
        tv_title_51.setText(getString(R.string.app_name));
        progressService = new ProgressService(SwipPayActivity.this, "初始化界面");
        // Appending "" turns a missing extra into the text "null" instead of a null reference, so
        // the key is never null at this point.
        lkey = getIntent().getStringExtra("lkey") + "";
        android.util.Log.i("SwipPayActivity", "lkey--->" + lkey);
        tvSkcard = (TextView) findViewById(R.id.tv_bankinfo);
        lin_bankcard = (LinearLayout) findViewById(R.id.lin_bankcard);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_amount.setText("");
        numberKeyView.setEditText(et_amount);
        tv_commpay = (TextView) findViewById(R.id.tv_commonpay);
        // The pay text uses the shared passCheckListtener; BindDeviceVersion compares the clicked
        // view with tv_commpay to decide whether to pass the amount on.
        tv_commpay.setOnClickListener(passCheckListtener);
        btn_info = (ImageButton) findViewById(R.id.btn_info);
        btn_info.setVisibility(View.VISIBLE);
        btn_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        Intent intent = new Intent(SwipPayActivity.this, MineActivity.class);
                        intent.putExtra("lkey", lkey);
                        startActivity(intent);
                    }
                });

            }
        });
        lin_bankcard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        // A ksnno longer than one character opens the card list. Otherwise
                        // BindDeviceVersion gets lin_bankcard as the view, so it never sets an
                        // amount here and at most starts passService.doPass(null).
                        if (doVerfiy("3")) {
                            if (passBean.getKsnno() != null && passBean.getKsnno().length() > 1) {
                                Intent intent = new Intent(SwipPayActivity.this, cardListActivity.class);
                                intent.putExtra("lkey", lkey);
                                startActivity(intent);
                            } else {
                                BindDeviceVersion(v, passBean);
                            }
                        }
                    }
                });

            }
        });
        initKeyBoard();
        // initdata also runs from onCreate right after initView returns, so the second run
        // replaces every service and controller2 with new instances.
        initdata();
    }

    private void initdata() {
        lkey = getLkey();
        BaseIntentBean baseIntentBean = new BaseIntentBean(lkey, "", "", "0");
        passService = new PassService(this, baseIntentBean);
        swipService = new SwipJumpService(this, lkey);
        screenService = new ScreenService(this);
        Log.v("param1", "screen-->" + screenService.getScreenDp().getScreenWidth() + "--" + screenService.getScreenDp().getScreenHeight());
        controller2 = new Controller(getApplicationContext());
    }

    void initKeyBoard() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The fetch is skipped for a null or empty key; any exception thrown while starting it
            // is caught and dropped.
            if (lkey != null && !lkey.isEmpty())
            {
                getPassBean();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

  
    private void getPassBean() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread; the result is stored even when null, replacing any
                // earlier pass.
                PassBean bean = controller2.getPass(lkey);
                passBean = bean;
                // Activation needs a non-empty ksnno and both ck and cd equal to "3": ksnno "K9"
                // with ck "3" and cd "3" activates, cd "2" skips. A one-character ksnno activates
                // here yet counts as unbound in BindDeviceVersion, which needs more than one
                // character.
                if (bean != null && bean.getKsnno() != null && !bean.getKsnno().isEmpty() && "3".equals(bean.getCk()) && "3".equals(bean.getCd())) {
                    controller2.activation(lkey, bean.getKsnno());
                }
            }
        }.start();
    }

    OnClickListener passCheckListtener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            doPassLogin(new onGetPassListener() {//获取Pass信息
                @Override
                public void onGetPass(PassBean passBean) {
                    String amount = et_amount.getText().toString();
                    // Only empty text and the exact text "0" are refused with a toast; any other
                    // text, such as "0.00", reaches the pass check below.
                    if (Controller.isEmpty(amount)) {
                        Tip("请输入交易金额!");
                    } else if (amount.equals("0")) {
                        Tip("请输入有效金额!");
                    } else {
                        // This check uses the PassBean passed to the callback, which
                        // BindDeviceVersion uses while the field filled by getPassBean is null.
                        if (passBean != null && passBean.getKsnno() != null && passBean.getCk() != null && passBean.getCd() != null) {
                            BindDeviceVersion(v, passBean);
                        }
                    }
                }
            });
        }
    };

    void BindDeviceVersion(View v, PassBean fetched) {
        // The device counts as bound only when ksnno is longer than one character and ck and cd
        // are both "3". Otherwise passService.doPass(null) is started. When bound, the amount is
        // handed to swipService only for a tap on tv_commpay. This method reads the passBean
        // field, or the callback's pass while getPassBean has not filled it.
        PassBean bean = passBean != null ? passBean : fetched;
        if (bean.getKsnno() != null && bean.getKsnno().length() > 1 && bean.getCk().equals("3") && bean.getCd().equals("3")) {
            if (v == tv_commpay) {
                String amount = et_amount.getText().toString();
                swipService.setAmount(amount);
            }
        } else {
            if (passService != null) {
                passService.doPass(null);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Posts the toast through runOnUiThread so worker threads can call it; "" + msg shows a null
     * message as "null".
     */
    void Tip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last card marked main that initdate found; a later load that finds none leaves it unchanged.
     */
    CardBean.DataBean mainCardbean = null;

    void setMainCardInfo(final CardBean.DataBean mainCardbean) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mainCardbean != null) {
                    // Shows the card name and the last four digits of cardno; for cardno
                    // "12345678" the label ends with "(尾号5678)". cardno must have at least four
                    // characters or substring throws.
                    tvSkcard.setText(mainCardbean.getCardname() + "(尾号" + mainCardbean.getCardno().substring(mainCardbean.getCardno().length() - 4, mainCardbean.getCardno().length()) + ")");
                } else {
                    tvSkcard.setText("还未绑定主卡>");
                }
            }
        });

    }

    /**
     * Loads the card list on a worker thread and shows the main card in tvSkcard. The scan posts
     * setMainCardInfo(null) for each card before the first one whose main flag is "1", then posts
     * that card and stops; with flags "0","1","0" the label first gets the unbound text, then card
     * 1. With no main card, or an empty or null list, it ends on the unbound text.
     */
    void initdate() {
        new Thread() {
            @Override
            public void run() {
                progressService.showProgressDialog();
                lkey = PreferenceUtil.getSharedPreference(SwipPayActivity.this, "save_logined_lkey");
                CardBean card = controller.getCardInfo(SwipPayActivity.this, lkey, "card");
                // The dialog is dismissed before the result is checked, so it closes for a found
                // card and an empty result alike.
                progressService.disProgressDialog();
                if (card != null && card.getData() != null && card.getData().size() > 0) {
                    for (int i = 0; i < card.getData().size(); i++) {
                        CardBean.DataBean da = card.getData().get(i);
                        if (da.getMain().equals("1")) {
                            mainCardbean = da;
                            setMainCardInfo(mainCardbean);
                            break;
                        } else {
                            setMainCardInfo(null);
                        }
                    }
                } else {
                    setMainCardInfo(null);
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the amount each time the screen returns to the front, then reloads the main card.
        et_amount.setText("");
        initdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
