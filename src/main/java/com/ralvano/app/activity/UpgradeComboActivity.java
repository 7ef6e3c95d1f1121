/*
 * Plan upgrade screen: shows the user's pass image, level and quota, lists purchasable plans and
 * pays for the selected one through the Alipay SDK. onCreate injects the views, then initView
 * fetches the pass and wires listeners, and initdata loads the plan list; worker threads make the
 * network calls and runOnUiThread applies their results. The pay button asks controller.rech for
 * an order string, and payZhifubao runs PayTask.payV2 on another thread and posts the result map
 * to mHandler. pos is the selection shared by the list, the pay button and the success handler,
 * which opens BuySuccessActivity with that plan and finishes.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.UpgradleAdapter;
import com.ralvano.app.bean.AuthResult;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.PayBean;
import com.ralvano.app.bean.PayResult;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.commonUtil;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UpgradeComboActivity extends ManagerBaseActivity {


    /**
     * These fields are filled by ButterKnife.inject in onCreate, so they are null until then.
     */
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;
    @InjectView(R.id.tv_wgm)
    TextView tv_wgm;
    @InjectView(R.id.lin_ygm)
    LinearLayout lin_ygm;
    @InjectView(R.id.tv_quota)
    TextView tv_quota;
    @InjectView(R.id.goToPay)
    TextView goToPay;
    @InjectView(R.id.payAmount)
    TextView payAmount;
    @InjectView(R.id.tv_quota_detail)
    TextView tv_quota_detail;
    @InjectView(R.id.listView)
    ListView mListView;
    @InjectView(R.id.img)
    ImageView mImg;

    private UpgradleAdapter adapter;
    private List<Gradle> gradles;
    /**
     * Starts as an empty PassBean so the quota detail tap has an object before the fetch returns;
     * initView then replaces it with the result of controller.getPass.
     */
    private PassBean passBean = new PassBean();
    /**
     * Index of the selected plan in gradles; 0 preselects the first plan when the list loads, and
     * list taps change it.
     */
    private int pos = 0;

    ProgressService mService;
    /**
     * Values of Message.what telling mHandler which SDK result a message carries.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Built during activity construction on the main thread, so this Handler runs handleMessage
     * there, where it can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UpgradeComboActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(UpgradeComboActivity.this, BuySuccessActivity.class);
                        Bundle  mBundle = new Bundle();
                        // The plan at pos is cast to Serializable to go in the bundle, so Gradle
                        // must implement Serializable.
                        mBundle.putSerializable("gradle", (Serializable) gradles.get(pos));
                        intent.putExtras(mBundle);

                        startActivity(intent);
                        // Finishing removes this screen, so going back from the success screen
                        // skips it.
                        finish();

                    } else {
                        Toast.makeText(UpgradeComboActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        Toast.makeText(UpgradeComboActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(UpgradeComboActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_upgrade);
        // Must run before initView and initdata, which use the injected views.
        ButterKnife.inject(this);
        initView();
        initdata();
    }

    public void initView() {
        mService = new ProgressService(this, "");
        // The dialog opened here is closed by initdata's UI step after the plans load, not after
        // the pass fetch.
        mService.showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                passBean = controller.getPass(getLkey());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The image is loaded only for a non-empty URL.
                        if (!TextUtils.isEmpty(passBean.getImageUrl())) {
                            Picasso.with(UpgradeComboActivity.this).load("" + passBean.getImageUrl()).into(mImg);
                        }
                        // Level 0 shows tv_wgm and hides the quota row; any other level shows the
                        // row with the quota formatted through mine_sj2.
                        if (passBean.getLevel() == 0) {
                            lin_ygm.setVisibility(View.GONE);
                            tv_wgm.setVisibility(View.VISIBLE);
                        } else {
                            lin_ygm.setVisibility(View.VISIBLE);
                            tv_wgm.setVisibility(View.GONE);
                            tv_quota.setText(getString(R.string.mine_sj2,passBean.getQuota()));

                        }
                    }
                });

            }
        }).start();

        btnBack.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("说明");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonUtil.jumpToKbWeb(UpgradeComboActivity.this, Common.URL_TAOCAN);
            }
        });
        mTvTitle51.setText("升级套餐");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Keeps a single selection: every plan is cleared, the tapped one is marked, the
                // list redraws, and pos and the price label follow it. Tapping position 2 of three
                // plans leaves only plan 2 selected, sets pos to 2 and shows its price followed by
                // "元".
                for (Gradle gradle : gradles) {
                    gradle.setSelect(false);
                }
                Gradle gradle = gradles.get(position);
                gradle.setSelect(true);
                adapter.notifyDataSetChanged();
                pos = position;
                payAmount.setText(gradle.getPrice() + "元");
            }
        });


        //去支付
        goToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rech runs on a worker thread with the selected plan's id. Error "0" hands the
                // returned data to payZhifubao as the order string, another error shows the
                // server's message, and a null result shows "获取数据失败".
                if (pos > -1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayBean payBean = controller.rech(getLkey(), gradles.get(pos).getId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (payBean != null) {
                                        if (payBean.getError().equals("0")) {
                                            payZhifubao(payBean.getData());
                                        } else {
                                            Tip(payBean.getMsg());
                                        }
                                    } else {
                                        Tip("获取数据失败");
                                    }
                                }
                            });

                        }
                    }).start();
                }
            }
        });

        tv_quota_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //调转到额度明细界面
                Intent intent1 = new Intent(UpgradeComboActivity.this, QuotaDetailActivity.class);
                // Reads the pass at tap time, so a tap before the fetch finishes passes the empty
                // starting bean's quota.
                intent1.putExtra("qu",passBean.getQuota());
                startActivity(intent1);

            }
        });
    }

    public void initdata() {
        adapter = new UpgradleAdapter(this);
        mListView.setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Assigned on the worker thread and read in the UI step; preselecting
                // gradles.get(pos) needs a non-empty list.
                gradles = controller.getAllocation(getLkey());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(gradles);
                        gradles.get(pos).setSelect(true);
                        adapter.notifyDataSetChanged();
                        payAmount.setText(gradles.get(pos).getPrice() + "元");
                        if (mService != null) {
                            mService.disProgressDialog();
                        }
                    }
                });


            }
        }).start();
    }

    /**
     * Butter Knife wires these three ids to this method; only btn_back acts, closing the screen,
     * while btn_info and any other id fall to default.
     */
    @OnClick({R.id.btn_back, R.id.tv_quota_detail, R.id.btn_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Posts the toast through runOnUiThread, so the worker threads in the pay flow can call it; a
     * null message shows as "null".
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
     * 支付宝支付
     */
    public void payZhifubao(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UpgradeComboActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Logs the raw result map under the "msp" tag.
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
