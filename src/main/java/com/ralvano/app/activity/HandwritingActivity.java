/*
 * Shows a purchase slip built from intent extras and the MsgBean, saves an image of the whole
 * scroll view as a JPEG in app storage, and uploads that image as a multipart request. initView
 * fills the fields through initData. One second later, on the UI thread, it runs capture, save and
 * upload in that order, and onClick on the line view repeats the same chain. updatePath is the
 * state they share: it is set from saveBimap's result and read by both upload paths. The response
 * listener treats an error code of "0" as success and opens SuccessDialogActivity, while a network
 * failure closes this screen.
 */
package com.ralvano.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.HttpPostFile;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.MsgBean;
import com.ralvano.app.listener.ObjectResonseListener;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestFactory;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.view.ReboundScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 签购单
 */
public class HandwritingActivity extends ManagerBaseActivity implements
        View.OnClickListener {
    /**
     * Set as the tag on each upload request so the Volley queue can match those requests by tag.
     */
    private static String TAG = HandwritingActivity.class.getName();
    ReboundScrollView scrollview;
    LinearLayout line;
    private Bitmap mSignBitmap;
    TextView tvTitle;
    TextView txt_sign_merchant_type;
    TextView txt_sign_merchant_number;
    TextView txt_merchant_name;
    TextView txt_pos_number;
    TextView txt_send_card_bank;
    TextView txt_rec_bank;
    TextView txt_sign_crad_number;
    TextView txt_sign_date;
    TextView txt_sign_reference;
    TextView txt_sign_amount;
    TextView txt_orderno;
    ImageView iv_qm;
    Bitmap foreground;
    /**
     * Draws every child of the scroll view, including the part scrolled out of sight, into one
     * bitmap whose width is the scroll view's width and whose height is the sum of the child
     * heights. For example, one 2400 px child in a 1080 px wide view gives a 1080×2400 bitmap.
     * Children get a white background first, because RGB_565 has no alpha and a fresh bitmap
     * starts black. If layout hasn't happened yet, a zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }

        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
    String path = "";
    /**
     * Path of the most recent capture; each capture assigns it from saveBimap and UploadImage
     * reads it.
     */
    String updatePath = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        int layoutId = R.layout.signature;
        if (0 < layoutId)
            setContentView(layoutId);
        // Must be read before initView, because initData calls msgBean.getTransType(); a missing
        // extra leaves it null and that call throws NullPointerException.
        msgBean = (MsgBean) this.getIntent().getSerializableExtra("msgBean");
        httpPostFile = new HttpPostFile(getApplicationContext());
        initView();
        initHandler();
    }
    /**
     * 初始化UI
     */
    private void initView() {
        scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("签购单");
        line = (LinearLayout) findViewById(R.id.line);
        txt_sign_crad_number = (TextView) findViewById(R.id.txt_sign_crad_number);
        txt_sign_date = (TextView) findViewById(R.id.txt_sign_date);
        txt_sign_reference = (TextView) findViewById(R.id.txt_sign_reference);
        txt_sign_amount = (TextView) findViewById(R.id.txt_sign_amount);
        txt_orderno = (TextView) findViewById(R.id.txt_orderno);
        iv_qm = (ImageView) findViewById(R.id.iv_qm);
        txt_sign_merchant_number = (TextView) findViewById(R.id.txt_sign_merchant_number);
        txt_merchant_name = (TextView) findViewById(R.id.txt_merchant_name);
        txt_pos_number = (TextView) findViewById(R.id.txt_pos_number);
        txt_send_card_bank = (TextView) findViewById(R.id.txt_send_card_bank);
        txt_rec_bank = (TextView) findViewById(R.id.txt_rec_bank);
        txt_sign_merchant_type = (TextView) findViewById(R.id.txt_sign_merchant_type);
        // Hidden before the capture so it is not drawn into the image, while still keeping its
        // space in the layout.
        line.setVisibility(View.INVISIBLE);
        initData();

        // 等待界面绘制完成后截图并上传
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits off the UI thread so the views have time to be measured, then switches
                    // back with runOnUiThread because the view drawing and the request setup must
                    // run on the main thread. An interrupt skips the capture and upload entirely.
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Order matters: UploadImage reads updatePath, so the save must finish
                            // first.
                            Bitmap second = getBitmapByView(scrollview);
                            updatePath = saveBimap(second);
                            UploadImage();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    HttpPostFile httpPostFile;
    Handler hanlder;
    /**
     * Handler handed to httpPostFile by UpdateHeadTask. It only logs msg.obj, casting it to
     * String, so a non-String obj throws ClassCastException.
     */
    void initHandler() {
        hanlder = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String info = (String) msg.obj;
                Log.v("param", "" + info);
            }
        };
    }
    // 获取外部传进来的值
    private void initData() {
        getIntent().getStringExtra("name");
        txt_sign_merchant_type.setText(msgBean.getTransType());

        // Each optional extra replaces the layout's default text only when it is present and
        // non-empty.
        String memberNo = getIntent().getStringExtra("memberNo");
        if (memberNo != null && memberNo.length() > 0) {
            txt_sign_merchant_number.setText(memberNo);
        }
        String memberName = getIntent().getStringExtra("memberName");
        if (memberName != null && memberName.length() > 0) {
            txt_merchant_name.setText("拉卡拉");
        }
        String posNo = getIntent().getStringExtra("posNo");
        if (posNo != null && posNo.length() > 0) {
            txt_pos_number.setText(posNo);
        }
        String cardName = getIntent().getStringExtra("cardName");
        if (cardName != null && cardName.length() > 0) {
            txt_send_card_bank.setText(cardName);
        }
        String acBank = getIntent().getStringExtra("acBank");
        if (acBank != null && acBank.length() > 0) {
            txt_rec_bank.setText(acBank);
        }
        String cardNo = getIntent().getStringExtra("cardNo");
        if (cardNo != null && cardNo.length() > 0) {
            // Keeps the first six and last four characters and stars the rest, e.g.
            // "1234567890123456" becomes "123456******3456". A number shorter than 10 characters
            // throws StringIndexOutOfBoundsException here, and nothing catches it.
            String before = cardNo.substring(6, cardNo.length() - 4);
            String newStr = "";
            for (int i = 0; i < before.length(); i++) {
                newStr = newStr + "*";
            }
            cardNo = cardNo.substring(0, 6) + newStr + cardNo.substring(cardNo.length() - 4);
            txt_sign_crad_number.setText(cardNo);
        }

        String referNo = getIntent().getStringExtra("ReferNO");
        if (referNo != null && referNo.length() > 0) {
            txt_sign_reference.setText(referNo);
        }
        String amount = getIntent().getStringExtra("amount");
        if (amount != null && amount.length() > 0) {
            try {
                // Forces two decimals without rounding: "12.5" becomes "RMB12.50", "12.345" is cut
                // to "RMB12.34" and "12" becomes "RMB12.00". For "12." the empty fraction takes
                // the else branch and substring overruns, so the catch swallows it and the amount
                // text stays unchanged.
                if (amount.contains(".")) {
                    String temp = amount.substring(amount.indexOf(".") + 1,
                            amount.length());
                    if (temp.length() == 1) {
                        amount = amount + "0";
                    } else {
                        amount = amount.substring(0, amount.indexOf(".") + 3);
                    }
                    txt_sign_amount.setText("RMB" + amount);
                } else {
                    txt_sign_amount.setText("RMB" + amount + ".00");
                }
            } catch (Exception e) {
            }

        }
        SimpleDateFormat formatter1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Shows the device time when the screen is built, not a time taken from the extras.
        txt_sign_date.setText(formatter1.format(new Date()));
        String orderno = getIntent().getStringExtra("orderno");
        if (orderno != null && orderno.length() > 0) {
            txt_orderno.setText(orderno);
        }
        String sign_path = getIntent().getStringExtra("sign_path");
        // decodeFile returns null when the file can't be decoded, which leaves the signature image
        // empty.
        Bitmap first = BitmapFactory.decodeFile(sign_path);
        iv_qm.setImageBitmap(first);
    }
    /**
     * Dialog-backed task that posts the file at updatePath, with the uid and ReferNO extras,
     * through httpPostFile; a true result calls ActivityTaskUtil.finishAll3. This class is
     * separate from the UpdateHeadTask(String) method below.
     */
    public class UpdateHeadTask extends
            RequestServerDialog<String, Boolean> {
        public UpdateHeadTask(Activity activity) {
            super(activity, R.string.uploading, R.string.uploadfail, true,
                    false);
        }
        @Override
        public Boolean doInBackground(String... params) {
            // updatePath is read when the task runs, so it sends whichever capture was saved last.
            File file = new File(updatePath);
            return httpPostFile
                    .postFile(
                            file,
                            getIntent().getStringExtra("uid"),
                            getIntent().getStringExtra("ReferNO"),
                            Common.URL_HTTPS_OLD
                                    + "B2CPay/SignImg",
                            hanlder);
        }
        @Override
        public void doStuffWithResult(Boolean result) {
            if (result) {
                ActivityTaskUtil.finishAll3();
            }
        }
    }
    /**
     * 生成签购单图片的保存路径
     * @return String
     */
    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        // Builds "<files dir>/<date>_<hours>-<minutes>-<seconds>.jpg". Two captures within the
        // same second get the same name, and the later one overwrites the earlier. mkdir creates
        // only the last directory level.
        String saveDir = getFilesDir().getAbsolutePath();
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdir(); // 建立该目录文件夹
        }

        Date date = new Date();
        String filename = null;
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss");
        filename = saveDir + "/" + formatter.format(date);
        // 创建jpg文件
        return filename + ".jpg";
    }
    /**
     * Writes the bitmap as a JPEG at quality 100. filename is set before the stream opens, so if
     * opening fails the path of a missing file is still returned, and UpdateHeadTask(String) then
     * skips the upload without any message. The finally block flushes and closes the stream
     * whether or not compress succeeded.
     */
    private String saveBimap(Bitmap bitmap) {
        String filename = null;
        FileOutputStream fos = null;
        try {
            filename = getFileName();
            fos = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filename;
    }
    @Override
    public void onClick(View v) {
        // Manual path through the same capture, save and upload steps used after the delayed
        // start.
        if (v == line) {
            Bitmap second = getBitmapByView(scrollview);
            updatePath = saveBimap(second);
            UploadImage();
        }
    }
    MsgBean msgBean;
    /**
     * Static nested class that holds the activity as an explicit field rather than an implicit
     * outer reference.
     */
    private final static class StringBooleanResponseListener extends
            ObjectResonseListener<BaseModule> {
        private final HandwritingActivity activity;
        StringBooleanResponseListener(Type type,
                HandwritingActivity activity) {
            super(type);
            this.activity = activity;
        }
        @Override
        public void onReceiveResponseModel(BaseModule response) {
            // 上传结果处理
            if (null != response) {
                String error = response.getError(); // 成功状态码
                // Only the error string "0" counts as success; ActivityTaskUtil.finishAll5 runs
                // before SuccessDialogActivity is started from this activity. Any other code shows
                // the server message if there is one, and a null response does nothing here.
                if (!TextUtils.isEmpty(error) && "0".equalsIgnoreCase(error)) {
                    ActivityTaskUtil.finishAll5();
                    Intent in = new Intent(activity,
                            SuccessDialogActivity.class);
                    activity.startActivity(in);
                } else {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Toast.makeText(
                                activity,
                                response.getMsg(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
        @Override
        public void onRequestFailed(VolleyError volleyError) {
            // 签购单：上传失败
            DialogToast.showToastShort(activity,
                    "签购单：上传失败");
            // After a network failure the toast is shown and this screen closes without another
            // attempt.
            activity.finish();
        }
        @Override
        public void onRequestFinished() {
            super.onRequestFinished();
            // Closes the loading dialog that UpdateHeadTask(String) shows before queuing the
            // request.
            DialogToast.dismiss();
        }
    }
    private void UploadImage() {
        UpdateHeadTask(updatePath);
    }
    /**
     * Does nothing when no file exists at path: no dialog, request or message. Otherwise it shows
     * loading and builds a multipart request with an empty params map, the part name "image", the
     * orderno extra and the file. It then adds the request to the application's shared queue, and
     * the reply arrives in StringBooleanResponseListener.
     */
    private void UpdateHeadTask(String path) {
        File avatarFile = new File(path);
        if (avatarFile != null && avatarFile.exists()) {
            DialogToast.showLoading(
                    HandwritingActivity.this,
                    "正在上传..");
            Map<String, String> params = new HashMap<String, String>();
            // The anonymous TypeReference subclass captures BaseModule as a Type so the listener
            // can parse the reply into that class.
            Type type = new TypeReference<BaseModule>() {
            }.getType();
            Request req = RequestFactory
                    .instance()
                    .getMultiPartRequest(
                            Common.URL_HTTP_51SKB
                                    + "B2CPay/SignImg", params,
                            "image", getIntent().getStringExtra("orderno"),
                            avatarFile,
                            new StringBooleanResponseListener(
                                    type,
                                    HandwritingActivity.this));
            req.setTag(TAG);
            myDemoApplication.getInstance().mRequestQueue
                    .add(req);
        }
    }
}
