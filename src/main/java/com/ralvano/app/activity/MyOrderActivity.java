/*
 * Loads the signed-in user's orders from the server and lists them, showing orderView when there
 * are none. onCreate binds the views and sets up the list before initData shows a loading dialog
 * and posts the request. The reply handler moves to the UI thread, turns each element of data into
 * a MyOrderBean and sets a fresh MyOrderAdapter.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.MyOrderAdapter;
import com.ralvano.app.bean.MessageBean;
import com.ralvano.app.bean.MyOrderBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DialogToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends ManagerBaseActivity implements View.OnClickListener{


    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;

    @InjectView(R.id.my_order_list)
    ListView my_order_list;

    @InjectView(R.id.orderView)
    LinearLayout orderView;

    MyOrderAdapter adapter;
    List<MessageBean> messagesList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myorder);
        ButterKnife.inject(this);

        // initView must come first, so the empty view and back listener are in place before the
        // reply can touch the list.
        initView();
        initData();

    }


    void initView(){
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("我的订单");

        // With an empty view set, the ListView shows orderView while it has no adapter or an empty
        // one, so the placeholder is visible before the reply arrives.
        my_order_list.setEmptyView(findViewById(R.id.orderView));
    }



    void initData(){
        // Only the reply handler dismisses this dialog, in both of its branches.
        DialogToast.showLoading(MyOrderActivity.this, "加载中...");
        GetMsgTaskPost();
    }


    private void GetMsgTaskPost(){

        // This PreferenceUtil comes from com.ralvano.app.service. If put throws, the error is
        // swallowed and the request is sent without userID.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("userID", PreferenceUtil.getSharedPreference(
                    MyOrderActivity.this, "save_login_user_default"));
        } catch (Exception e) {}

        controller.getMyOrder(jsonobj, context, new HttpListener<JSONObject>() {
            // The view work is posted to the UI thread, and context must be an Activity for the
            // cast inside to succeed.
            @Override
            public void run(final JSONObject t1) {

                ((Activity)context).runOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        try{


                            // Only code "0" fills the list. Any other or missing code closes
                            // the loading dialog and shows the reply's message.
                            if("0".equals(t1.optString("code"))){

                                DialogToast.dismiss();

                                // getJSONArray and each getString throw when a key is missing. The
                                // catch below then swallows the error after the dialog is already
                                // gone, so no list is set and orderView keeps its current state.
                                JSONArray jsonArray = t1.getJSONArray("data");
                                List<MyOrderBean> list = new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    MyOrderBean myOrderBean = new MyOrderBean();
                                    myOrderBean.setAmount(json.getString("amount"));
                                    myOrderBean.setMposNumber(json.getString("mposNumber"));
                                    myOrderBean.setIsPay(json.getString("isPay"));
                                    myOrderBean.setPhone(json.getString("phone"));
                                    myOrderBean.setAddress(json.getString("address"));
                                    myOrderBean.setName(json.getString("name"));
                                    myOrderBean.setOrderTime(json.getString("orderTime"));
                                    list.add(myOrderBean);
                                }
                                // For example, a data array of two orders hides orderView and
                                // shows two rows; an empty array shows orderView and leaves any
                                // earlier adapter in place.
                                if(jsonArray.length()>0){

                                    orderView.setVisibility(View.GONE);

                                    adapter = new MyOrderAdapter(MyOrderActivity.this,list);
                                    my_order_list.setAdapter(adapter);
                                }else {
                                    orderView.setVisibility(View.VISIBLE);
                                }


                            } else {
                                DialogToast.dismiss();
                                // The fallback text appears only when the reply has no msg.
                                DialogToast.showToastShort(t1.optString("msg", "数据加载失败"));
                            }

                        }catch (Exception e){}
                    }
                }));

            }
        });



    }


    @Override
    public void onClick(View v) {

        if(v==btnBack){
            finish();
        }
    }
}
