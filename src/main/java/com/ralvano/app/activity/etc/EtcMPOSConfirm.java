/*
 * Collects contact details and a quantity for an MPOS purchase and hands them to EtcRechargeMPOS,
 * together with the 'amount' received from the previous screen. initView reads the amount and
 * wires the buttons. doSubmit reads and trims each field, stops with a toast at the first required
 * field that is empty, and otherwise starts the next screen.
 */
package com.ralvano.app.activity.etc;

import android.content.Intent;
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
import com.ralvano.app.utils.DialogToast;

public class EtcMPOSConfirm extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.etName)
    EditText etName;
    @InjectView(R.id.etPhone)
    EditText etPhone;
    @InjectView(R.id.etAddress)
    EditText etAddress;
    @InjectView(R.id.etInfo)
    EditText etInfo;
    @InjectView(R.id.btn_sure)
    TextView btnSure;
    @InjectView(R.id.etCount)
    EditText etCount;

    /**
     * Working copies of the incoming amount and the form fields. The form copies are refreshed
     * from the views on each doSubmit call.
     */
    private String amount, name, phone, address, info, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_mposconfirm);
        ButterKnife.inject(this);

        initView();
    }

    protected void initView() {
        tvTitle51.setText("马上购买");
        // The caller must supply extras; EtcMPOSApply puts the discount price under 'amount'.
        // getString returns null if that key is absent.
        amount = getIntent().getExtras().getString("amount");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    protected void doSubmit() {
        name = etName.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        address = etAddress.getText().toString().trim();
        info = etInfo.getText().toString().trim();
        count = etCount.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            DialogToast.showToastShort("请输入联系人");
        } else if (TextUtils.isEmpty(name)) {
            DialogToast.showToastShort("请输入联系人");
        } else if (TextUtils.isEmpty(phone)) {
            DialogToast.showToastShort("请输入电话号码");
        } else if (TextUtils.isEmpty(address)) {
            DialogToast.showToastShort("请输入联系地址");
        } else {
            if (TextUtils.isEmpty(info)) {
                info = "";
            }
            // The quantity is checked only after the contact fields. If both name and count are
            // empty, the user sees only the name prompt.
            if (TextUtils.isEmpty(count)) {
                DialogToast.showToastShort("请输入电话号码");
            } else {
                Intent intent = new Intent(context, EtcRechargeMPOS.class);
                Bundle bundle = new Bundle();
                // Values travel as strings under these keys. count is passed as the raw trimmed
                // text, so its format is whatever the user typed.
                bundle.putString("count", count);
                bundle.putString("amount", amount);
                bundle.putString("lianxiren", name);
                bundle.putString("lianxifangshi", phone);
                bundle.putString("lianxidizhi", address);

                intent.putExtras(bundle);
                // This screen stays on the back stack after starting EtcRechargeMPOS, whereas
                // EtcMPOSApply finishes itself.
                startActivity(intent);
            }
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
}
