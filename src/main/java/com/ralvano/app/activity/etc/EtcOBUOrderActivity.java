/*
 * Plate-number entry screen with two modes. The mode depends on whether the launching intent
 * carries a "from" extra. With the extra, the title reads OBU activation and submit fetches OBU
 * data, then opens EtcOBUActivitingActivity with the car, OBU and ETC numbers. Without it, the
 * screen is an OBU appointment and submit applies for an OBU, then opens EtcTypeActivity with type
 * "3". doSubmit validates the plate, shows a loading dialog and starts one background task; each
 * task closes that dialog when its result arrives.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.OBUInfoBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestServerDialog;

/**
 * OBU预约 || OBU激活
 *
 */
public class EtcOBUOrderActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.etName)
    EditText etName;
    @InjectView(R.id.btn_sure)
    TextView btnSure;

    /**
     * name is captured in doSubmit and read by the tasks in the background; from is set only in
     * initParam.
     */
    private String name, from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_obuorder);
        ButterKnife.inject(this);
        initParam();
        initView();
    }

    protected void initParam() {
        // Only the presence of the extra decides the title and button text; its value later
        // decides which task doSubmit starts.
        if (null != getIntent() && getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            tvTitle51.setText("OBU激活");
            btnSure.setText("下一步");
        } else {
            tvTitle51.setText("OBU预约");
        }
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * 提交
     */
    protected void doSubmit() {
        // Trimmed first, so input made only of spaces counts as empty.
        name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            DialogToast.showToastShort("请输入车牌号");
            return;
        }
        DialogToast.showLoading(this, "正在提交");
        //激活时获取OBU信息，否则申请OBU预约
        if(!TextUtils.isEmpty(from)) {
            // executeOnExecutor with the thread pool runs the task in parallel with other
            // AsyncTasks rather than on the default serial queue.
            new GetOBUInfoTask(EtcOBUOrderActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            new ApplyOUBOrderTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                doSubmit();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }


    //获取OBU信息
    class GetOBUInfoTask extends RequestServerDialog<Void, ParseObjectBean<OBUInfoBean>> {

        public GetOBUInfoTask(Activity context) {
            super(context, false, true);
        }

        @Override
        public ParseObjectBean<OBUInfoBean> doInBackground(Void... params) {

            // Uses the plate number captured by doSubmit and the login key from the base activity.
            return controller.getOBUInfo(name, getLkey());
        }

        @Override
        public void doStuffWithResult(ParseObjectBean<OBUInfoBean> result) {
            DialogToast.dismiss();
            if (null != result) {

                // Here success is "0", while ApplyOUBOrderTask treats "100" as success. On
                // success, finish removes this screen, so back returns past it.
                if ("0".equals(result.getError())) {
                    OBUInfoBean bean = result.getData();
                    Intent intent = new Intent(EtcOBUOrderActivity.this, EtcOBUActivitingActivity.class);
                    intent.putExtra("car_num", bean.getCar_num());
                    intent.putExtra("obu_num", bean.getObu_num());
                    intent.putExtra("etc_num", bean.getEtc_num());
                    startActivity(intent);
                    finish();
                } else {
                    DialogToast.showToastShort(result.getMsg());
                }

            }
        }
    }

    //申请OBU订单
    class ApplyOUBOrderTask extends RequestServerDialog<Void, RgShBean> {

        public ApplyOUBOrderTask(Activity context) {
            super(context, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {

            // Note the argument order here: login key first, then the plate.
            return controller.applyObu(getLkey(),name);
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            DialogToast.dismiss();
            if (null == result) {
                return;
            }
            // Success sends the user to the type screen with type "3" and closes this one.
            if (result.getError().equals("100")) {

                Intent intent=new Intent(EtcOBUOrderActivity.this,EtcTypeActivity.class);
                intent.putExtra("type","3");
                startActivity(intent);
                finish();
            } else {
                // Prefixing "" turns the message into a String even when getMsg returns null.
                DialogToast.showToastShort("" + result.getMsg());
            }
        }
    }
}
