/*
 * Shows identity-card details received as a JSON extra in editable fields, fetches the card's
 * front and back images on background threads, and submits them for verification once the user
 * confirms. A confirm tap validates the three fields, then opens a dialog that shows the name and
 * grouped ID number and keeps its confirm button locked for a short countdown driven by mTimer and
 * countLen. Confirming posts the base64-encoded images, a timestamp and a token through
 * Controller.newLiveness on a worker thread. The reply's error code then picks the success path,
 * the failure screen or a toast. The image bitmaps are written by the loader threads and read by
 * the submit thread, so a submission made before a load finishes sends whatever bitmap is held at
 * that moment.
 */
package com.ralvano.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.LivenessBean;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.utils.commonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OcrActivity extends ManagerBaseActivity implements View.OnClickListener {


    /**
     * Progress dialog for the submission; the worker thread in makeDialog shows it before the
     * request and dismisses it on both reply branches.
     */
    ProgressService pgService = null;

    /**
     * Forwarded to the failure screen under "key_base_intent"; when the request returns null and
     * its whickpage is "3", the activity finishes.
     */
    BaseIntentBean baseIntent = null;

    /**
     * Timestamp in "yyyy-MM-dd HH:mm:ss" form; it is reformatted just before each request, and the
     * same string is both sent and hashed into the token, so the two stay in step.
     */
    String submitTime = "";

    Handler handler;

    TextView tv_title;

    /**
     * Formatter for submitTime, created in initView and reused by the submit thread.
     */
    SimpleDateFormat formate = null;

    /**
     * Seconds left before the dialog's confirm button unlocks; reset to 6 whenever a dialog opens
     * or is cancelled.
     */
    int countLen = 6;

    /**
     * Countdown timer for the current dialog; makeDialog cancels any previous one first, so only
     * one task decrements countLen.
     */
    Timer mTimer = null;

    /**
     * Front card image loaded from "url_frontcard"; stays null if the key is absent or the fetch
     * throws.
     */
    Bitmap idImg = null;

    /**
     * Back card image from "url_backcard", filled the same way as idImg.
     */
    Bitmap idImgBack=null;

    /**
     * Flow selector from the "type" extra; null, empty or "1" ends the flow on success, and any
     * other value continues to ConfirmSfActivity.
     */
    private String type;

    EditText ed_name, ed_idnum, ed_address;

    ImageView iv_image,iv_image_back;
    private BASE64 b64;

    TextView  btn_sure, btnSure;


    ImageButton btnBack;

    String live_data = "";

    /**
     * Reply of the latest newLiveness call; null is treated as a failed submission.
     */
    LivenessBean liveResponse = null;

    /**
     * Controller bound to this activity, used here only for the newLiveness request.
     */
    Controller controller2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        if (R.layout.layout_ocr > 0)
            this.setContentView(R.layout.layout_ocr);
        // initView must run first, since initParam writes into the edit texts and image views it
        // looks up.
        initView();
        initParam();
    }

    void initView() {
        b64 = new BASE64();
        tv_title = (TextView) findViewById(R.id.tv_title_51);
        tv_title.setText("身份确认");

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);


        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_idnum = (EditText) findViewById(R.id.ed_idnum);
        ed_address = (EditText) findViewById(R.id.ed_address);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image_back = (ImageView) findViewById(R.id.iv_image_back);
        // Two confirm controls, the title bar's right text and the in-page button, both route to
        // onClick and are treated alike there.
        btn_sure = (TextView) findViewById(R.id.tv_right);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btn_sure.setVisibility(View.VISIBLE);
        btn_sure.setText("确认");
        btn_sure.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        controller2 = new Controller(this);
        formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Initial value only; the confirm handler overwrites it right before sending.
        submitTime = formate.format(new java.util.Date());

        pgService = new ProgressService(this, "正在提交信息");


    }

    /**
     * Fills the form from the optional "person_value" JSON; each key is optional, and a parse
     * error is logged, leaving whatever fields were already set.
     */
    void initParam() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("person_value")) {
                try {
                    // Declared final so the image loader threads below can read it.
                    final JSONObject jsonData = new JSONObject(getIntent().getStringExtra("person_value"));
                    if (jsonData.has("id_name")) {
                        ed_name.setText(jsonData.getString("id_name"));
                    }
                    //身份证号
                    if (jsonData.has("id_no")) {
                        ed_idnum.setText(jsonData.getString("id_no"));
                    }
                    //身份证地址
                    if (jsonData.has("addr_card")) {
                        ed_address.setText(jsonData.getString("addr_card"));
                    }

                    //身份证正面照
                    if (jsonData.has("url_frontcard")) {
                        // Downloads off the main thread, then posts the bitmap to the UI thread
                        // for display; the field keeps it for encoding at submit time.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    idImg = commonUtil.returnBitmap(jsonData.getString("url_frontcard"));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iv_image.setImageBitmap(idImg);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                    //身份证反面照
                    if (jsonData.has("url_backcard")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    idImgBack = commonUtil.returnBitmap(jsonData.getString("url_backcard"));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iv_image_back.setImageBitmap(idImgBack);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }

                    //人脸上传数据
                    if (jsonData.has("url_photoliving")) {
                        live_data = jsonData.getString("url_photoliving");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Read independently of "person_value", so the flow type is kept even when the JSON
            // fails to parse.
            if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }
        }


    }

    void submitAndCheckInfo() {
        // Uses the current, possibly edited, field text rather than the values from the JSON
        // extra.
        makeDialog(ed_name.getText().toString(), ed_idnum.getText().toString());
    }

    /**
     * Called from the submit thread, so the navigation is posted to the UI thread; it opens
     * liveFailActivity with lkey and baseIntent and closes this screen.
     */
    void doCheckFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OcrActivity.this, liveFailActivity.class);
                intent.putExtra("lkey", lkey);
                intent.putExtra("key_base_intent", baseIntent);
                startActivityForResult(intent, 800);
                finish();
            }
        });
    }

    void doCheckSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty type, or "1", calls ActivityTaskUtil.finishAll5; any other type
                // opens ConfirmSfActivity with lkey, type and jump_to_addcredit_card 403 and
                // closes this screen.
                if (TextUtils.isEmpty(type) || type.equals("1")) {
                    ActivityTaskUtil.finishAll5();

                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("lkey", lkey);
                    intent1.putExtra("type", type);
                    intent1.putExtra("jump_to_addcredit_card", 403);
                    intent1.setClass(OcrActivity.this, ConfirmSfActivity.class);
                    startActivityForResult(intent1, 800);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in the order name, ID number, address, and the first empty one shows
        // its toast and stops; the address must be filled even though only the name and number
        // reach the dialog.
        if (v == btn_sure || v == btnSure) {
            if (TextUtils.isEmpty(ed_name.getText().toString())) {
                Tip("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(ed_idnum.getText().toString())) {
                Tip("身份证号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(ed_address.getText().toString())) {
                Tip("地址不能为空");
                return;
            }
            submitAndCheckInfo();
        } else if (v != btnBack) {
            Tip("提交信息不完善!");
        }
        if (v == btnBack) {
            finish();
        }
        if (v == btnSure) {
        }

    }

    void Tip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so worker threads can call Tip; concatenating with ""
                // shows a null message as "null".
                Toast.makeText(OcrActivity.this, "" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void makeDialog(final String userName, final String userNo) {

        // Cancelling first stops an earlier dialog's task, which would otherwise keep decrementing
        // the shared countLen.
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        countLen = 6;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm3, null);
        dialog.setView(view);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
        final TextView tv_comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
        tv_name.setText(userName);
        // Numbers under 18 characters get an error toast and no dialog; longer ones are shown only
        // up to the 18th character but sent in full.
        if (userNo.length() < 18) {
            Toast.makeText(this, "身份证信息错误", Toast.LENGTH_SHORT).show();
        } else {
            // Groups the number as 6 + 8 + 4 characters, e.g. "123456789012345678" becomes "123456
            // 78901234 5678".
            tv_number.setText(userNo.substring(0, 6) + " " + userNo.substring(6, 14) + " " + userNo.substring(14, 18));
            dialog.create();
            final AlertDialog dialog2 = dialog.show();
            // The label starts at "(6)" before the first tick.
            tv_comfirm.setText(getString(R.string.mine_sj18, "(" + countLen + ")"));
            // count down before the confirm button becomes clickable
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() { // UI thread
                        @Override
                        public void run() {
                            Log.i("定时器时间", "" + countLen);
                            countLen--;
                            tv_comfirm.setClickable(false);
                            tv_comfirm.setText(getString(R.string.mine_sj18, "(" + countLen + ")"));
                            if (countLen <= 0) {
                                mTimer.cancel();
                                tv_comfirm.setText(getString(R.string.mine_sj18, ""));
                                tv_comfirm.setTextColor(getResources().getColor(R.color.c_3b9bff));
                                tv_comfirm.setClickable(true);
                                mTimer.cancel();
                            }
                        }
                    });
                }
            };
            // Zero delay and a one-second period: the first tick runs at once and drops countLen
            // from 6 to 5, so it reaches 0 on the sixth tick, about five seconds later. At that
            // point the count is cleared, the text turns blue and the button becomes clickable;
            // every earlier tick keeps it unclickable.
            mTimer.schedule(task, 0, 1000);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling and resetting the count lets the next dialog start a fresh
                    // countdown.
                    mTimer.cancel();
                    mTimer = null;
                    countLen = 6;
                    dialog2.dismiss();
                }
            });
            tv_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the timer so no tick changes the dismissed dialog, then makes the
                    // network call off the UI thread.
                    dialog2.dismiss();
                    mTimer.cancel();
                    new Thread() {
                        @Override
                        public void run() {
                            pgService.showProgressDialog("正在提交信息");
                            submitTime = formate.format(new java.util.Date());
                            // The token is the MD5 of the timestamp joined to a fixed suffix; the
                            // same submitTime is sent alongside it.
                            String my_token = MD5Util.MD5(submitTime + "YOUR_API_SALT");
                            // Sends both card images base64-encoded, together with the typed ID
                            // number and name; the address field is not part of the request.
                            liveResponse = controller2.newLiveness(getLkey(), b64.encode(BASE64.BitmapToByte(idImg, 0)), b64.encode(BASE64.BitmapToByte(idImgBack, 0)),submitTime, my_token,userNo, userName);
                            if (liveResponse != null) {
                                pgService.disProgressDialog();
                                // Error "0" means success, "888" sends the user to the failure
                                // screen with the server message, and any other code only shows
                                // the message, leaving the form open.
                                if (liveResponse.getError().equals("0")) {
                                    Tip("认证成功!");
                                    doCheckSuccess();
                                } else if (liveResponse.getError().equals("888")) {
                                    doCheckFail();
                                    Tip("自动认证失败:" + liveResponse.getMsg());
                                } else {
                                    Tip("认证失败:" + liveResponse.getMsg());
                                }
                            } else {
                                pgService.disProgressDialog();
                                Tip("提交认证失败!");
                                // With no reply, the screen closes only when baseIntent is present
                                // and its whickpage is "3"; otherwise the form stays open.
                                if (baseIntent != null && baseIntent.getWhickpage().equals("3"))
                                    finish();
                            }
                        }
                    }.start();

                }
            });
        }

    }

}
