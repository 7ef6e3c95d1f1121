/*
 * Collects four document photos, one per slot 0 to 3, and opens EtcOBUActivitingSecond once all
 * four are saved. A tap on a slot button stores the slot in photoIndex, asks permissionUtil for
 * camera permission and opens a PhotoSelectDialog. The choice is passed to GetSimplePhotoHelper as
 * way = slot*2 or slot*2+1, and the result comes back through onSelectedPhoto. That callback
 * scales the bitmap, saves it to a file, records a saved flag, puts an EtcObuPhotoBean with Base64
 * data into photoList and shows the image. submit checks the four flags in order, and both submit
 * and UploadImgTask go on through jumpToOBUActivatingSecond.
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

public class EtcOBUActivitingFirst extends ManagerBaseActivity implements View.OnClickListener,GetSimplePhotoHelper.OnSelectedPhotoListener{

    private GetSimplePhotoHelper getSimplePhotoHelper = null;

    /**
     * Each flag holds the result of the latest save of its slot's photo. submit needs all four to
     * be true and checks them in slot order 0 to 3.
     */
    private boolean photoSaved0 = false;
    private boolean photoSaved1 = false;
    private boolean photoSaved2 = false;
    private boolean photoSaved3 = false;
    /**
     * These are the entries UploadImgTask sends. Every picked photo replaces the bean of its slot.
     */
    ArrayList<EtcObuPhotoBean> photoList = new ArrayList<>();
    /**
     * Remembers which bean in photoList belongs to each of the four slots, so a new pick can take
     * out exactly the old entry. A slot not yet picked holds null.
     */
    private EtcObuPhotoBean[] slotBeans = new EtcObuPhotoBean[4];

    /**
     * Removes the slot's previous bean, if any, before adding the new one at the end, so photoList
     * holds one bean per picked slot and its order follows the latest picks. Example: picking slot
     * 2, then 0, then 2 again leaves [bean of 0, new bean of 2]. On a first pick slotBeans[slot]
     * is null and the list holds no nulls, so the remove takes nothing out.
     */
    private void putPhotoBean(int slot, EtcObuPhotoBean bean){
        photoList.remove(slotBeans[slot]);
        slotBeans[slot] = bean;
        photoList.add(bean);
    }
    private PhotoSelectDialog photoSelectDialog;
    /**
     * Slot 0 to 3 of the last tapped photo button. It is read when the chooser reports a choice,
     * not when the dialog is built.
     */
    private int photoIndex = 0;
    private BASE64 base64Util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_obuactiviting_first);
        ButterKnife.inject(this);
        initView();
    }

    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;

    @InjectView(R.id.photoIndexFirst)
    ImageView photoIndexFirst;
    @InjectView(R.id.btnIndexFirst)
    RelativeLayout btnIndexFirst;

    @InjectView(R.id.photoIndexSecond)
    ImageView photoIndexSecond;
    @InjectView(R.id.btnIndexSecond)
    RelativeLayout btnIndexSecond;

    @InjectView(R.id.photoBackFirst)
    ImageView photoBackFirst;
    @InjectView(R.id.btnBackFirst)
    RelativeLayout btnBackFirst;

    @InjectView(R.id.photoBackSecond)
    ImageView photoBackSecond;
    @InjectView(R.id.btnBackSecond)
    RelativeLayout btnBackSecond;

    @InjectView(R.id.btnSure)
    TextView btnSure;

    private void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvTitle51.setText("上传证件照");

        btnIndexFirst.setOnClickListener(this);
        btnIndexSecond.setOnClickListener(this);
        btnBackFirst.setOnClickListener(this);
        btnBackSecond.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        getSimplePhotoHelper = GetSimplePhotoHelper.getPhotoHelperInstance(this);
        base64Util = new BASE64();
    }


    private void showPhotoSelectDialog(){
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener(){
            @Override
            public void onGented() {
                // The dialog is built once and reused. Its listener reads the photoIndex field at
                // the moment of choice, so each later show still targets the slot just tapped.
                if(photoSelectDialog == null){
                    photoSelectDialog = new PhotoSelectDialog(EtcOBUActivitingFirst.this, new PhotoSelectDialog.PhotoSelectDialogListener() {
                        @Override
                        public void chooseType(int type) {
                            // The value passed as way packs the slot and the choice: slot*2 for
                            // type 200 and slot*2+1 for type 201, so way/2 in onSelectedPhoto
                            // gives back the slot. Example: slot 3 with type 201 gives 7, and 7/2
                            // is 3. Any other type does nothing.
                            if(type == 200){
                                getSimplePhotoHelper.choicePhoto(photoIndex*2 , -1, null,EtcOBUActivitingFirst.this, null);
                            }else if(type == 201){
                                getSimplePhotoHelper.choicePhoto(photoIndex*2 + 1, -1, null,EtcOBUActivitingFirst.this, null);
                            }
                        }
                    });
                }
                photoSelectDialog.show();
            }

            // A refused permission leaves the screen as it was, with no dialog and no message.
            @Override
            public void onFalied() {

            }
        };
        // The dialog is opened only from onGented of this listener, which is set on permissionUtil
        // before cameraTask is called.
        permissionUtil.setListener(listener);
        permissionUtil.cameraTask();
    }


    /**
     * 提交数据
     */
    private void submit(){
        // Checks slots in order 0 to 3 and shows a toast naming only the first slot without a
        // saved photo. The next screen opens only when all four flags are true.
        if(!photoSaved0){
            DialogToast.showToastShort("请拍摄 行驶证正页-正面");
        }else if(!photoSaved1){
            DialogToast.showToastShort("请拍摄 行驶证副页-正面");
        }else if(!photoSaved2){
            DialogToast.showToastShort("请拍摄 驾驶证正页-正面");
        }else if(!photoSaved3){
            DialogToast.showToastShort("请拍摄 驾驶证副页-正面");
        }else{
            jumpToOBUActivatingSecond();
        }
    }

    /**
     * Opens EtcOBUActivitingSecond only from the onGetPass callback handed to doPassLogin, so
     * nothing starts unless that callback is made. The PassBean it receives is not used here.
     */
    protected void jumpToOBUActivatingSecond(){
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                Intent intent = new Intent(EtcOBUActivitingFirst.this, EtcOBUActivitingSecond.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons map to slots 0 to 3 in the order btnIndexFirst, btnIndexSecond, btnBackFirst,
        // btnBackSecond. The slot is stored before the chooser opens because the chooser's
        // listener reads it later.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btnIndexFirst:
                photoIndex = 0;
                showPhotoSelectDialog();
                break;
            case R.id.btnIndexSecond:
                photoIndex = 1;
                showPhotoSelectDialog();
                break;
            case R.id.btnBackFirst:
                photoIndex = 2;
                showPhotoSelectDialog();
                break;
            case R.id.btnBackSecond:
                photoIndex = 3;
                showPhotoSelectDialog();
                break;
            case R.id.btnSure:
                submit();
                break;
        }
    }

    @Override
    public void onSelectedPhoto(final int way, final SimplePhoto photo) {
        // A missing photo or bitmap only closes the loading dialog. Flags, beans and shown images
        // keep their earlier values.
        if(photo != null && photo.bitmap != null){
            // The bitmap is scaled by BitmapUtil.ratio with 700 and 700 before it is saved,
            // encoded or shown, so all three use the same scaled image.
            photo.bitmap = BitmapUtil.ratio(photo.bitmap, 700, 700);
            // Views are updated and the loading dialog is dismissed inside runOnUiThread, because
            // Android views may only be touched on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // way/2 recovers the slot packed in showPhotoSelectDialog. A value outside 0
                    // to 3 matches no case and only dismisses the loading dialog.
                    switch (way/2){
                        case 0:
                            // The flag takes the save result, so a failed save clears an earlier
                            // success even though the slot's bean is still replaced below. The
                            // file name uses slot + 1.
                            photoSaved0 = BitmapUtil.saveBitmap(EtcOBUActivitingFirst.this, photo.bitmap,"etc_activation_1.jpg");
                            EtcObuPhotoBean fileBean0 = new EtcObuPhotoBean();
                            // File types 20 to 23 follow slots 0 to 3. The Base64 text comes from
                            // the same scaled bitmap that is shown.
                            fileBean0.setFileType(20);
                            fileBean0.setFileBase64(base64Util.encode(BASE64.BitmapToByte(photo.bitmap,0)));
                            fileBean0.setAttachFileType("image/jpeg");
                            fileBean0.setFileName("etc_activation_1.jpg");
                            // Swaps out any bean this slot added before, so a retake does not
                            // leave two photos for one slot.
                            putPhotoBean(0, fileBean0);
                            photoIndexFirst.setImageBitmap(photo.bitmap);
                            break;
                        case 1:
                            photoSaved1 = BitmapUtil.saveBitmap(EtcOBUActivitingFirst.this, photo.bitmap,"etc_activation_2.jpg");
                            EtcObuPhotoBean fileBean1 = new EtcObuPhotoBean();
                            fileBean1.setFileType(21);
                            fileBean1.setFileBase64(base64Util.encode(BASE64.BitmapToByte(photo.bitmap,0)));
                            fileBean1.setAttachFileType("image/jpeg");
                            fileBean1.setFileName("etc_activation_2.jpg");
                            putPhotoBean(1, fileBean1);
                            photoIndexSecond.setImageBitmap(photo.bitmap);
                            break;
                        case 2:
                            photoSaved2 = BitmapUtil.saveBitmap(EtcOBUActivitingFirst.this, photo.bitmap,"etc_activation_3.jpg");
                            EtcObuPhotoBean fileBean2 = new EtcObuPhotoBean();
                            fileBean2.setFileType(22);
                            fileBean2.setFileBase64(base64Util.encode(BASE64.BitmapToByte(photo.bitmap,0)));
                            fileBean2.setAttachFileType("image/jpeg");
                            fileBean2.setFileName("etc_activation_3.jpg");
                            putPhotoBean(2, fileBean2);
                            photoBackFirst.setImageBitmap(photo.bitmap);
                            break;
                        case 3:
                            photoSaved3 = BitmapUtil.saveBitmap(EtcOBUActivitingFirst.this, photo.bitmap,"etc_activation_4.jpg");
                            EtcObuPhotoBean fileBean3 = new EtcObuPhotoBean();
                            fileBean3.setFileType(23);
                            fileBean3.setFileBase64(base64Util.encode(BASE64.BitmapToByte(photo.bitmap,0)));
                            fileBean3.setAttachFileType("image/jpeg");
                            fileBean3.setFileName("etc_activation_4.jpg");
                            putPhotoBean(3, fileBean3);
                            photoBackSecond.setImageBitmap(photo.bitmap);
                            break;
                    }
                    // Closes the loading dialog that onShowProgressDialog opened while the photo
                    // was being processed.
                    DialogToast.dismiss();
                }
            });
        }else{
            DialogToast.dismiss();
        }
    }

    /**
     * Shows the processing dialog on the main thread. onSelectedPhoto dismisses it on each of its
     * branches.
     */
    @Override
    public void onShowProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogToast.showLoading(EtcOBUActivitingFirst.this, "正在处理照片");
            }
        });
    }


    /**
     * Uploads photoList in the background. When the server answers with error value "100", it goes
     * on to the same pass check and second screen that submit uses.
     */
    class UploadImgTask extends RequestServerDialog<Void, RgShBean>{

        public UploadImgTask(Activity activity) {
            super(activity,false,true);

        }

        @Override
        public RgShBean doInBackground(Void... params) {
            // The user is read from shared preferences under save_login_user_default when the task
            // runs, and is sent with every bean currently in photoList.
            String user = PreferenceUtil.getSharedPreference(EtcOBUActivitingFirst.this, "save_login_user_default");
            return controller.uploadEtcPhoto(photoList,user);
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            DialogToast.dismiss();
            // A null result only closes the dialog. Any error value other than "100" shows the
            // server's message and stays on this screen.
            if(result != null){
                if(result.getError().equals("100")){
                    jumpToOBUActivatingSecond();
                }else{
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }

}
