/*
 * Shows the signed-in member's profile and three status labels, and sends taps on five menu rows
 * to other screens or to the device service. onCreate reads the stored lkey, builds the Controller
 * and SwipJumpService and wires the click listeners. It then fires two background requests that
 * fill memberInfo and passBean and redraw the matching views, and onResume repeats these requests
 * each time the page comes back to the front. In debug mode the member request first runs a test
 * login, replaces lkey and service, and only then starts the pass request.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Constant;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.service.SwipJumpService;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.UICommon;
import com.squareup.picasso.Picasso;

/**
 * 我的页面
 */
public class MineActivity extends ManagerBaseActivity {

    @InjectView(R.id.iv_photo)
    ImageView iv_photo;

    @InjectView(R.id.llSbgl)
    LinearLayout llSbgl;

    @InjectView(R.id.llSfrz)
    LinearLayout llSfrz;

    @InjectView(R.id.llKpgl)
    LinearLayout llKpgl;

    @InjectView(R.id.llJyjl)
    LinearLayout llJyjl;

    @InjectView(R.id.llSetting)
    LinearLayout llSetting;

    @InjectView(R.id.tvStatus1)
    TextView tvStatus1;

    @InjectView(R.id.tvStatus2)
    TextView tvStatus2;

    @InjectView(R.id.tvStatus3)
    TextView tvStatus3;

    @InjectView(R.id.tv_title_51)
    TextView tvTitle;

    @InjectView(R.id.btn_back)
    ImageButton btn_back;

    @InjectView(R.id.tv_name)
    TextView tv_name;

    @InjectView(R.id.tvPhone)
    TextView tvPhone;

    /**
     * Set only by GetMemberInfo from a reply whose error is "0", and null until then; updateUi
     * relies on it being set before it runs.
     */
    private MemberInfo memberInfo;

    /**
     * Holds the last non-null pass reply; a later null reply leaves it, and so the status labels,
     * as they were.
     */
    private PassBean passBean;

    private SwipJumpService service;


    /**
     * Order matters: the layout must be set before ButterKnife.inject, and initData must set lkey
     * and controller before getUserInfo starts tasks that use them. Since onResume follows
     * onCreate on a fresh start, the first launch runs getUserInfo twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        ButterKnife.inject(this);
        initData();
        setupview();
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Reads the key saved under "save_logined_lkey"; it feeds every request and SwipJumpService,
     * and in debug mode GetMemberInfo overwrites both.
     */
    private void initData() {
        //得到本地lkey值
        lkey = PreferenceUtil.getSharedPreference(this, "save_logined_lkey");
        controller = new Controller(this);
        service = new SwipJumpService(this,lkey);
    }

