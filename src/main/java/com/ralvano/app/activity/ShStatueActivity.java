/*
 * Shows the state of a manual review, and the "ck" extra picks the mode. With the default "1" the
 * page keeps its layout and the submit text just closes it. With "2", shFailPage switches to a
 * failure page, and submit asks the server through Controller.changeAutoSh on a background thread
 * to move the request to automatic review. On an error code of "0" it runs
 * PassService.doPass(null) when a base intent was supplied, then closes. initView must run before
 * initParam, since shFailPage writes into the views that initView finds.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.commonUtil;

public class ShStatueActivity extends ManagerBaseActivity implements View.OnClickListener{

    String lkey="";
    TextView tv_title;
    ImageButton btnBack;
    ImageView iv_icon;
    TextView tv_tip1,tv_tip2;
    TextView btn_submit;
    /**
     * Mode flag: "1" is the waiting page and "2" is the failure page; only these two values change
     * what submit does.
     */
    private String ck="1";

    Controller controller2;
    ProgressService pgService=null;
    BaseIntentBean baseIntent=null;
    PassService passService=null;
    RgShBean rgShResponse=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        int layoutId = R.layout.layout_sh;
        // The guard only matters if the id were zero or negative, and then no layout would be set.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        initView();
        initHandler();
        initParam();
    }

    void initView() {
        controller2=new Controller(this);
        tv_title = (TextView) findViewById(R.id.tv_title_51);
        tv_title.setText("人工审核");
        iv_icon=(ImageView)findViewById(R.id.iv_icon);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        // The back button is hidden, so this screen is left only through submit or the system back
        // key.
        btnBack.setVisibility(View.GONE);
        tv_tip1=(TextView)findViewById(R.id.tv1);
        tv_tip2=(TextView)findViewById(R.id.tv_deviceid);
        btn_submit=(TextView)findViewById(R.id.txt_rz);
        btn_submit.setOnClickListener(this);
        pgService=new ProgressService(this,"正在提交申请");

    }

    void initHandler(){

    }

    void initParam(){
        if(this.getIntent()!=null){
            // The failure page is applied as soon as the extra is read, because the views already
            // exist at this point.
            if(this.getIntent().hasExtra("ck")){
                ck=this.getIntent().getStringExtra("ck");
                shFailPage();
            }
            if(this.getIntent().hasExtra("lkey")){
                lkey=this.getIntent().getStringExtra("lkey");
                // passService is created only when both lkey and the base intent are present;
                // otherwise a successful switch just closes the screen.
                if(getIntent().hasExtra("key_base_intent")){
                    baseIntent=(BaseIntentBean)getIntent().getSerializableExtra("key_base_intent");
                    passService=new PassService(this,baseIntent);
                }
            }
        }
    }


    void shFailPage(){
        if(ck.equals("2")){
            iv_icon.setImageResource(R.drawable.sh_fail);
            tv_tip1.setText("审核失败");
            tv_tip2.setText("");
            btn_submit.setText("重新提交");
        }
    }

    @Override
    public void onClick(View v) {
        if(v==btn_submit){
            // Any other ck value, such as "3", makes submit do nothing.
            if(ck.equals("1")){
                finish();
            }
            if(ck.equals("2")){
                // The server call runs off the UI thread, and every message back to the user goes
                // through Tip.
                new Thread(){
                    public void run(){
                        pgService.showProgressDialog();
                        rgShResponse=controller2.changeAutoSh(lkey, commonUtil.getToken());
                        // A null response is treated as no answer from the server.
                        if(rgShResponse!=null){
                            pgService.disProgressDialog();
                            // Only the error code "0" counts as success; any other code shows the
                            // server's message.
                            if(rgShResponse.getError().equals("0")){
                                if(passService!=null){
                                    passService.doPass(null);
                                }
                                finish();
                            }else{
                                Tip("转入自动审核失败:"+rgShResponse.getMsg());
                            }
                        }else{
                            pgService.disProgressDialog();
                            Tip("转入自动审核失败:服务端无响应");
                        }

                    }
                }.start();
            }
        }
    }


    /**
     * Can be called from any thread, since it posts the toast through runOnUiThread; concatenating
     * with "" makes a null message show as "null".
     */
    public void Tip(final String msg){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ShStatueActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
