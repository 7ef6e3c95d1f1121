/*
 * Second step of ETC/OBU activation: the user supplies two photos, the vehicle front and the OBU
 * installed inside the car, before moving on to the connection screen. Tapping a slot stores its
 * number in photoIndex and opens a camera-permission-gated chooser. The chooser asks the photo
 * helper for a picture, using a request code that encodes both the slot and the source.
 * onSelectedPhoto then scales the image, saves it to a file, shows it, and stores it as a base64
 * bean in photoList. submit lets the user continue only when both saved flags are set, and the
 * next screen opens only inside doPassLogin's callback.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.EtcObuPhotoBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.view.PhotoSelectDialog;
import com.photolib.BitmapUtil;
import com.photolib.GetSimplePhotoHelper;
import com.photolib.SimplePhoto;

import java.util.ArrayList;

/**
 * etc激活第二步----上传照片
 *
 */
public class EtcOBUActivitingSecond extends ManagerBaseActivity implements View.OnClickListener, GetSimplePhotoHelper.OnSelectedPhotoListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.photoIndexFirst)
    ImageView photoIndexFirst;
    @InjectView(R.id.btnIndexFirst)
    RelativeLayout btnIndexFirst;
    @InjectView(R.id.photoBackFirst)
    ImageView photoBackFirst;
    @InjectView(R.id.btnBackFirst)
    RelativeLayout btnBackFirst;
    @InjectView(R.id.btnSure)
    TextView btnSure;

    private PhotoSelectDialog photoSelectDialog;
    private GetSimplePhotoHelper getSimplePhotoHelper = null;
    /**
     * Set from saveBitmap's result for each slot; submit checks photoSaved0 and photoSaved1.
     */
    private boolean photoSaved0 = false;
    private boolean photoSaved1 = false;
    private boolean photoSaved2 = false;
    private boolean photoSaved3 = false;

    private BASE64 base64Util;
    /**
     * Holds the beans that UploadImgTask sends; putPhotoBean keeps at most one bean per slot.
     */
    ArrayList<EtcObuPhotoBean> photoList = new ArrayList<EtcObuPhotoBean>();
    /**
     * The current bean for slot 0 and slot 1, kept so that a retaken photo can find and replace
     * its predecessor in photoList.
     */
    private EtcObuPhotoBean[] slotBeans = new EtcObuPhotoBean[2];

    /**
     * Removes the slot's previous bean before adding the new one, so picking the front photo twice
     * still leaves one front bean in the list. On a slot's first use, the stored entry is null and
     * nothing is removed.
     */
    private void putPhotoBean(int slot, EtcObuPhotoBean bean) {
        photoList.remove(slotBeans[slot]);
        slotBeans[slot] = bean;
        photoList.add(bean);
    }

    /**
     * Slot chosen by the last tap (0 front, 1 inside car); it is read when a chooser option is
     * picked, not when the dialog is built.
     */
    private int photoIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_obuactiviting_second);
        ButterKnife.inject(this);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvTitle51.setText("上传车辆照片");
        btnIndexFirst.setOnClickListener(this);
        btnBackFirst.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        getSimplePhotoHelper = GetSimplePhotoHelper.getPhotoHelperInstance(this);
        base64Util = new BASE64();
    }


    private void showPhotoSelectDialog() {
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                // The dialog is built once and reused, and its listener reads photoIndex at choose
                // time, so the same dialog serves both slots.
                if (photoSelectDialog == null) {
                    photoSelectDialog = new PhotoSelectDialog(EtcOBUActivitingSecond.this, new PhotoSelectDialog.PhotoSelectDialogListener() {
                        @Override
                        public void chooseType(int type) {
                            // even request codes for 200, odd for 201; the photo slot is requestCode / 2
                            if (type == 200) {
                                // For example, with photoIndex 1, option 200 gives code 2 and
                                // option 201 gives code 3; onSelectedPhoto maps both back to slot
                                // 1.
                                getSimplePhotoHelper.choicePhoto(photoIndex * 2, -1, null, EtcOBUActivitingSecond.this, null);
                            } else if (type == 201) {
                                getSimplePhotoHelper.choicePhoto(photoIndex * 2 + 1, -1, null, EtcOBUActivitingSecond.this, null);
                            }
                        }
                    });
                }
                photoSelectDialog.show();
            }

            @Override
            public void onFalied() {

            }
        };
        // The listener is set before cameraTask so that onGented shows the chooser once permission
        // is granted; on refusal onFalied does nothing.
        permissionUtil.setListener(listener);
        permissionUtil.cameraTask();
    }

    /**
     * 校验照片后进入下一步
     */
    private void submit() {

        // The front photo is checked first, so when both are missing only the front-photo message
        // appears.
        if (!photoSaved0) {
            DialogToast.showToastShort("请拍摄 车辆正面照片");
            return;
        } else if (!photoSaved1) {
            DialogToast.showToastShort("请拍摄 OBU安装-车内照片");
            return;
        }
        jumpToOBUActivatingConnect();
    }

    /**
     * 跳转到OBU激活连接页面
     */
    protected void jumpToOBUActivatingConnect() {
        // The next screen starts only from doPassLogin's callback, not directly after the check.
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                Intent intent = new Intent(EtcOBUActivitingSecond.this, EtcActivitingConnect.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btnIndexFirst:
                photoIndex = 0;
                showPhotoSelectDialog();
                break;
            case R.id.btnBackFirst:
                photoIndex = 1;
                showPhotoSelectDialog();
                break;
            case R.id.btnSure:
                submit();
                break;
        }
    }

    @Override
    public void onSelectedPhoto(final int way, final SimplePhoto photo) {
        // A missing photo or bitmap only closes the loading dialog opened by onShowProgressDialog.
        if (photo == null || photo.bitmap == null) {
            DialogToast.dismiss();
        } else {
            // Scaled against 700 by 700 once, so the saved file, the preview and the base64 data
            // all come from the same scaled bitmap.
            photo.bitmap = BitmapUtil.ratio(photo.bitmap, 700.0F, 700.0F);
            // View updates and the bean list are changed on the UI thread, whichever thread the
            // helper calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dividing by 2 turns request codes 0–1 into slot 0 and 2–3 into slot 1; any
                    // other code skips both cases and only dismisses the loading dialog.
                    switch (way / 2) {
                        case 0:// 车辆正面照片
                        {
                            // If saving fails, the flag stays false, so submit still blocks even
                            // though the preview shows the picture.
                            photoSaved0 = BitmapUtil.saveBitmap(EtcOBUActivitingSecond.this, photo.bitmap, "etc_activation_5.jpg");
                            photoIndexFirst.setImageBitmap(photo.bitmap);
                            EtcObuPhotoBean etc = new EtcObuPhotoBean();
                            // Each slot fixes its own file type and file name; the rest of the
                            // bean is built the same way for both slots.
                            etc.setFileType(24);
                            etc.setFileBase64(base64Util.encode(BASE64.BitmapToByte(photo.bitmap, 0)));
                            etc.setAttachFileType("image/jpeg");
                            etc.setFileName("etc_activation_5.jpg");
                            putPhotoBean(0, etc);
                        }
                        break;
                        case 1:// OBU安装-车内照片
                        {
                            photoSaved1 = BitmapUtil.saveBitmap(EtcOBUActivitingSecond.this, photo.bitmap, "etc_activation_6.jpg");
                            photoBackFirst.setImageBitmap(photo.bitmap);
                            EtcObuPhotoBean etc = new EtcObuPhotoBean();
                            etc.setFileType(25);
                            etc.setFileBase64(base64Util.encode(BASE64.BitmapToByte(photo.bitmap, 0)));
                            etc.setAttachFileType("image/jpeg");
                            etc.setFileName("etc_activation_6.jpg");
                            putPhotoBean(1, etc);
                        }
                        break;

                    }

                    // Runs for every slot value, which closes the loading dialog shown while the
                    // photo was processed.
                    DialogToast.dismiss();
                }
            });
        }
    }


    @Override
    public void onShowProgressDialog() {
        // The helper calls this before processing a photo; the loading dialog it opens is closed
        // in onSelectedPhoto.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogToast.showLoading(EtcOBUActivitingSecond.this, "正在处理照片");
            }
        });
    }

    /**
     * Sends photoList to the server with the stored login user. An error code of "100" leads into
     * the same doPassLogin flow as submit; any other code shows the server's message.
     */
    class UploadImgTask extends RequestServerDialog<Void, RgShBean> {

        public UploadImgTask(Activity context) {
            super(context, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {
            // Reads the user id saved under the default login key; the photo beans come from the
            // photoList field as it stands when the task runs.
            String user = PreferenceUtil.getSharedPreference(EtcOBUActivitingSecond.this, "save_login_user_default");
            return controller.uploadEtcPhoto(photoList, user);
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            DialogToast.dismiss();
            // A null result only dismisses the loading dialog.
            if (null != result) {
                if (result.getError().equals("100")) {
                    jumpToOBUActivatingConnect();
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }
}
