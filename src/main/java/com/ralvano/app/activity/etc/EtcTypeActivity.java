/*
 * Shows a single result screen whose title, image, message, tip visibility and button text are
 * chosen by the string extra "type" from the launching intent. initParam reads the extra and
 * branches over eight known codes, then initView wires the back button and the confirm text to
 * onClick. Tapping back, pressing the hardware back key, or confirming all call
 * ActivityTaskUtil.finishAll5. The one exception is confirming with type "2", which opens
 * EtcCertification and finishes this screen.
 */
package com.ralvano.app.activity.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.utils.ActivityTaskUtil;

/**
 * 提交成功页面
 */
public class EtcTypeActivity extends ManagerBaseActivity implements View.OnClickListener{

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tvType)//通知类型
    TextView tvType;
    @InjectView(R.id.tvTip)//提示
    TextView tvTip;
    @InjectView(R.id.tvSuccess)//确认
    TextView tvSuccess;
    @InjectView(R.id.imSuc)//图片
    ImageView imSuc;
    /**
     * Kept after initParam because onClick branches on it again.
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge_suc);
        // Injection must come before initParam, which writes to the injected views.
        ButterKnife.inject(this);
        initParam();
        initView();
    }

    protected void initParam(){
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        // A type matching none of the codes leaves the layout's own texts and image unchanged.
        if(type.equals("1")){
            tvTitle51.setText("证件认证");
            imSuc.setImageResource(R.drawable.auditing);
            tvType.setText("正在审核中");
            tvTip.setVisibility(View.GONE);
            tvSuccess.setText("确定");
        }else if(type.equals("2")){
            tvTitle51.setText("证件认证");
            imSuc.setImageResource(R.drawable.auditfailure);
            tvType.setText("审核失败");
            // The tip is shown without new text, so the layout's own tip text appears for this
            // type.
            tvTip.setVisibility(View.VISIBLE);
            tvSuccess.setText("重新上传");
        }else if(type.equals("3")){
            tvTitle51.setText("提交成功");
            imSuc.setImageResource(R.drawable.successed);
            tvType.setText("提交成功");
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("请等待客服与您联系");
            tvSuccess.setText("完成");
        }else if(type.equals("100")){
            tvTitle51.setText("ETC充值");
            imSuc.setImageResource(R.drawable.successed);
            tvType.setText("充值成功");
            tvTip.setVisibility(View.GONE);
            tvSuccess.setText("确定");
        }else if(type.equals("101")){
            tvTitle51.setText("ETC圈存");
            imSuc.setImageResource(R.drawable.successed);
            tvType.setText("圈存成功");
            tvTip.setVisibility(View.GONE);
            tvSuccess.setText("确定");
        }else if(type.equals("-101")){
            tvTitle51.setText("ETC圈存");
            imSuc.setImageResource(R.drawable.circleorder);
            tvType.setText("没找到需要圈存的订单");
            tvTip.setVisibility(View.GONE);
            tvSuccess.setText("确定");
        }else if(type.equals("200")){
            tvTitle51.setText("OBU激活");
            imSuc.setImageResource(R.drawable.successed);
            tvType.setText("OBU激活成功");
            tvTip.setVisibility(View.GONE);
            tvSuccess.setText("确定");
        }else if(type.equals("300")){
            tvTitle51.setText("购买状态");
            imSuc.setImageResource(R.drawable.successed);
            tvType.setText("购买成功");
            tvTip.setVisibility(View.GONE);
            tvSuccess.setText("回首页");
        }
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvSuccess.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Leaves through ActivityTaskUtil.finishAll5 rather than finish().
                ActivityTaskUtil.finishAll5();
                break;
            case R.id.tvSuccess:
                // Only type "2" leads to EtcCertification; every other type leaves the same way as
                // the back button.
                if(type.equals("2")){//审核失败，重新上传
                    Intent intent = new Intent(this,EtcCertification.class);
                    startActivity(intent);
                    finish();
                }else{
                    ActivityTaskUtil.finishAll5();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent through the back button's click so it takes the same path as
        // tapping it. super is skipped for this key, so the default back handling does not run on
        // key down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btnBack.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
