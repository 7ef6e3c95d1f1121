/*
 * Shows a quota received as a string extra, a text verdict on it, and a round progress bar
 * animated up to the quota's percentage of a fixed 2,000,000 total. onCreate parses the extra and
 * derives a whole-number percent. initview fills the texts and starts progressTimer, whose ticks
 * raise curProgrss toward progress in steps of 2. onDestroy unsubscribes that timer.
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
import com.ralvano.app.view.RoundProgressBar;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 套餐额度详情界面
 */
public class QuotaDetailActivity extends ManagerBaseActivity {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.btn_info)
    ImageButton mBtnInfo;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;
    @InjectView(R.id.tv_quota)
    TextView tv_quota;
    @InjectView(R.id.tv_state)
    TextView tv_state;
    @InjectView(R.id.roundProgressBar3)
    RoundProgressBar roundProgressBar3;
    private final Double TOTAL = 2000000.0;
    private Double quota = 0.0;
    private int curProgrss = 0;
    private int progress = 0;

    private final int step_progess = 2;
    private String quota_str = "";
    private Subscription progressSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotadetail);
        ButterKnife.inject(this);
        Intent inten = getIntent();
        if (inten != null) {
            if (inten.hasExtra("qu")) {
                quota_str = inten.getStringExtra("qu");
                quota = Double.parseDouble(quota_str);
                BigDecimal D1 = new BigDecimal(TOTAL);
                BigDecimal D2 = new BigDecimal(quota);
                BigDecimal D3 = new BigDecimal(100);
                // Example: quota 50000 gives 50000 / 2000000 = 0.025, times 100 = 2.5, and
                // ROUND_UP raises it to 3; any positive fraction rounds up, so quota 1 still
                // yields 1.
                progress = D2.divide(D1).multiply(D3).setScale(0, BigDecimal.ROUND_UP).intValue();

            }
        }
        initview();
    }

    private void initview() {
        mTvTitle51.setText("套餐额度");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_quota.setText("" + quota_str);

        if (quota >= 50000.0) {
            tv_state.setText("当前额度充足");
        } else {
            tv_state.setText("当前额度较少");
        }
        progressTimer();
    }

    void progressTimer() {

        // The timer emits at once and then every 20 ms with no end of its own, so it keeps firing
        // after the target is reached until onDestroy unsubscribes; observeOn moves each tick onto
        // the main thread because the handler touches views.
        progressSubscription = Observable.timer(0, 20, TimeUnit.MILLISECONDS)// 20毫秒执行一次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (curProgrss < progress) {
                            roundProgressBar3.setProgress(curProgrss);
                            tv_quota.setText("" + quota_str);
                            curProgrss += step_progess;
                        }
                        // This check runs after the increment in the same tick, so the bar lands
                        // exactly on progress even when the step of 2 overshoots; for progress 3
                        // the ticks set 0, then 2, then 3, and progress 0 is set on the first
                        // tick.
                        if (curProgrss >= progress) {
                            tv_quota.setText("" + quota_str);
                            roundProgressBar3.setProgress(progress);
                        }

                    }
                });


    }

    @Override
    protected void onDestroy() {
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
