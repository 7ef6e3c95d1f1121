/*
 * Failure screen shown after an ETC circle or recharge fails. initParam reads the type extra and,
 * for "-101" or "-102", replaces the layout's texts with a retry label and three checks. The back
 * button calls ActivityTaskUtil.finishAll5. The retry button also calls finishAll5, then runs
 * doPassLogin, and once its callback passes doVerfiy("4"), opens EtcDeviceSelectActivity with from
 * set to "circle".
 */
package com.ralvano.app.activity.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.utils.ActivityTaskUtil;

/**
 * etc圈存失败或者充值失败后需要显示的页面
 */
public class EtcCircleErrorActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvTip)
    TextView tvTip;
    @InjectView(R.id.tvTip1)
    TextView tvTip1;
    @InjectView(R.id.tvToCircle)
    TextView tvToCircle;
    @InjectView(R.id.tvErrorReasonTitle)
    TextView tvErrorReasonTitle;
    @InjectView(R.id.tvErrorReasonTip1)
    TextView tvErrorReasonTip1;
    @InjectView(R.id.tvErrorReasonTip2)
    TextView tvErrorReasonTip2;
    @InjectView(R.id.tvErrorReasonTip3)
    TextView tvErrorReasonTip3;

    //type用来表示失败的类型  -101表示圈存失败
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_circle_error);
        ButterKnife.inject(this);
        // initParam writes to the views bound by ButterKnife.inject, so it must run after that
        // call.
        initParam();
        initView();
    }

    protected void initParam() {
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            // The "-101" and "-102" branches set identical texts: tvTip is hidden but keeps its
            // space, tvTip1 is removed, the button reads "try again", and three checks are listed.
            // Any other type, such as the "-100" that EtcCircleLoadingActivity sends for a
            // recharge, keeps the layout's own texts.
            if (type.equals("-101")) {
                tvTip.setVisibility(View.INVISIBLE);
                tvTip1.setVisibility(View.GONE);
                tvToCircle.setText("再试一次");
                tvErrorReasonTitle.setText("小提示");
                tvErrorReasonTip1.setText("1.请确认网络是否正常连接");
                tvErrorReasonTip2.setText("2.请确认设备是否正常运行");
                tvErrorReasonTip3.setText("3.请确认ETC卡是否正常插入");
            } else if (type.equals("-102")) {
                tvTip.setVisibility(View.INVISIBLE);
                tvTip1.setVisibility(View.GONE);
                tvToCircle.setText("再试一次");
                tvErrorReasonTitle.setText("小提示");
                tvErrorReasonTip1.setText("1.请确认网络是否正常连接");
                tvErrorReasonTip2.setText("2.请确认设备是否正常运行");
                tvErrorReasonTip3.setText("3.请确认ETC卡是否正常插入");
            }
        }
    }

    protected void initView() {
        tvTitle51.setText("ETC圈存");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvToCircle.setOnClickListener(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                ActivityTaskUtil.finishAll5();
                break;
            case R.id.tvToCircle:
                // finishAll5 runs before the pass login starts. The device selection screen opens
                // only if doPassLogin later calls onGetPass and doVerfiy("4") returns true.
                ActivityTaskUtil.finishAll5();
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean bean) {
                        if (doVerfiy("4")) {
                            Intent intent = new Intent(EtcCircleErrorActivity.this, EtcDeviceSelectActivity.class);
                            intent.putExtra("from", "circle");
                            startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The back key goes through btnBack, so it also calls finishAll5. Returning true stops the
     * default back handling. Other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btnBack.performClick();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
