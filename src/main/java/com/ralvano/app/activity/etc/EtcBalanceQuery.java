/*
 * Shows a balance and an ETC number passed in the starting Intent, with a back button and a
 * confirm button. onCreate binds the views, fills them from the Intent extras, then sets the title
 * and click listeners; both buttons call ActivityTaskUtil.finishAll5.
 */
package com.ralvano.app.activity.etc;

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

import java.text.DecimalFormat;

/**
 * 车主余额查询
 */

public class EtcBalanceQuery extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvBalance)
    TextView tvBalance;
    @InjectView(R.id.tvETCNum)
    TextView tvETCNum;
    @InjectView(R.id.btn_sure)
    TextView btnSure;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_balance_query);

        ButterKnife.inject(this);
        // Must follow ButterKnife.inject because it writes to tvBalance and tvETCNum.
        initParam();
        initView();
    }


    protected void initView() {

        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("余额查询");
        btnBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    protected void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("balance")) {
                // The long is divided by 100 and shown with two decimals: 12345 becomes 123.45 and
                // 5 becomes 0.05. A missing extra leaves the text unchanged; a zero value shows
                // 0.00.
                long num=intent.getLongExtra("balance",0);
                double tem=num/100.0;
                DecimalFormat  df   = new DecimalFormat("#0.00");

                // 格式化后的字符串
                tvBalance.setText(df.format(tem));
            }
            if (intent.hasExtra("ETCNum")) {
                // The text is set only when the extra exists.
                tvETCNum.setText(intent.getStringExtra("ETCNum"));
            }

        }
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                ActivityTaskUtil.finishAll5();
                break;
            case R.id.btn_sure:
                ActivityTaskUtil.finishAll5();
                break;
        }
    }

}
