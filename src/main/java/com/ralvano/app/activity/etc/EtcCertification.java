/*
 * ETC application screen where the user photographs two documents and uploads them. Tapping a slot
 * asks for camera permission and then starts the photo helper. The helper reports back through
 * onShowProgressDialog and onSelectedPhoto, which saves the bitmap as x1.jpg or x2.jpg, shows it,
 * and sets photo_x1 or photo_x2. doSubmit checks both flags and starts uploadImgTask. That task
 * reloads the two files, Base64-encodes them and sends them with getLkey(). When the reply's error
 * code is "100", it opens EtcTypeActivity. The back key and the back button share one exit rule,
 * which depends on whether a type extra arrived.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.commonUtil;
import com.photolib.BitmapUtil;
import com.photolib.GetSimplePhotoActivity;
import com.photolib.GetSimplePhotoHelper;
import com.photolib.SimplePhoto;

/**
 * ETC申请界面(上传图片证件图片)
 */
public class EtcCertification extends ManagerBaseActivity implements View.OnClickListener ,GetSimplePhotoHelper.OnSelectedPhotoListener{

    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @InjectView(R.id.imDriverLicense)
    ImageView imDriverLicense;

    @InjectView(R.id.tvAdd0)
    TextView tvAdd0;

    @InjectView(R.id.imVehicleLicense)
    ImageView imVehicleLicense;

    @InjectView(R.id.tvAdd1)
    TextView tvAdd1;

    @InjectView(R.id.btn_sure)
    TextView btnSure;

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.rlImg1)
    RelativeLayout rlImg1;
    @InjectView(R.id.rlImg2)
    RelativeLayout rlImg2;

    //前一个页面传递的参数
    private String type;
    //是否选择了照片
    private boolean photo_x1 = false;
    private boolean photo_x2 = false;

    //拍照的帮助类
    private GetSimplePhotoHelper getSimplePhotoHelper = null;

    /**
     * Created in initView and used by uploadImgTask in doInBackground to turn each bitmap into a
     * Base64 string.
     */
    private BASE64 base64Util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_certification);
        // Must follow setContentView so the fields find their views. initView dereferences them
        // right after.
        ButterKnife.inject(this);
        initParam();
        initView();
    }

    /**
     * type stays null when the extra is absent, and onClick then simply finishes this screen on
     * back.
     */
    protected void initParam() {
        if(getIntent() != null && getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
        }
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        rlImg1.setOnClickListener(this);
        rlImg2.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        base64Util = new BASE64();

        // The helper is bound to this activity, which receives its results through the
        // OnSelectedPhotoListener methods.
        getSimplePhotoHelper = GetSimplePhotoHelper.getPhotoHelperInstance(this);

        tvTitle51.setText("证件认证");
    }

    /**
     * 拍照
     * @param type 1,3
     */
    protected void takePhoto(final int type) {
        //先申请相机权限，获得后再拍照
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                // The slot code passed to takePhoto (1 or 3) goes to the helper and comes back as
                // way in onSelectedPhoto, which picks the file name and image view from it.
                getSimplePhotoHelper.choicePhoto(type, -1, null, EtcCertification.this, null);
            }

            // A refused permission does nothing, so the slot stays empty and its flag keeps its
            // value.
            @Override
            public void onFalied() {

            }
        };
        // The listener is set before cameraTask runs, so the grant or refusal reaches this
        // listener.
        permissionUtil.setListener(listener);
        permissionUtil.cameraTask();
    }

    @Override
    public void onSelectedPhoto(final int way, final SimplePhoto photo) {
        //将图片显示在界面上&&保存图片到本地SD以做上传之用
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each flag takes the return value of saveBitmap, and doSubmit looks only at those
                // flags. A way other than 1 or 3 only dismisses the dialog.
                switch (way){
                    case 1:
                        photo_x1 = BitmapUtil.saveBitmap(EtcCertification.this,photo.bitmap,"x1.jpg");
                        tvAdd0.setVisibility(View.GONE);
                        imDriverLicense.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imDriverLicense.setImageBitmap(photo.bitmap);
                        break;
                    case 3:
                        photo_x2 = BitmapUtil.saveBitmap(EtcCertification.this,photo.bitmap,"x2.jpg");
                        tvAdd1.setVisibility(View.GONE);
                        imVehicleLicense.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imVehicleLicense.setImageBitmap(photo.bitmap);
                        break;
                }
                // Closes the "processing photo" loading dialog opened in onShowProgressDialog.
                DialogToast.dismiss();
            }
        });
    }

    @Override
    public void onShowProgressDialog() {
        // The dialog is shown through runOnUiThread, so it works whatever thread the helper calls
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogToast.showLoading(EtcCertification.this,"正在处理照片");
            }
        });
    }

    /**
     * 提交证件认证的结果
     */
    protected void doSubmit() {
        // The driver's licence is checked before the vehicle licence. Only the first missing photo
        // is reported, and nothing is uploaded.
        if (!photo_x1) {
            DialogToast.showToastShort("请先拍摄驾驶证正面照");
            return;
        }

        if (!photo_x2) {
            DialogToast.showToastShort("请先拍摄行驶证正面照");
            return;
        }

        // This dialog is dismissed in doStuffWithResult.
        DialogToast.showLoading(this,"正在上传");
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        new uploadImgTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                doSubmit();
                break;
            case R.id.rlImg1:
                takePhoto(1);
                break;
            case R.id.rlImg2:
                takePhoto(3);
                break;
            // With no type extra, this screen just finishes. Otherwise ActivityTaskUtil.finishAll5
            // is called instead.
            case R.id.btn_back:
                //返回
                if(TextUtils.isEmpty(type)){
                    finish();
                    return;
                }
                ActivityTaskUtil.finishAll5();
                break;
        }
    }

    /**
     * The back key goes through btnBack so both follow the same exit rule. Returning true stops
     * the default back handling from also running. Other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag  = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btnBack.performClick();
        } else {
            flag  = super.onKeyDown(keyCode, event);
        }

        return flag;
    }


    class uploadImgTask extends RequestServerDialog<Void,RgShBean> {

        public uploadImgTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {
            // Reads back the files that onSelectedPhoto saved. The paths are FILE_ROOT_PATH plus
            // x1.jpg and x2.jpg, so they must match where BitmapUtil.saveBitmap writes.
            Bitmap img1 = commonUtil.fileToBitmap( GetSimplePhotoActivity.FILE_ROOT_PATH + "x1" + ".jpg");
            Bitmap img2 = commonUtil.fileToBitmap( GetSimplePhotoActivity.FILE_ROOT_PATH + "x2" + ".jpg");
            // Both images go in one uploadDrive call together with the value from getLkey(), and
            // the returned RgShBean is handed to doStuffWithResult.
            return controller.uploadDrive(base64Util.encode(base64Util.BitmapToByte(img1, 0)),
                    base64Util.encode(base64Util.BitmapToByte(img2, 0)),getLkey());
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            DialogToast.dismiss();
            // A null result only closes the dialog and shows no message. Error "100" counts as
            // success, and any other code shows the server's msg as a toast.
            if (result != null) {
                if (result.getError().equals("100")) {
                    DialogToast.showToastShort("提交成功");
                    //跳转到ETC类型选择界面
                    Intent typeIntent = new Intent(EtcCertification.this,EtcTypeActivity.class);
                    // Passes type "1" to the next screen. finish() then removes this screen so
                    // back does not return to it.
                    typeIntent.putExtra("type","1");
                    startActivity(typeIntent);
                    finish();
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }
}
