/*
 * Waiting screen for an ETC circle or recharge. It plays the etc_circle_loading gif through Glide,
 * blocks the back key, and starts LoadingTask. The task waits at least two seconds, then opens
 * EtcCircleErrorActivity with type "-101" when function is "circle" or "-100" when it is
 * "recharge". With any other function, or none, nothing opens and the user stays here.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.utils.RequestServerDialog;

/**
 * 该界面用来做圈存和充值时的等待界面 显示一个gif动画
 */
public class EtcCircleLoadingActivity extends ManagerBaseActivity {

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.imLoading)
    ImageView imLoading;

    private String function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_circle_loading);
        ButterKnife.inject(this);
        initParam();
        initView();
    }

    protected void initParam() {
        if (getIntent() != null && getIntent().hasExtra("function")) {
            function = getIntent().getStringExtra("function");
        }
    }

    protected void initView() {
        tvTitle51.setText("ETC圈存");

        // Loading through Glide lets the gif animate in the ImageView. DiskCacheStrategy.SOURCE
        // caches the undecoded source data on disk.
        Glide.with(this).load(R.drawable.etc_circle_loading).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imLoading);

        // The task starts as soon as the views are set up. doStuffWithResult reads function, so
        // initParam has to run first, as onCreate does.
        new LoadingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void jumpCircleError() {
        Intent intent = new Intent(this, EtcCircleErrorActivity.class);
        intent.putExtra("type", "-101");
        startActivity(intent);
    }

    protected void jumpRechargeError() {
        Intent intent = new Intent(this, EtcCircleErrorActivity.class);
        intent.putExtra("type", "-100");
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the default back handling never starts and
        // the screen stays open.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //等待过程中禁用返回键
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }


    class LoadingTask extends RequestServerDialog<Void,String> {

        public LoadingTask(Activity activity) {
            super(activity, false, true);
        }


        @Override
        public String doInBackground(Void... params) {
            // result is always "" here, and doStuffWithResult ignores it.
            String result = "";
            long beginTime = System.currentTimeMillis();



            long endTime = System.currentTimeMillis();
            // Pads the task to at least 2000 ms. For example, 300 ms elapsed gives a 1700 ms
            // sleep, and 2000 ms or more gives none. Nothing runs between the two time reads, so
            // the sleep lasts close to the full two seconds.
            if (endTime - beginTime < 2000) {
                SystemClock.sleep(2000 - (endTime - beginTime));
            }
            return result;
        }

        @Override
        public void doStuffWithResult(String result) {
            // The names are compared ignoring case, so "Circle" also matches. A null or empty
            // function reaches neither branch.
            if (!TextUtils.isEmpty(function) && "circle".equalsIgnoreCase(function)) {
                jumpCircleError();
            } else if (!TextUtils.isEmpty(function) && "recharge".equalsIgnoreCase(function)) {
                jumpRechargeError();
            }
        }
    }
}
