/*
 * Shows the result screen after a card payment, driven by the msgBean, rate and type extras. In
 * type 1 it shows the total and a net amount that comes in the bean, and hides the slip and detail
 * sections. In any other type with a rate it works out the net amount from the rate, fills a
 * sales-slip layout and loads quota data on a background thread to fill the detail lines. Type 0
 * also captures the slip as a JPEG in internal storage and uploads it against the order number.
 * The header methods set bigDecimal_all, which the later rate-difference maths needs. The
 * sign-orders button can only use the screenshot path once the capture has set it.
 */
package com.ralvano.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.HttpPostFile;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.MsgBean;
import com.ralvano.app.bean.Rate;
import com.ralvano.app.listener.ObjectResonseListener;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestFactory;
import com.ralvano.app.view.ReboundScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SuccessPosActivity extends ManagerBaseActivity {
    /**
     * Used as the Volley request tag, so pending uploads from this screen can be cancelled by tag.
     */
    private static String TAG = SuccessPosActivity.class.getName();
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tv_title;
    @InjectView(R.id.tv_right)
    TextView tv_right;

    @InjectView(R.id.tv_all_money)
    TextView tv_all_money;
    @InjectView(R.id.tv_getmoney)
    TextView tv_getmoney;
    @InjectView(R.id.tv_jycard)
    TextView tv_jycard;
    @InjectView(R.id.tv_getmoneycard)
    TextView tv_getmoneycard;
    @InjectView(R.id.tv_sign_orders)
    TextView tv_sign_orders;
    @InjectView(R.id.tv_detail1)
    TextView tv_detail1;
    @InjectView(R.id.tv_detail2)
    TextView tv_detail2;
    @InjectView(R.id.tv_detail3)
    TextView tv_detail3;
    @InjectView(R.id.lin_buy)
    LinearLayout lin_buy;
    @InjectView(R.id.lin_other)
    LinearLayout lin_other;
    @InjectView(R.id.lin_qgd)
    LinearLayout lin_qgd;
    @InjectView(R.id.tv_buy)
    TextView tv_buy;
    @InjectView(R.id.tellNum)
    TextView tellNum;
    @InjectView(R.id.posSuccess)
    TextView mPosSuccess;
    @InjectView(R.id.wukaSuccess)
    LinearLayout mWukaSuccess;
    /**
     * These slip views are not injected. initdata looks them up only in the rate branch, so they
     * stay null in type 1 or when no rate extra is passed.
     */
    TextView merchantId;
    TextView merchantName;
    TextView termId;
    TextView cardName;
    TextView acqBank;

    TextView cardNo;
    TextView transTime;
    TextView transType;
    TextView ReferNO;
    TextView acqCode;
    TextView expDate;
    TextView batchNo;
    TextView termSN;
    TextView authNo;
    TextView transAmt;

    ReboundScrollView scrollview;
    ImageView iv_qm;

    private MsgBean msgBean;
    /**
     * Stays 0 when the intent carries no "type" extra, so the screenshot-and-upload path is the
     * default.
     */
    private int type = 0;
    TextView tvTitle;
    TextView btnRight;

    /**
     * Starts as an empty string, which keeps the sign-orders click a no-op until the delayed
     * capture writes a file path here.
     */
    String updatePath = "";
    ProgressService mService = null;
    /**
     * Total amount at scale 2. headdata or headdata1 sets it, and getpassBean's UI callback
     * multiplies rate differences by it.
     */
    BigDecimal bigDecimal_all;
    Rate rate;
    Handler handler;
    HttpPostFile httpPostFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_success);
        // Must run before initview, because the click listeners below are attached to the injected
        // fields.
        ButterKnife.inject(this);
        addActivity(this);
        httpPostFile = new HttpPostFile(getApplicationContext());
        initview();
        initHandler();
        // initview has to run first: initdata can call mService.showProgressDialog, and mService
        // is created in initview.
        initdata();
    }


    private void initview() {
        mService = new ProgressService(SuccessPosActivity.this, "上传签单");
        tv_title.setText("交易成功");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the back button and the right text end this screen the same way, after
                // ActivityTaskUtil.finishAll5 runs.
                ActivityTaskUtil.finishAll5();
                SuccessPosActivity.this.finish();

            }
        });
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityTaskUtil.finishAll5();
                SuccessPosActivity.this.finish();

            }
        });
        tv_sign_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening SignPicture before the background capture has saved the
                // slip image.
                if (!updatePath.isEmpty()) {
                    Intent intent = new Intent(SuccessPosActivity.this, SignPicture.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", updatePath);
                    startActivity(intent);
                }
            }
        });

        tellNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telcall("4000000000");
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessPosActivity.this, UpgradeComboActivity.class);
                Bundle bundle = new Bundle();
                // The bundle is empty, so UpgradeComboActivity gets no data from this screen.
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Assumes every message carries a String (or null) in obj. A different object type
                // would throw ClassCastException on this cast.
                String info = (String) msg.obj;
                Log.v("param", info + "");
            }
        };

    }

    private void telcall(String tel) {
        //用intent启动拨号界面
        Uri uri = Uri.parse("tel:" + tel);
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("msgBean")) {
                msgBean = (MsgBean) intent.getSerializableExtra("msgBean");
            }
            if (intent.hasExtra("rate")) {
                rate = (Rate) intent.getSerializableExtra("rate");
            }
            if (intent.hasExtra("type")) {
                type = intent.getIntExtra("type", 0);
            }
        }
        // Without a msgBean nothing past the injected defaults is filled in, and no progress
        // dialog is shown.
        if (msgBean != null) {
            if (type == 1) {
                headdata();
                lin_qgd.setVisibility(View.INVISIBLE);
                lin_other.setVisibility(View.INVISIBLE);
            } else {
                // In non-1 types a missing rate skips everything below, including the slip, the
                // upload and the quota lookup.
                if (rate != null) {
                    // Must come before getpassBean, because it sets the bigDecimal_all that the
                    // quota callback multiplies.
                    headdata1();
                    mService.showProgressDialog();
                    scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
                    tvTitle = (TextView) findViewById(R.id.tvTitle);
                    tvTitle.setText("签购单");
                    btnRight = (TextView) findViewById(R.id.btnRight);
                    btnRight.setText("电子签购单");

                    merchantId = (TextView) findViewById(R.id.merchantId);
                    merchantName = (TextView) findViewById(R.id.merchantName);
                    termId = (TextView) findViewById(R.id.termId);
                    cardName = (TextView) findViewById(R.id.cardName);
                    acqBank = (TextView) findViewById(R.id.acqBank);
                    iv_qm = (ImageView) findViewById(R.id.iv_qm);

                    cardNo = (TextView) findViewById(R.id.cardNo);
                    transTime = (TextView) findViewById(R.id.transTime);
                    transType = (TextView) findViewById(R.id.transType);
                    ReferNO = (TextView) findViewById(R.id.ReferNO);
                    acqCode = (TextView) findViewById(R.id.acqCode);
                    expDate = (TextView) findViewById(R.id.expDate);
                    batchNo = (TextView) findViewById(R.id.batchNo);
                    termSN = (TextView) findViewById(R.id.termSN);
                    authNo = (TextView) findViewById(R.id.authNo);
                    transAmt = (TextView) findViewById(R.id.transAmt);
                    // Runs only after all the findViewById calls above, because it writes into
                    // those views.
                    initData();

                    if (type == 0) {
                        //后台上传
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The one-second delay gives the slip views time to lay out,
                                    // so the children have real heights when the scroll view is
                                    // drawn into a bitmap.
                                    Thread.sleep(1000);
                                    runOnUiThread(new Runnable() {
                                        // 截屏需在UI线程执行
                                        @Override
                                        public void run() {
                                            Bitmap mer = getBitmapByView(scrollview);
                                            updatePath = saveBimap(mer);
                                            UploadImage();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    // Starts right after the capture thread, so the quota lookup and the
                    // screenshot run at the same time. The progress dialog shown above is
                    // dismissed only by this lookup's callback.
                    getpassBean();
                }
            }
        }
    }

    private void UploadImage() {
        UpdateHeadTask(updatePath);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to a timestamped file and returns that path. If the
     * file cannot be opened, the exception is printed and the path is still returned.
     */
    private String saveBimap(Bitmap bitmap) {
        String filename = null;
        FileOutputStream fileStream = null;
        try {
            filename = getFileName();
            fileStream = new FileOutputStream(filename);
            // This is a local file name, not a URL.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.flush();
                    fileStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return filename;
    }

    /**
     * 签购单信息初始化
     */
    public void initData() {
        merchantId.setText(msgBean.getMemberNo());
        merchantName.setText(msgBean.getMenberName());
        termId.setText(msgBean.getTermId());
        cardName.setText(msgBean.getCardName());
        acqBank.setText(msgBean.getAcBank());
        StringBuilder sb = new StringBuilder();
        sb.append(msgBean.getCardNo());
        // Masks the card number by keeping the first six and the last four characters. For
        // example, 1234567890123456 becomes 123456**** ****3456. The number needs at least 10
        // characters, or replace throws.
        sb.replace(6, sb.length() - 4, "**** ****");
        cardNo.setText(sb.toString());
        transTime.setText(msgBean.getTransTime());
        transType.setText(msgBean.getTransType());
        ReferNO.setText(msgBean.getReferNO());
        acqCode.setText(msgBean.getAcqCode());
        expDate.setText(msgBean.getExpDate());
        batchNo.setText(msgBean.getBatchNo());
        termSN.setText(msgBean.getTermSN());
        authNo.setText(msgBean.getAuthNo());
        String s = msgBean.getTransAmount();
        // Normalises the amount to two decimal places by truncating, not rounding. For example,
        // "12.5" becomes RMB12.50, "12.345" becomes RMB12.34 and "12" becomes RMB12.00.
        if (s != null && s.length() > 0) {
            try {
                if (s.contains(".")) {
                    String idstr = s.substring(s.indexOf(".") + 1, s.length());//小数部分
                    if (idstr.length() == 1) {
                        s = s + "0";
                    } else {
                        s = s.substring(0, s.indexOf(".") + 3);
                    }

                    transAmt.setText("RMB" + s);
                } else {
                    transAmt.setText("RMB" + s + ".00");
                }
            } catch (Exception e) {
            }
        }
        // Shows the signature image only when a "sign_path" extra was passed. The image is decoded
        // straight from that file path.
        if (getIntent().hasExtra("sign_path")) {
            String sign_path = getIntent().getStringExtra("sign_path");
            Bitmap bitmap = BitmapFactory.decodeFile(sign_path);
            iv_qm.setImageBitmap(bitmap);

        }
    }

    private void headdata1() {
        mWukaSuccess.setVisibility(View.INVISIBLE);
        mPosSuccess.setVisibility(View.VISIBLE);
        // setScale(2) with no rounding mode throws ArithmeticException if the amount has more than
        // two decimal places. getTransAmount must also be numeric and non-null.
        bigDecimal_all = new BigDecimal(msgBean.getTransAmount()).setScale(2);//交易总金额
        // The fee is total × current_rate × 0.01, so the rate is a percentage. For example,
        // 1000.00 at rate "0.6" gives a fee of 6.000.
        BigDecimal kv_big = bigDecimal_all.multiply(new BigDecimal(rate.getCurrent_rate())).multiply(new BigDecimal("0.01"));//到账手续费
        //到账金额
        BigDecimal dz_big = bigDecimal_all.subtract(kv_big).setScale(2, BigDecimal.ROUND_HALF_UP);
        tv_all_money.setText(getString(R.string.mine_sj16, bigDecimal_all));
        tv_getmoney.setText(getString(R.string.mine_sj16, dz_big));
        // Shows the card name followed by the last four characters of the card number. Both the
        // card number and the debit account number must have at least four characters.
        tv_jycard.setText(msgBean.getCardName() + "(" + msgBean.getCardNo().substring(msgBean.getCardNo().length() - 4, msgBean.getCardNo().length()) + ")");
        tv_getmoneycard.setText(msgBean.getDebitBankName() + "(" + msgBean.getDebitAcctNo().substring(msgBean.getDebitAcctNo().length() - 4, msgBean.getDebitAcctNo().length()) + ")");
    }

    private void headdata() {
        mWukaSuccess.setVisibility(View.VISIBLE);
        mPosSuccess.setVisibility(View.INVISIBLE);
        bigDecimal_all = new BigDecimal(msgBean.getTransAmount()).setScale(2);//交易总金额
        tv_all_money.setText(getString(R.string.mine_sj16, bigDecimal_all));
        // Unlike headdata1, the net amount here comes ready-made from getDzje, and no rate is
        // involved.
        tv_getmoney.setText(getString(R.string.mine_sj16, new BigDecimal(msgBean.getDzje()).setScale(2)));
        tv_jycard.setText(msgBean.getCardName() + "(" + msgBean.getCardNo().substring(msgBean.getCardNo().length() - 4, msgBean.getCardNo().length()) + ")");
        // The settlement account line is filled only when an account number is present. Otherwise
        // the view keeps its layout text.
        if (msgBean.getDebitAcctNo() != null) {
            tv_getmoneycard.setText(msgBean.getDebitBankName() + "(" + msgBean.getDebitAcctNo().substring(msgBean.getDebitAcctNo().length() - 4, msgBean.getDebitAcctNo().length()) + ")");
        }
    }

    private void UpdateHeadTask(String path) {
        File avatarFile = new File(path);
        if (avatarFile != null && avatarFile.exists()) {
            Map<String, String> params = new HashMap<String, String>();
            Type cType = new TypeReference<BaseModule>() {
            }.getType();
            // Sends a multipart POST to the B2CPay/SignImg path, with the file as the "image"
            // part, the intent's "orderno" extra alongside it and an empty params map.
            Request mRequest = RequestFactory.instance().getMultiPartRequest(Common.URL_HTTP_51SKB + "B2CPay/SignImg", params, "image",
                    getIntent().getStringExtra("orderno"), avatarFile, new ObjectResonseListener<BaseModule>(cType) {
                        @Override
                        public void onReceiveResponseModel(BaseModule t) {

                            if (t != null) {
                                // An error code of "0" means the upload succeeded, and nothing is
                                // shown. Any other code toasts the server message if it is
                                // non-empty.
                                if ("0".equalsIgnoreCase(t.getError())) {
                                } else {
                                    if (!TextUtils.isEmpty(t.getMsg())) {
                                        Toast.makeText(SuccessPosActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(VolleyError error) {
                            DialogToast.showToastShort(SuccessPosActivity.this, "签购单：上传失败");
                            // A network failure toasts and then closes this screen.
                            finish();
                        }

                        @Override
                        public void onRequestFinished() {
                            super.onRequestFinished();
                            DialogToast.dismiss();
                        }
                    });

            mRequest.setTag(TAG);
            // Queued on the application-wide Volley queue. Callbacks arrive on the main thread,
            // which is why the toasts and finish can run directly.
            myDemoApplication.getInstance().mRequestQueue.add(mRequest);
        }
    }

    //截屏
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // Sums the heights of every child to get the full scrolled length, not just the visible
        // part. Each child is painted white so the RGB_565 bitmap, which has no alpha, has a solid
        // background.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();// 计算高度
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Must run on the UI thread, as the caller arranges, because it draws live views.
        scrollView.draw(canvas);
        return bitmap;
    }

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        String saveDir = getFilesDir().getAbsolutePath();
        File dir = new File(saveDir);
        // Only the last path level is created, which is enough because getFilesDir already exists.
        if (!dir.exists())
            dir.mkdir();

        // 保存的时间
        Date date = new Date();
        SimpleDateFormat dateFomat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss");
        // Names have one-second resolution, so two captures in the same second write to the same
        // file.
        String fileName = saveDir + "/" + dateFomat.format(date) + ".jpg";
        return fileName;
    }

    /**
     * 查额度信息:
     */
    private void getpassBean() {
        // 查额度
        new Thread() {
            public void run() {
                // The quota lookup runs off the main thread, and only the view updates are posted
                // back with runOnUiThread.
                passBean = controller.getPass(getLkey());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (passBean != null) {
                            // A positive level takes one of two paths, depending on whether
                            // bef_rate and current_rate are the same string.
                            if (passBean.getLevel() > 0) {
                                BigDecimal bef = new BigDecimal(rate.getBef_rate());
                                BigDecimal cur = new BigDecimal(rate.getCurrent_rate());
                                BigDecimal aft = new BigDecimal(rate.getAft_rate());
                                BigDecimal let_big = new BigDecimal("0");
                                // This compares the rate strings, not their numeric values, so
                                // "0.6" and "0.60" take the else branch.
                                if (rate.getBef_rate().equals(rate.getCurrent_rate())) {
                                    // The difference is counted only when current ≥ after. For
                                    // example, total 1000, current 0.6 and after 0.5 give 1000 ×
                                    // (−0.1 × 0.01) = −1.00, and abs shows 1.00.
                                    if (cur.compareTo(aft) > -1) {
                                        let_big = bigDecimal_all.multiply(aft.subtract(cur).multiply(new BigDecimal("0.01"))).setScale(2, RoundingMode.HALF_UP);
                                    }
                                    tv_detail1.setText(getString(R.string.mine_sj20, passBean.getQuota()));
                                    tv_detail2.setText(getString(R.string.mine_sj21, let_big.abs()));
                                    tv_detail3.setText("");
                                    lin_buy.setVisibility(View.VISIBLE);
                                } else {
                                    // The difference is counted only when before ≥ current.
                                    // Otherwise it stays 0 and shows as 0.
                                    if (bef.compareTo(cur) > -1) {
                                        let_big = bigDecimal_all.multiply(cur.subtract(bef).multiply(new BigDecimal("0.01"))).setScale(2, RoundingMode.HALF_UP);
                                    }
                                    tv_detail1.setText(getString(R.string.mine_sj11, rate.getCurrent_rate() + "%", let_big.abs()));
                                    tv_detail2.setText(getString(R.string.mine_sj17));
                                    tv_detail3.setText(getString(R.string.mine_62, passBean.getQuota()));
                                    lin_buy.setVisibility(View.GONE);
                                }
                            } else {
                                BigDecimal aft = new BigDecimal(rate.getAft_rate());
                                BigDecimal cur = new BigDecimal(rate.getCurrent_rate());
                                // For level ≤ 0 the after-minus-current difference is always
                                // computed and shown as an absolute value. For example, total
                                // 1000, after 0.6 and current 0.5 give 1.00.
                                BigDecimal let_big = bigDecimal_all.multiply(aft.subtract(cur).multiply(new BigDecimal("0.01"))).setScale(2, RoundingMode.HALF_UP);
                                tv_detail1.setText(getString(R.string.mine_sj10, rate.getAft_rate() + "%"));
                                tv_detail2.setText(getString(R.string.mine_sj12));
                                tv_detail3.setText(getString(R.string.mine_62, let_big.abs()));
                                lin_buy.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs even when passBean is null, so the dialog shown in initdata is
                        // always closed once the lookup returns.
                        mService.disProgressDialog();
                    }
                });
            }
        }.start();
    }
}
