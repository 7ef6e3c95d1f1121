/*
 * Shows which certification steps apply to the user and which are still incomplete, then passes
 * the user's PassBean on to PassService when they confirm. onCreate sets the layout, injects views
 * and calls initParam. initParam reads the "type" extra, which hides rows through updateUI1, and
 * then the "data" extra, which greys out incomplete rows through updateUi2. type must be read
 * first because updateUi2 uses it to choose icons. The confirm button runs doVerfiyCheck, which
 * dispatches on type and finishes the activity. The on-screen back button and the hardware back
 * key both end up in ActivityTaskUtil.finishAll5.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.service.PassService;
import com.ralvano.app.utils.ActivityTaskUtil;

/**
 * Acts as the single click listener for both btnBack and btnSure, and onClick tells them apart by
 * view id.
 */
public class CertificationActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.imSfrz)
    ImageView imSfrz;
    @InjectView(R.id.tvSfrzTitle)
    TextView tvSfrzTitle;
    @InjectView(R.id.tvSfrzTip)
    TextView tvSfrzTip;
    @InjectView(R.id.llSfrz)
    LinearLayout llSfrz;
    @InjectView(R.id.imCard)
    ImageView imCard;
    @InjectView(R.id.tvCardTitle)
    TextView tvCardTitle;
    @InjectView(R.id.tvCardTip)
    TextView tvCardTip;
    @InjectView(R.id.llCard)
    LinearLayout llCard;
    @InjectView(R.id.imDrive)
    ImageView imDrive;
    @InjectView(R.id.tvDriveTitle)
    TextView tvDriveTitle;
    @InjectView(R.id.tvDriveTip)
    TextView tvDriveTip;
    @InjectView(R.id.llDrive)
    LinearLayout llDrive;
    @InjectView(R.id.imDevice)
    ImageView imDevice;
    @InjectView(R.id.tvDeviceTitle)
    TextView tvDeviceTitle;
    @InjectView(R.id.tvDeviceTip)
    TextView tvDeviceTip;
    @InjectView(R.id.llDevice)
    LinearLayout llDevice;
    @InjectView(R.id.btn_sure)
    TextView btnSure;

    private PassService passService;
    /**
     * Set from the "data" extra and passed unchanged to PassService; it stays null when the intent
     * carries no "data" extra.
     */
    private PassBean passBean;

    /**
     * Values "1" to "4" pick which rows are shown and which PassService call is made. Any other
     * value, or none, leaves every row visible and makes the confirm button only finish.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        ButterKnife.inject(this);
        // Runs after ButterKnife.inject because both update methods write to the injected views.
        initParam();
        initView();
    }

    // 获取传递过来的参数
    protected void initParam() {
        // Type is handled before data so that updateUi2 sees the right type when choosing undone
        // versus dotted icons.
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            updateUI1();
        }
        if (getIntent() != null && getIntent().hasExtra("data")) {

            passBean = (PassBean) getIntent().getSerializableExtra("data");
            updateUi2(passBean);
        }
    }

    protected void initView() {
        tvTitle51.setText("认证提示");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * Hides rows per type. "1" leaves only Sfrz visible, "2" hides Device, "3" hides Drive, and
     * "4" leaves Sfrz and Card.
     */
    private void updateUI1() {
        if ("1".equals(type)) {
            llCard.setVisibility(View.GONE);
            llDrive.setVisibility(View.GONE);
            llDevice.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            llDevice.setVisibility(View.GONE);
        } else if ("3".equals(type)) {
            llDrive.setVisibility(View.GONE);
        } else if ("4".equals(type)) {
            llDrive.setVisibility(View.GONE);
            llDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the four blocks leaves a row untouched when its step counts as done, and otherwise
     * swaps in an icon and greys the row's text. Sfrz counts as done when status is "3" and ck is
     * "0", or when ck alone is "3", because && binds tighter than ||. For example, status "1" with
     * ck "3" still counts as done.
     */
    public void updateUi2(PassBean bean) {

        if ("3".equalsIgnoreCase(bean.getStatus()) && "0".equalsIgnoreCase(bean.getCk())
                || "3".equalsIgnoreCase(bean.getCk())) {

        } else {
            // The undone icon marks the step that this type is asking for, and dotted marks the
            // remaining incomplete steps.
            if ("1".equals(type) || "4".equals(type)) {
                imSfrz.setImageResource(R.drawable.undone);
            } else {
                imSfrz.setImageResource(R.drawable.dotted);
            }

            // ARGB colour: fully opaque, mid grey.
            tvSfrzTitle.setTextColor(0xff666666);
            tvSfrzTip.setTextColor(0xff666666);
        }

        // Card counts as done only when error is non-empty and cd is "3". Otherwise it is greyed,
        // with the undone icon only for type "4".
        if (!TextUtils.isEmpty(bean.getError()) && "3".equalsIgnoreCase(bean.getCd())) {

        } else {
            if ("4".equals(type)) {
                imCard.setImageResource(R.drawable.undone);
            } else {
                imCard.setImageResource(R.drawable.dotted);
            }

            tvCardTip.setTextColor(0xff666666);
            tvCardTitle.setTextColor(0xff666666);
        }

        // 驾驶认证
        if (!TextUtils.isEmpty(bean.getDrive()) && "3".equalsIgnoreCase(bean.getDrive())) {
        } else {
            // Drive counts as done when getDrive is "3". Otherwise it is greyed, with the undone
            // icon only for type "2".
            if ("2".equals(type)) {
                imDrive.setImageResource(R.drawable.undone);
            } else {
                imDrive.setImageResource(R.drawable.dotted);
            }
            tvDriveTip.setTextColor(0xff666666);
            tvDriveTitle.setTextColor(0xff666666);
        }

        // 设备绑定
        if (!TextUtils.isEmpty(bean.getKsnno()) && !"0".equalsIgnoreCase(bean.getKsnno())) {

        } else {
            // Device counts as done when ksnno is non-empty and not "0". Unlike the other rows, it
            // gets the undone icon for every type.
            imDevice.setImageResource(R.drawable.undone);
            tvDeviceTitle.setTextColor(0xff666666);
            tvDeviceTip.setTextColor(0xff666666);
        }
    }

    private void doVerfiyCheck() {
        // lkey is the login key inherited from ManagerBaseActivity, and type is forwarded so
        // PassService receives the same step selection.
        BaseIntentBean baseIntentBean = new BaseIntentBean(lkey, "", "", type);
        passService = new PassService(this, baseIntentBean);
        // Type "1" goes through doPass_Author, and "2" to "4" share doPass. Any other type calls
        // nothing but still reaches finish.
        if ("1".equals(type)) {
            passService.doPass_Author(passBean);
        } else if ("2".equals(type)) {
            passService.doPass(passBean);
        } else if ("3".equals(type)) {
            passService.doPass(passBean);
        } else if ("4".equals(type)) {
            passService.doPass(passBean);
        }
        // The activity closes right after handing off, whatever PassService does next.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure: // 确定
                doVerfiyCheck();
                break;

            case R.id.btn_back:
            	// Back closes through ActivityTaskUtil.finishAll5 rather than finish, so more than
            	// this screen may be closed.
            	ActivityTaskUtil.finishAll5();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key reuses the back button's click handler, and returning true
            // stops the default finish from also running.
            btnBack.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
