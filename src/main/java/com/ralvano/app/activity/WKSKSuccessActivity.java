/*
 * Shows a transaction-success screen where the back button and the confirm text both close the
 * flow through ActivityTaskUtil.finishAll5. onCreate injects the views first, then copies the
 * optional lkey extra into the inherited lkey field, then sets up the views. setupView relies on
 * the injected fields, so it must run after ButterKnife.inject.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.utils.ActivityTaskUtil;

public class WKSKSuccessActivity extends ManagerBaseActivity {

    @InjectView(R.id.tv_title_51)
    TextView tvTitle;

    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @InjectView(R.id.tvConfirm)
    TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wksk_success);
        ButterKnife.inject(this);

        initData();

        setupView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the extra, lkey keeps whatever value it already had.
        if (intent.hasExtra("lkey")) {
            lkey = intent.getStringExtra("lkey");
        }
    }

    private void setupView() {

        //设置标题
        tvTitle.setText("交易成功");

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTaskUtil.finishAll5();
            }
        });

        // Confirm does exactly what back does; neither one returns a result or starts another
        // screen.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTaskUtil.finishAll5();
            }
        });

    }
}
