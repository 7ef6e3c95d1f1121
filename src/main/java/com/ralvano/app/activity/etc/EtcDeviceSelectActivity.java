/*
 * Lets the user pick an MPOS or an OBU device for a task named by the incoming 'from' extra, then
 * opens EtcDeviceConnectActivity with the chosen device. initParam reads the extra into function
 * and relabels the two rows, and initView sets the title and the click listeners. onClick sends
 * the two rows to jumpToETCCharge, sends the activating link to EtcOBUOrderActivity and finishes
 * on back.
 */
package com.ralvano.app.activity.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;

public class EtcDeviceSelectActivity extends ManagerBaseActivity implements View.OnClickListener {


    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.llMpos)
    LinearLayout llMpos;
    @InjectView(R.id.llObu)
    LinearLayout llObu;
    @InjectView(R.id.tvOBUActivating)
    TextView tvOBUActivating;
    @InjectView(R.id.tvMpos)
    TextView tvMpos;
    @InjectView(R.id.tvObu)
    TextView tvObu;

    /**
     * Holds the value of the 'from' extra and is null when that extra is absent. It is passed on
     * as 'function' only when non-empty.
     */
    private String function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_device_select);

        ButterKnife.inject(this);
        // Runs after ButterKnife.inject because it writes to tvMpos and tvObu.
        initParam();
        initView();
    }

    protected void initParam() {
        if ((getIntent() != null) && getIntent().hasExtra("from")) {
            function   = getIntent().getStringExtra("from");
            // Matching ignores case, so 'Circle' and 'CIRCLE' both take this branch. Any other
            // value keeps the labels defined in the layout.
            if ("circle".equalsIgnoreCase(function)){
                tvMpos.setText("用MPOS设备圈存");
                tvObu.setText("用OBU设备圈存");
            }else if ("query".equalsIgnoreCase(function)){
                tvMpos.setText("用MPOS设备查询");
                tvObu.setText("用OBU设备查询");
            }
        }

    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("选择设备");


        btnBack.setOnClickListener(this);
        llMpos.setOnClickListener(this);
        llObu.setOnClickListener(this);
        tvOBUActivating.setOnClickListener(this);
    }

    protected void jumpToETCCharge(String device) {
        Intent intent = new Intent(this, EtcDeviceConnectActivity.class);
        intent.putExtra("device", device);
        // An empty or missing function adds no extra, so the next screen sees no 'function' key.
        if (!TextUtils.isEmpty(function)){
            intent.putExtra("function", function);
        }
        startActivity(intent);
    }

    protected void jumpToOBUActivity() {
        Intent intent = new Intent(this, EtcOBUOrderActivity.class);
        intent.putExtra("from", "EtcIndex");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMpos:
                jumpToETCCharge("mpos");
                break;
            case R.id.llObu:
                jumpToETCCharge("obu");
                break;
            case R.id.tvOBUActivating:
                jumpToOBUActivity();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

}
