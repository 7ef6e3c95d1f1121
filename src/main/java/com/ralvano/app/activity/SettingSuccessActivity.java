/*
 * Shows a confirmation screen after a setting has been changed. onCreate sets the layout, binds
 * the views, reads the optional lkey extra and then wires the buttons. Both the back button and
 * the confirm text call ActivityTaskUtil.finishAll5, so they act the same.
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

public class SettingSuccessActivity extends ManagerBaseActivity {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle;
    @InjectView(R.id.tvConfirm)
    TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_success);
        // Must follow setContentView, because the injector looks each id up in the views that are
        // already set.
        ButterKnife.inject(this);
        initData();
        setupView();
    }

    private void initData() {
        Intent intent = getIntent();
        // When the extra is absent, lkey keeps the value it already had and is not cleared.
        if (intent.hasExtra("lkey")) {
            lkey = intent.getStringExtra("lkey");
        }
    }


    private void setupView() {
        tvTitle.setText(R.string.mine_48);

        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTaskUtil.finishAll5();
            }
        });

        // The confirm text does the same as the back button, so the screen has no separate confirm
        // action.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityTaskUtil.finishAll5();
            }
        });


    }


}
