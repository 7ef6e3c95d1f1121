/*
 * Collects front and back photos of an ID card, sends both to an OCR service, and opens
 * OcrActivity with the recognised fields. Tapping an image row starts AuthIdcardCaptorActivity for
 * a result, and onActivityResult stores the returned "image" bytes and shows them. The confirm
 * button calls getInfo only once both byte arrays are set. getInfo makes the request on a
 * background thread, then either posts the next screen to the main thread through mHandler, or
 * shows a toast and calls finishAll5.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.OCRbean;
import com.ralvano.app.olive.AuthIdcardCaptorActivity;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传身份证图片
 */

public class UploadIdImgActivity extends ManagerBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a front capture result from a back one.
     */
    private final int IMG_UP = 100, IMG_DOWN = 101;
    @InjectView(R.id.btn_back)
    ImageButton mBtnBack;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;
    @InjectView(R.id.img_up)
    ImageView mImgUp;
    @InjectView(R.id.ll_img_up)
    LinearLayout mLlImgUp;
    @InjectView(R.id.img_down)
    ImageView mImgDown;
    @InjectView(R.id.ll_img_down)
    LinearLayout mLlImgDown;
    @InjectView(R.id.btn_sure)
    TextView mBtnSure;

    ProgressService pgService = null;
    String lkey = "";
    /**
     * Set once in initView, so every submit from this activity instance sends the same timestamp
     * and the same token.
     */
    String submitTime = "";
    SimpleDateFormat formate = null;
    OCRbean ocrResponse = null;
    /**
     * Built in initView on the main thread, so Runnables posted to it from the worker thread in
     * getInfo run on the UI thread.
     */
    Handler mHandler = null;
    /**
     * Front-side image bytes; they stay null until a front capture returns data, and the confirm
     * button checks this.
     */
    byte[] imageContent = null;
    byte[] imageContentBack = null;
    BASE64 b64 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_img);
        ButterKnife.inject(this);

        initView();

    }

    public void initView() {

        mBtnBack.setVisibility(View.VISIBLE);
        mTvTitle51.setText("身份证识别");
        // The Handler binds to the Looper of the thread that creates it, so it must be made here
        // on the main thread and not in getInfo's worker.
        initHandler();

        b64 = new BASE64();

        formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        submitTime = formate.format(new Date());

        pgService = new ProgressService(this, "正在获取信息");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IMG_UP:
                // A null Intent (for example, the capture screen closed with no result) skips the
                // update and keeps any image already stored.
                if (data != null) {
                    imageContent = data.getByteArrayExtra("image");

                    // decodeByteArray returns null if the bytes are not a decodable image, and
                    // setImageBitmap(null) then clears the preview.
                    Bitmap image = BitmapFactory.decodeByteArray(imageContent, 0, imageContent.length);
                    mImgUp.setImageBitmap(image);
                }
                break;
            case IMG_DOWN:
                if (data != null) {
                    imageContentBack = data.getByteArrayExtra("image");

                    Bitmap imageDown = BitmapFactory.decodeByteArray(imageContentBack, 0, imageContentBack.length);
                    mImgDown.setImageBitmap(imageDown);
                }
                break;
        }
    }

    void getInfo() {

        // The network call runs on a plain thread because it blocks; every UI change from here
        // goes through mHandler, Tip or runOnUiThread.
        new Thread() {
            public void run() {
                pgService.showProgressDialog();
                // The token is the MD5 of submitTime followed by a fixed suffix, so it changes
                // only when submitTime changes.
                String my_token = MD5Util.MD5(submitTime + "YOUR_API_SALT");
                // Both images are Base64-encoded before sending; a null result is handled as a
                // failed request.
                ocrResponse = Controller.getOcrInfo(b64.encode(imageContent), b64.encode(imageContentBack), submitTime, my_token, getLkey());

                if (ocrResponse != null) {
                    pgService.disProgressDialog();
                    // Success needs error equal to "0" and a non-null data object; otherwise the
                    // server's msg is shown and the flow is closed.
                    if (ocrResponse.getError().equals("0") && ocrResponse.getData() != null) {

                        mHandler.post(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(UploadIdImgActivity.this, OcrActivity.class);

                                intent.putExtra("name", ocrResponse.getData().getName());
                                intent.putExtra("id_num", ocrResponse.getData().getCitizen_id());
                                intent.putExtra("address", ocrResponse.getData().getAddress());
                                intent.putExtra("idcard", ocrResponse.getData().getIdcard());
                                intent.putExtra("imageContent", imageContent);
                                intent.putExtra("imageContentBack", imageContentBack);

                                //传入了olive_img时一并传递
                                if (getIntent().hasExtra("olive_img")) {
                                    intent.putExtra("olive_img", getIntent().getByteArrayExtra("olive_img"));
                                }

                                startActivity(intent);
                            }
                        });

                    } else {
                        Tip("" + ocrResponse.getMsg());
                        doGetIdInfoFail();
                    }

                } else {
                    // A null response means no usable reply; the generic message is shown, the
                    // dialog is dismissed, and the flow is closed as on a server error.
                    Tip("获取身份信息失败!");
                    pgService.disProgressDialog();
                    doGetIdInfoFail();
                }

            }
        }.start();
    }

    @OnClick({R.id.btn_sure, R.id.btn_back, R.id.ll_img_up, R.id.ll_img_down})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_back:
                ActivityTaskUtil.finishAll5();
                break;

            case R.id.ll_img_up:
                intent = new Intent(UploadIdImgActivity.this, AuthIdcardCaptorActivity.class);
                // Each row passes its own card_type and request code, so the capture screen and
                // onActivityResult both know which side is meant.
                intent.putExtra("card_type", 0x110);
                startActivityForResult(intent, IMG_UP);
                break;

            case R.id.ll_img_down:
                intent = new Intent(UploadIdImgActivity.this, AuthIdcardCaptorActivity.class);
                intent.putExtra("card_type", 0x111);
                startActivityForResult(intent, IMG_DOWN);
                break;

            case R.id.btn_sure:
                // The front photo is checked first, so if both photos are missing only the
                // front-photo prompt appears.
                if (imageContent == null) {
                    Toast.makeText(this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
                } else if (imageContentBack == null) {
                    Toast.makeText(this, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
                } else {
                    getInfo();
                }
                break;
        }
    }

    //toast到主线程
    void Tip(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Prefixing "" turns a null msg into the text "null" instead of failing.
                Toast.makeText(UploadIdImgActivity.this, "" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    //获取身份信息失败执行的代码
    void doGetIdInfoFail() {
        runOnUiThread(new Runnable() {
            public void run() {
                ActivityTaskUtil.finishAll5();
            }
        });
    }

    //初始化handler
    void initHandler() {
        // handleMessage adds nothing; this Handler is used only to post Runnables.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the activity group through finishAll5, and returning false here skips the
        // superclass's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityTaskUtil.finishAll5();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
