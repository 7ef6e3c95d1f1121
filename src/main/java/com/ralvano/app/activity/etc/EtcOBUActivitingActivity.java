/*
 * Activates an OBU for a car. It shows the car, OBU and ETC numbers passed in the intent, takes
 * two photos and uploads them together with the car number. A click on either image view asks for
 * camera permission and then opens the photo helper with way code 1 or 3. The helper calls
 * onSelectedPhoto, which saves the bitmap to x4.jpg or x5.jpg and sets the matching photo flag.
 * doSubmit checks the car number and both flags before it starts UploadOBUActiviting on the thread
 * pool, which reads the two files back, Base64-encodes them and sends them through controller. A
 * result whose error is "100" closes the screen.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.commonUtil;
import com.photolib.BitmapUtil;
import com.photolib.GetSimplePhotoActivity;
import com.photolib.GetSimplePhotoHelper;
import com.photolib.SimplePhoto;

public class EtcOBUActivitingActivity extends ManagerBaseActivity implements View.OnClickListener, GetSimplePhotoHelper.OnSelectedPhotoListener {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvCarNum)
    TextView tvCarNum;
    @InjectView(R.id.tvOBUNum)
    TextView tvOBUNum;
    @InjectView(R.id.etEtcNum)
    TextView etEtcNum;
    @InjectView(R.id.imCarFront)
    ImageView imCarFront;
    @InjectView(R.id.imOBU)
    ImageView imOBU;
    @InjectView(R.id.btn_sure)
    TextView btnSure;

    /**
     * These are filled only from intent extras in initParam. car_num is the only one sent to the
     * server; obu_num and etc_num are only displayed.
     */
    private String car_num;
    private String obu_num;
    private String etc_num;
    /**
     * Each flag is set from the result of saveBitmap, so a failed save leaves it false and
     * doSubmit keeps asking for that photo.
     */
    private boolean photo_x1 = false;
    private boolean photo_x2 = false;
    private GetSimplePhotoHelper getSimplePhotoHelper = null;

    private BASE64 base64Util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject must come after setContentView, because the views are looked up in
        // the layout that was just set. initParam and initView then use those injected fields.
        setContentView(R.layout.activity_etc_obuactiviting);
        ButterKnife.inject(this);

        initParam();
        initView();
        initData();
    }

    protected void initParam() {
        // Each extra is optional. If car_num is missing, tvCarNum stays empty and doSubmit rejects
        // the submission.
        if (getIntent() != null && getIntent().hasExtra("car_num")) {
            car_num = getIntent().getStringExtra("car_num");
            tvCarNum.setText(car_num);
        }
        if (getIntent() != null && getIntent().hasExtra("obu_num")) {
            obu_num = getIntent().getStringExtra("obu_num");
            tvOBUNum.setText(obu_num);
        }
        if (getIntent() != null && getIntent().hasExtra("etc_num")) {
            etc_num = getIntent().getStringExtra("etc_num");
            etEtcNum.setText(etc_num);
        }
    }

    protected void initView() {
        tvTitle51.setText("OBU激活");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        imCarFront.setOnClickListener(this);
        imOBU.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        base64Util = new BASE64();

        getSimplePhotoHelper = GetSimplePhotoHelper.getPhotoHelperInstance(this);
    }

    protected void initData() {

    }

    /**
     * type is passed on unchanged as the way code that the helper reports back to onSelectedPhoto,
     * so 1 and 3 here must match the cases there. Photo choice starts only in onGented; the
     * failure callback does nothing.
     */
    protected void takePhoto(final int type) {
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                getSimplePhotoHelper.choicePhoto(type, -1, null, EtcOBUActivitingActivity.this, null);
            }

            @Override
            public void onFalied() {
            }
        };
        permissionUtil.setListener(listener);
        permissionUtil.cameraTask();
    }

    /**
     * The checks run in order: car number, then car-front photo, then OBU photo, so each click
     * shows at most one toast. The loading dialog shown here is dismissed in doStuffWithResult.
     */
    protected void doSubmit() {
        if (TextUtils.isEmpty(tvCarNum.getText().toString()) || TextUtils.isEmpty(car_num)
                ) {
            DialogToast.showToastShort("OBU信息获取失败，请退出重试");
        } else {
            if (!photo_x1) {
                DialogToast.showToastShort("请上传车头照片");
            } else if (!photo_x2) {
                DialogToast.showToastShort("请上传OBU安装位置照片");
            } else {
                DialogToast.showLoading(this, "正在上传");
                new UploadOBUActiviting(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.imCarFront:
                takePhoto(1);
                break;
            case R.id.imOBU:
                takePhoto(3);
                break;
            case R.id.btn_sure:
                doSubmit();
                break;
            default:
                break;
        }
    }

    class UploadOBUActiviting extends RequestServerDialog<Void, RgShBean> {
        public UploadOBUActiviting(Activity ct) {
            super(ct, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {
            // These file names must match the ones onSelectedPhoto writes: x4.jpg for way 1 and
            // x5.jpg for way 3.
            Bitmap img1 = commonUtil.fileToBitmap(GetSimplePhotoActivity.FILE_ROOT_PATH + "x4.jpg");
            Bitmap img2 = commonUtil.fileToBitmap(GetSimplePhotoActivity.FILE_ROOT_PATH + "x5.jpg");
            String photo_1 = base64Util.encode(base64Util.BitmapToByte(img1, 0));
            String photo_2 = base64Util.encode(base64Util.BitmapToByte(img2, 0));
            // Both bitmaps are recycled only after both have been encoded, which frees their
            // memory before the network call.
            if (img1 != null)
                img1.recycle();
            if (img2 != null)
                img2.recycle();
            return controller.obuActiviting(car_num, photo_1, photo_2, getLkey());
        }

        @Override
        public void doStuffWithResult(RgShBean reBean) {
            DialogToast.dismiss();
            if (reBean != null) {
                // Only an error code of "100" counts as success and closes the screen. Any other
                // code shows the server's message. A null result only dismisses the dialog.
                if ("100".equalsIgnoreCase(reBean.getError())) {
                    DialogToast.showToastShort("激活成功");
                    finish();
                } else {
                    DialogToast.showToastShort(reBean.getMsg());
                }
            }
        }
    }

    @Override
    public void onSelectedPhoto(final int way, final SimplePhoto photo) {
        // Posted to the UI thread because it updates the image views and the loading dialog. A way
        // code other than 1 or 3 changes no flag but still dismisses the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (way) {
                    case 1:
                        photo_x1 = BitmapUtil.saveBitmap(EtcOBUActivitingActivity.this, photo.bitmap, "x4.jpg");
                        imCarFront.setImageBitmap(photo.bitmap);
                        break;
                    case 3:
                        photo_x2 = BitmapUtil.saveBitmap(EtcOBUActivitingActivity.this, photo.bitmap, "x5.jpg");
                        imOBU.setImageBitmap(photo.bitmap);
                        break;
                }
                DialogToast.dismiss();
            }
        });
    }

    @Override
    public void onShowProgressDialog() {
        // Shows the loading dialog while the helper processes the chosen photo; onSelectedPhoto
        // dismisses it once the photo is saved.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogToast.showLoading(EtcOBUActivitingActivity.this, "正在处理照片");
            }
        });
    }
}
