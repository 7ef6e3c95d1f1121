/*
 * Shows a member's name and a masked card number read from a MemberInfo passed in the intent
 * extras. onCreate binds the views, then initData fills memberInfo, and only then does setupView
 * read it, so the order of those two calls matters. Without the extra, both text fields keep their
 * layout defaults.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.MemberInfo;

public class SfrzActivity extends ManagerBaseActivity{
    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_cardID)
    TextView tv_cardID;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle;

    /**
     * Stays null when the intent carries no extras or no "memberInfo" entry.
     */
    private MemberInfo memberInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfrz);
        ButterKnife.inject(this);

        initData();
        setupView();
    }


    private void initData(){

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            memberInfo = (MemberInfo) bundle.getSerializable("memberInfo");
        }

    }

    private void setupView(){

        tvTitle.setText(R.string.mine_7);

        btnBack.setVisibility(View.VISIBLE);

        // Both fields are set only when a member was passed; an empty name or number is written as
        // an empty string.
        if (memberInfo != null) {
            if (!TextUtils.isEmpty(memberInfo.getName())) {
                tv_name.setText(memberInfo.getName());
            } else {
                tv_name.setText("");
            }


            if (!TextUtils.isEmpty(memberInfo.getIdber())) {

                // Keep the first six and last four digits, mask the rest
                String idber = memberInfo.getIdber().replaceAll("(\\d{6})\\d+(\\d{4})", "$1 **** **** $2");

                // For 123456789012345678 the text becomes 123456 **** **** 5678, and a value
                // without a run of at least eleven digits is shown unchanged.
                tv_cardID.setText(idber);
            } else {
                tv_cardID.setText("");
            }
        }

        // Back closes only this screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
