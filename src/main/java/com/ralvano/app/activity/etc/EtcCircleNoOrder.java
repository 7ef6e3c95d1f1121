/*
 * Shows a screen with a title, a back button and a confirm button, and both buttons just close the
 * activity. onCreate sets the layout, binds the views through ButterKnife and then wires the
 * listeners in initView.
 */
package com.ralvano.app.activity.etc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;

public class EtcCircleNoOrder extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.btn_sure)
    TextView btnSure;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_circle_no_order);
        // Must run after setContentView and before initView, because initView dereferences the
        // bound fields.
        ButterKnife.inject(this);

        initView();
    }

    protected void initView() {
        tvTitle51.setText("ETC圈存");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both handled ids end in finish(). Any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                finish();
                break;
        }
    }
}
