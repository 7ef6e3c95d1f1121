/*
 * Shows the MPOS purchase price and starts the purchase. initView sends a price request at once,
 * and the reply is handled on the UI thread: it writes both prices into moneyText and stores the
 * discount in count. Pressing apply goes through doPassLogin and doVerfiy("4"), and only a
 * non-empty count opens EtcMPOSConfirm with that value as 'amount' and closes this screen.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.ToolUtil;

import org.json.JSONObject;

public class EtcMPOSApply extends ManagerBaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.btnApply)
    Button btnApply;
    /**
     * Holds the discount price text from the server and is sent on as "amount". It starts as "0",
     * so the apply flow can go ahead with that value before the price has loaded. It is cleared
     * when the request gives no usable data.
     */
    private String count = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_etc_mposapply);
        ButterKnife.inject(this);

        initView();
    }

    protected void initView() {
        // Starts the price request. The loading dialog it shows is dismissed as the first step of
        // the reply handler.
        meneyPost();
        btnBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
    }

    private void meneyPost() {
        DialogToast.showLoading(context, "正在加载数据");
        // The reply's work is posted with runOnUiThread, so the view updates and the writes to
        // count happen on the UI thread, where onClick also reads count.
        controller.getMPOSMoneyPost(new JSONObject(), context, new HttpListener<JSONObject>() {

            @Override
            public void run(final JSONObject response) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            // A code other than "0" leaves count and the price text as they were
                            // and shows no message. A reply without a "code" key throws and is
                            // handled by the catch.
                            if (response.getString("code").equals("0")) {
                                // Only the first entry of "data" is read. count is assigned only
                                // after both prices are parsed. Parse errors clear count and
                                // tell the user.
                                JSONObject jsonObject = response.getJSONArray("data").getJSONObject(0);
                                TextView text = (TextView) findViewById(R.id.moneyText);
                                String discount = jsonObject.getString("discountPrice");
                                text.setText("折扣价：" + ToolUtil.setTotalMoney(Double.parseDouble(discount)) + "元  原价：" + ToolUtil.setTotalMoney(Double.parseDouble(jsonObject.getString("originalPrice"))) + "元");
                                count = discount;
                            }
                        } catch (Exception e) {
                            count = "";
                            Toast.makeText(context, "未获取到购买金额！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btnApply:
                // The purchase continues only inside the pass callback and only if doVerfiy("4")
                // returns true. A false result ends it here with no message.
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        if (doVerfiy("4")) {
                            // Only the empty value left by a failed load blocks the next screen. A
                            // reply with a non-zero code keeps whatever count already held.
                            if (!count.equals("")) {
                                Intent intent = new Intent(EtcMPOSApply.this, EtcMPOSConfirm.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("amount", count);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // This screen finishes after starting the confirm screen, so
                                // pressing back there does not return here.
                                finish();
                            } else {
                                Toast.makeText(context, "未获取到购买金额！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                break;
        }
    }
}