    private void setupview() {
        tvTitle.setText("我的");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //交易记录列表
        llJyjl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each guarded row does its work only inside the onGetPass callback given to
                // doPassLogin; the PassBean handed in there shadows the activity's passBean field.
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        Intent intent = new Intent(MineActivity.this,RecordActivity.class);
                        intent.putExtra("lkey",lkey);
                        startActivity(intent);
                    }
                });
            }
        });

        //设备管理列表
        llSbgl.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        // Hands the device list request to the service with the tag "sbgl"; the
                        // card row below uses the same call with "cardList".
                        service.doDeviceList(Constant.appkey,"sbgl");
                    }
                });
            }
        });

        // Settings opens straight away with no doPassLogin step and gets lkey as an extra.
        llSetting.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(MineActivity.this, SettingActivity.class);
                intent.putExtra("lkey", lkey);
                startActivity(intent);
            }
        });

        //实名认证
        llSfrz.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {

                        // A false result from doVerfiy("1") stops here, before any screen opens.
                        if (!doVerfiy("1"))
                            return;
                        Intent intent = new Intent(MineActivity.this, SfrzActivity.class);
                        Bundle bundle = new Bundle();
                        // memberInfo is still null if no member reply with error "0" has arrived
                        // yet, and that null goes into the bundle as it is.
                        bundle.putSerializable("memberInfo", memberInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });

        //卡片管理
        llKpgl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {

                        if (!doVerfiy("1"))
                            return;

                        // The service call runs only when the callback's PassBean has non-null
                        // ksnno, ck and cd; cardListActivity opens whether or not it ran.
                        if(passBean!=null&&passBean.getKsnno()!=null&&passBean.getCk()!=null&&passBean.getCd()!=null){
                            service.doDeviceList(Constant.appkey,"cardList");
                        }

                        Intent intent = new Intent(MineActivity.this, cardListActivity.class);
                        intent.putExtra("lkey", lkey);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Both tasks use the thread pool executor, so the member and pass requests run at the same
        // time instead of queueing one behind the other.
        new GetMemberInfo(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // In debug mode the pass request is skipped here and started by GetMemberInfo after its
        // test login, so that it uses the replaced lkey.
        if (!UICommon.IS_DEBUG)
            new GetPassTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Falls back to the photo drawable, the placeholder nickname and an empty phone when the
     * matching member value is null or empty.
     */
    private void updateUi() {
        if (!TextUtils.isEmpty(memberInfo.getPicture()))
            Picasso.with(this).load(memberInfo.getPicture()).into(iv_photo);
        else
            iv_photo.setImageResource(R.drawable.photo);

        if (!TextUtils.isEmpty(memberInfo.getName()))
            tv_name.setText(memberInfo.getName());
        else
            tv_name.setText("您的昵称");


        if (!TextUtils.isEmpty(memberInfo.getMobile()))
            tvPhone.setText(memberInfo.getMobile());
        else
            tvPhone.setText("");
    }

    public void updateUi2() {

        // Only an error of "3", in any case, gives mine_19 in color_3b9bff; any other value, null
        // included, gives mine_6 in color_cdcdcd.
        if (!TextUtils.isEmpty(passBean.getError()) && "3".equalsIgnoreCase(passBean.getError())) {
            tvStatus1.setText(R.string.mine_19);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_3b9bff));

        } else {
            tvStatus1.setText(R.string.mine_6);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_cdcdcd));
        }


        // && binds tighter than ||, so this reads (status is "3" and ck is "0") or ck is "3". For
        // example, status "1" with ck "3" gives mine_8, and status "3" with ck "1" gives mine_9.
        if ("3".equalsIgnoreCase(passBean.getStatus()) && "0".equalsIgnoreCase(passBean.getCk()) || "3".equalsIgnoreCase(passBean.getCk())) {
            tvStatus2.setText(R.string.mine_8);
            tvStatus2.setTextColor(getResources().getColor(R.color.color_3b9bff));

        } else {
            tvStatus2.setText(R.string.mine_9);
            tvStatus2.setTextColor(getResources().getColor(R.color.color_cdcdcd));
        }

        // The colours run the other way here: an empty or "0" ksnno gives mine_12 in color_cdcdcd,
        // and any other value gives mine_13 in color_3b9bff.
        if (TextUtils.isEmpty(passBean.getKsnno()) || "0".equalsIgnoreCase(passBean.getKsnno())) {
            tvStatus3.setText(R.string.mine_12);
            tvStatus3.setTextColor(getResources().getColor(R.color.color_cdcdcd));

        } else {
            tvStatus3.setText(R.string.mine_13);
            tvStatus3.setTextColor(getResources().getColor(R.color.color_3b9bff));
        }
    }


    class GetPassTask extends RequestServerDialog<Void, PassBean> {

        public GetPassTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public PassBean doInBackground(Void... voids) {
            return controller.getPass(lkey);
        }

        @Override
        public void doStuffWithResult(PassBean passBean) {
            // A null reply leaves passBean and the labels unchanged.
            if (passBean != null) {
                MineActivity.this.passBean = passBean;
                updateUi2();
            }
        }
    }

    class GetMemberInfo extends RequestServerDialog<Void, MemberInfo> {
        public GetMemberInfo(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public MemberInfo doInBackground(Void... voids) {

            // The test login's error field is taken as the new lkey and service is rebuilt with
            // it; if the login returns null, the stored lkey stays in use.
            if(UICommon.IS_DEBUG){//测试
                BaseInfoBean baseInfoBean = controller.LoginTest("13800000000","PASSWORD","C");

                if(baseInfoBean!=null){
                    lkey =baseInfoBean.error;
                    service = new SwipJumpService(MineActivity.this,lkey);
                }
            }

            return controller.getMemberInfo(lkey);
        }

        @Override
        public void doStuffWithResult(MemberInfo memberInfo) {
            // A reply counts only when its error is "0". The mobile is then saved to the private
            // "User" preferences with commit, which writes before it returns, and the views are
            // redrawn.
            if (memberInfo != null && "0".equalsIgnoreCase(memberInfo.getError())) {
                MineActivity.this.memberInfo = memberInfo;

                SharedPreferences preferences = MineActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("mobile",memberInfo.getMobile());
                editor.commit();

                updateUi();
                if(UICommon.IS_DEBUG){//测试
                    new GetPassTask(MineActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // A null reply, or one with an empty msg, shows no toast and changes nothing.
                if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getMsg()))
                    Toast.makeText(MineActivity.this, memberInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
