/*
 * Shows a titled page with a back button and fills intName from the "userName" string in the
 * private "User" preferences. The value is read once, when the page is created.
 */
package com.ralvano.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.MemberInfo;

public class MyIntegrationActivity extends ManagerBaseActivity implements  View.OnClickListener {

    @InjectView(R.id.tv_title_51)
    TextView tvTitle;

    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @InjectView(R.id.intName)
    TextView  intName;

    private Context mContext = null;

    private MemberInfo memberInfo = null;

    private SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integration);
        ButterKnife.inject(this);
        mContext = this;
        init();
        
    }


    private void init(){

        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("我的积分");

        preferences = mContext.getSharedPreferences("User", mContext.MODE_PRIVATE);
        // Because this read happens only in onCreate, a changed stored name shows only after the
        // page is opened again; a missing key gives null.
        intName.setText(preferences.getString("userName", null));


    }

    @Override
    public void onClick(View v) {

        // Only the back button is registered with this listener, and its id closes the page.
        switch (v.getId()){

            case R.id.btn_back:
                finish();
                break;
        }

    }
}
