/*
 * Confirms a completed purchase: the title is set to a fixed success message, the back button is
 * hidden and the right-hand text closes the screen. The amount comes from a serializable Gradle
 * extra under the key "gradle".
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
import com.ralvano.app.bean.Gradle;

public class BuySuccessActivity extends ManagerBaseActivity {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.btn_info)
    ImageButton mBtnInfo;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;
    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_right)
    TextView tv_right;

    private Gradle gradle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysuccess);
        ButterKnife.inject(this);
        initview();
        initdata();
    }

    private void initview() {
        mTvTitle51.setText("购买成功");
        // With the back button hidden, tv_right is the control this screen wires to finish().
        btnBack.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            gradle = (Gradle) intent.getExtras().getSerializable("gradle");
            // getWord supplies the displayed amount with a currency suffix; a Gradle whose word is
            // 50 shows "50元".
            tv_name.setText(gradle.getWord()+"元");
        }
    }

}
