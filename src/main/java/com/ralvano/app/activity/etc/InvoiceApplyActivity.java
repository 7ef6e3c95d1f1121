/*
 * Lets the user request an invoice: photograph an authorization document, enter a contact name and
 * phone, pick province, city and district from server lists, type a detailed address, and submit
 * it all in one background request. Choosing a province fetches its cities and choosing a city
 * fetches its districts; each fetch task writes the list field that the next dialog reads. A
 * chosen photo is saved to a file named x3.jpg, and the submit task reads that file back,
 * Base64-encodes it and sends it with the name, phone and joined address. A success reply opens
 * EtcTypeActivity and closes this screen.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.AreaBean;
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.commonUtil;
import com.ralvano.app.view.ListSelectDialog;
import com.photolib.BitmapUtil;
import com.photolib.GetSimplePhotoActivity;
import com.photolib.GetSimplePhotoHelper;
import com.photolib.SimplePhoto;

import java.util.ArrayList;

public class InvoiceApplyActivity extends ManagerBaseActivity implements View.OnClickListener,
        GetSimplePhotoHelper.OnSelectedPhotoListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.imAuthorization)
    ImageView imAuthorization;
    @InjectView(R.id.etName)
    EditText etName;
    @InjectView(R.id.etPhone)
    EditText etPhone;
    @InjectView(R.id.etAddressInfo)
    EditText etAddressInfo;
    @InjectView(R.id.btn_sure)
    TextView btnSure;
    @InjectView(R.id.tvProvince)
    TextView tvProvince;
    @InjectView(R.id.tvCity)
    TextView tvCity;
    @InjectView(R.id.tvArea)
    TextView tvArea;

    /**
     * doSubmit copies these from the inputs, and the submit task reads them on a worker thread, so
     * they must be set before that task starts.
     */
    private String name;
    private String phone;
    private String address;

    /**
     * Holds the result of saving the chosen photo; doSubmit will not go on while it is false.
     */
    private boolean photo_x1 = false;

    private GetSimplePhotoHelper getSimplePhotoHelper = null;

    /**
     * Each dialog is built on the first tap of its field and reused, so its confirm listener is
     * created only once.
     */
    private ListSelectDialog<AreaBean> provinceDialog;
    private ListSelectDialog<AreaBean> cityDialog;
    private ListSelectDialog<AreaBean> areaDialog;

    /**
     * The fetch tasks fill these lists; while one is null or empty, tapping its field opens no
     * dialog.
     */
    private ArrayList<AreaBean> provinceList = null;
    private ArrayList<AreaBean> cityList = null;
    private ArrayList<AreaBean> areaList = null;

    private BASE64 base64Util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, because inject looks up these ids in it; initView
        // then relies on the bound fields.
        setContentView(R.layout.activity_invoice_apply);
        ButterKnife.inject(this);
        initView();
        initData();
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("发票申请");

        // Used later by the submit task to encode the photo bytes.
        base64Util = new BASE64();

        /**
         * 获取GetSimplePhotoHelper单例(启动相机/相册)
         */
        getSimplePhotoHelper = GetSimplePhotoHelper
                .getPhotoHelperInstance(this);

        // All six views route to onClick, which tells them apart by id.
        btnBack.setOnClickListener(this);
        imAuthorization.setOnClickListener(this);
        tvProvince.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    protected void initData() {
        // Type 0 loads provinces, and the empty id is ignored for that type.
        getAreaData(0, "");
    }

    /**
     * The photo picker runs only after the camera permission check reports success; on failure
     * nothing happens. The caller passes 1, the only way value that onSelectedPhoto stores.
     */
    protected void takePhoto(final int type) {
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                getSimplePhotoHelper.choicePhoto(type, -1, null,
                        InvoiceApplyActivity.this, null);
            }

            @Override
            public void onFalied() {

            }
        };
        // The listener is set before the check starts, so the result reaches this request's
        // callback.
        permissionUtil.setListener(listener);
        permissionUtil.cameraTask();
    }

    /**
     * Each check runs in a fixed order and shows only the first problem. For example, with a saved
     * photo, a name and an empty phone field, only the phone prompt appears. The region checks
     * read the text views, which are cleared whenever a higher level is chosen again.
     */
    protected void doSubmit() {
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        address = etAddressInfo.getText().toString();

        if (!photo_x1) {
            DialogToast.showToastShort("请上传授权书");
        } else if (TextUtils.isEmpty(name)) {
            DialogToast.showToastShort("请输入联系人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            DialogToast.showToastShort("请输入联系电话");
        } else if (TextUtils.isEmpty(tvProvince.getText().toString())) {
            DialogToast.showToastShort("请选择省");
        } else if (TextUtils.isEmpty(tvCity.getText().toString())) {
            DialogToast.showToastShort("请选择市");
        } else if (TextUtils.isEmpty(tvArea.getText().toString())) {
            DialogToast.showToastShort("请选择区");
        } else if (TextUtils.isEmpty(address)) {
            DialogToast.showToastShort("请输入详细地址");
        } else {
            // The region names are joined with no separators before the detail: "A", "B", "C" and
            // "Road 1" give "ABCRoad 1". The address is read again from the input on each submit,
            // so a second try does not prefix it twice.
            address = tvProvince.getText().toString() + tvCity.getText().toString() + tvArea.getText().toString() + address;
            // The submit task's result handler dismisses this loading dialog.
            DialogToast.showLoading(this, "正在上传");
            new applyInvoiceTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Confirming a province clears the city and district text, because they belonged to the
     * previous province, then fetches the cities for the new province's id.
     */
    protected void showProvinceDialog() {
        if (provinceDialog == null) {
            provinceDialog = new ListSelectDialog<AreaBean>(this, new ListSelectDialog.OnDialogListener() {
                @Override
                public void onConfirm(Object object) {
                    AreaBean areaBean = (AreaBean) object;
                    tvProvince.setText(areaBean.name);
                    tvCity.setText("");
                    tvArea.setText("");
                    getAreaData(1, areaBean.id);
                }
            });
        }

        if (provinceList != null && provinceList.size() > 0) {
            provinceDialog.showListDialog(provinceList);
        }
    }

    /**
     * Confirming a city clears only the district and fetches the districts for that city's id.
     */
    protected void showCityDialog() {
        if (cityDialog == null) {
            cityDialog = new ListSelectDialog<AreaBean>(this, new ListSelectDialog.OnDialogListener() {
                @Override
                public void onConfirm(Object object) {
                    AreaBean areaBean = (AreaBean) object;
                    tvCity.setText(areaBean.name);
                    tvArea.setText("");
                    getAreaData(2, areaBean.id);
                }
            });
        }
        if (cityList != null && cityList.size() > 0) {
            cityDialog.showListDialog(cityList);
        }
    }

    /**
     * A district is the last level, so confirming one only shows its name.
     */
    protected void showAreaDialog() {
        if (areaDialog == null) {
            areaDialog = new ListSelectDialog<AreaBean>(this, new ListSelectDialog.OnDialogListener() {
                @Override
                public void onConfirm(Object object) {
                    AreaBean areaBean = (AreaBean) object;
                    tvArea.setText(areaBean.name);
                }
            });
        }
        if (areaList != null && areaList.size() > 0) {
            areaDialog.showListDialog(areaList);
        }
    }

    /**
     * The type picks the level: 0 loads provinces, 1 loads cities of id, 2 loads districts of id,
     * and any other value does nothing. The thread pool executor lets these tasks run at the same
     * time instead of one after another.
     */
    protected void getAreaData(int type, String id) {
        switch (type) {
            case 0:
                new getProvinceList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 1:
                new getCityList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{id});
                break;
            case 2:
                new getAreaList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{id});
                break;
        }
    }

    // 功能：点击响应事件(按钮响应点击事件)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                doSubmit();
                break;
            case R.id.imAuthorization:
                takePhoto(1);
                break;
            case R.id.tvProvince:
                showProvinceDialog();
                break;
            case R.id.tvCity:
                showCityDialog();
                break;
            case R.id.tvArea:
                showAreaDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The updates are posted to the UI thread, so they are safe whichever thread delivers the
     * photo. Only way 1 saves and shows the photo; every way dismisses the loading dialog that
     * onShowProgressDialog opened.
     */
    @Override
    public void onSelectedPhoto(final int way, final SimplePhoto photo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (way) {
                    case 1:
                        // The file name must match the one the submit task reads back. The image
                        // is shown even when saving returns false, but the flag then still blocks
                        // submission.
                        photo_x1 = BitmapUtil.saveBitmap(InvoiceApplyActivity.this, photo.bitmap, "x3.jpg");
                        imAuthorization.setImageBitmap(photo.bitmap);
                        break;
                }
                DialogToast.dismiss();
            }
        });
    }

    @Override
    public void onShowProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogToast.showLoading(InvoiceApplyActivity.this, "正在处理照片");
            }
        });
    }

    class applyInvoiceTask extends RequestServerDialog<Void, RgShBean> {

        public applyInvoiceTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {
            // Reads the photo from disk instead of from memory, so it uploads whatever
            // onSelectedPhoto last saved under this name.
            Bitmap bm = commonUtil.fileToBitmap(GetSimplePhotoActivity.FILE_ROOT_PATH + "x3.jpg");
            return controller.applyInvoice(base64Util.encode(BASE64.BitmapToByte(bm, 0)), getLkey(), name, phone, address);
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            DialogToast.dismiss();
            if (result != null) {
                // This call uses "100" for success, while the list calls below use "0". On success
                // the next screen gets type "3" and this one finishes; a null result only
                // dismisses the dialog.
                if (result.getError().equals("100")) {
                    Intent intent = new Intent(InvoiceApplyActivity.this, EtcTypeActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    InvoiceApplyActivity.this.finish();
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }

    class getProvinceList extends RequestServerDialog<Void, ParseListBean<AreaBean>> {

        public getProvinceList(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public ParseListBean<AreaBean> doInBackground(Void... params) {
            return controller.getProvinceList(getLkey());
        }

        @Override
        public void doStuffWithResult(ParseListBean<AreaBean> result) {
            DialogToast.dismiss();
            if (result != null) {
                // On "0" the province list is replaced wholesale, and the province dialog shows it
                // on its next tap.
                if (result.getError().equals("0")) {
                    provinceList = (ArrayList<AreaBean>) result.getData();
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }

    class getCityList extends RequestServerDialog<String, ParseListBean<AreaBean>> {

        public getCityList(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public ParseListBean<AreaBean> doInBackground(String... params) {
            // params[0] is the province id passed in by getAreaData.
            return controller.getCityList(getLkey(), params[0]);
        }

        @Override
        public void doStuffWithResult(ParseListBean<AreaBean> result) {
            DialogToast.dismiss();
            if (result != null) {
                if (result.getError().equals("0")) {
                    cityList = (ArrayList<AreaBean>) result.getData();
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }

    class getAreaList extends RequestServerDialog<String, ParseListBean<AreaBean>> {

        public getAreaList(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public ParseListBean<AreaBean> doInBackground(String... params) {
            return controller.getAreaList(getLkey(), params[0]);
        }

        @Override
        public void doStuffWithResult(ParseListBean<AreaBean> result) {
            DialogToast.dismiss();
            if (result != null) {
                if (result.getError().equals("0")) {
                    // When the reply succeeds but has no data, the district list falls back to the
                    // city list, so the district dialog then offers the city entries.
                    if (result.getData() == null) {
                        areaList = cityList;
                    } else {
                        areaList = (ArrayList<AreaBean>) result.getData();
                    }
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }
            }
        }
    }
}
