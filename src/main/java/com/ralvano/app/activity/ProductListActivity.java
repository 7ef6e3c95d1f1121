/*
 * Lets the user pick a merchant category and returns it to the caller as the "mccBean" extra. The
 * category list is fetched through controller.getMccListApi on a background thread while a
 * progress dialog shows, then bound to the ListView through MccAdapter on the UI thread. Tapping a
 * row opens a confirmation dialog whose confirm button sets RESULT_OK with that Mcc and finishes.
 * The onClick back branch and the hardware back key instead set RESULT_CANCELED. The info button
 * opens the help page at Common.URL_BZZX.
 */
package com.ralvano.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.MccAdapter;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.MccBean;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.commonUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends ManagerBaseActivity {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.btn_info)
    ImageButton mBtnInfo;
    @InjectView(R.id.lv)
    ListView mLv;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;

    private MccBean bean;
    /**
     * Starts empty and is replaced only when the response reports "00" with non-null data, so a
     * successful reply without data shows an empty list.
     */
    private List<Mcc> mccList = new ArrayList<>();
    /**
     * Put under "mccBean" in cancel results; this class never assigns it, so those results carry
     * null.
     */
    private Mcc mMccBean = null;
    private ProgressService mProgressService = null;
    public MccAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject, which looks the views up in it,
        // and injection must come before initView, which uses them.
        setContentView(R.layout.dialog_cp);
        ButterKnife.inject(this);
        initView();
    }

    public void initView() {
        btnBack.setVisibility(View.VISIBLE);
        // Replaces the injected listener, so the on-screen back button finishes without setting a
        // result, unlike the onClick branch and the hardware back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnInfo.setVisibility(View.VISIBLE);
        mBtnInfo.setImageResource(R.drawable.shlb);
        // Also replaces the injected listener, but forwards to onClick, so the info branch still
        // runs.
        mBtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductListActivity.this.onClick(v);
            }
        });
        mProgressService = new ProgressService(this, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mProgressService.showProgressDialog();
                // Blocking call made on this worker thread; respCode "00", compared ignoring case,
                // is the only success.
                bean = controller.getMccListApi();
                if (bean != null) {
                    if (bean.getRespCode().equalsIgnoreCase("00")) {
                        if (bean.getRespData() != null) {
                            mccList = bean.getRespData();
                        }
                        // Progress is dismissed on every branch before the UI is updated or a
                        // toast shown.
                        mProgressService.disProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter and click listener are set on the UI thread after
                                // the data arrives; position indexes the same mccList the adapter
                                // was built from.
                                adapter = new MccAdapter(ProductListActivity.this, mccList);
                                mLv.setAdapter(adapter);
                                mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (mccList != null)
                                            makeDialog(mccList.get(position));
                                        else
                                            Tip("mcc列表为空");
                                    }
                                });
                            }
                        });

                    } else {
                        mProgressService.disProgressDialog();
                        // Any other code shows the server's description.
                        Tip(bean.getRespDesc());
                    }
                } else {
                    mProgressService.disProgressDialog();
                    // A null response shows a generic load-failure toast and leaves the list
                    // empty.
                    Tip("数据获取失败");
                }
            }
        }).start();

        // Runs right after the thread starts, without waiting for the fetch.
        mTvTitle51.setText("选择商户类型");

        // Overrides the shlb image set above, so the button shows bzzx.
        mBtnInfo.setImageDrawable(getResources().getDrawable(R.drawable.bzzx));


    }

    void Tip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so the fetch thread can call it.
                Toast.makeText(ProductListActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_info})
    public void onClick(View view) {
        // The back case reports RESULT_CANCELED with mMccBean; the info case opens the help URL
        // through commonUtil.jumpToKbWeb.
        switch (view.getId()) {
            case R.id.btn_back:
                Intent intent2 = new Intent();
                intent2.putExtra("mccBean", mMccBean);
                setResult(RESULT_CANCELED, intent2);
                finish();
                break;
            case R.id.btn_info:
                commonUtil.jumpToKbWeb(this, Common.URL_BZZX);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) after setting RESULT_CANCELED, so the default
        // back handling does not run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent2 = new Intent();
            intent2.putExtra("mccBean", mMccBean);
            setResult(RESULT_CANCELED, intent2);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel only dismisses the dialog and leaves the list open; confirm returns this mcc with
     * RESULT_OK and closes the activity.
     */
    private void makeDialog(final Mcc mcc) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        dialog.setView(view);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
        tv_name.setText(mcc.getMccName());
        dialog.create();
        final AlertDialog dialog2 = dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                Intent intent2 = new Intent();
                intent2.putExtra("mccBean", mcc);
                setResult(RESULT_OK, intent2);
                finish();
            }
        });

    }

}
