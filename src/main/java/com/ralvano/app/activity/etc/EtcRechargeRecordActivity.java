/*
 * Shows a paged list of recharge, loan or balance records for the logged-in user, chosen by the
 * "type" extra. onCreate binds the views, reads the extra, sets the title and the loanType filter,
 * then builds the XRecyclerView and starts a refresh. Each refresh or load-more calls
 * getIntegralHistoryData. It posts a repay-list request for page count and, on the UI thread,
 * turns each returned record into a Bundle appended to listData for IntegralHistoryAdapter. count
 * is shared state: it is the next page index, reset to 0 by refresh, or -1 once all records are
 * loaded.
 */
package com.ralvano.app.activity.etc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.IntegralHistoryAdapter;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DensityUtil;
import com.ralvano.app.utils.ToolUtil;
import com.ralvano.app.utils.XRecyclerViewDivider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EtcRechargeRecordActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.llEmptyView)
    LinearLayout llEmptyView;

    /**
     * Zero-based page index sent as "page"; -1 means no pages remain, and getIntegralHistoryData
     * then returns without a request.
     */
    private int count = 0;
    /**
     * Page size, sent as "limit".
     */
    private int maxCount = 15;
    /**
     * Labels indexed by each record's numeric loanType, so only loanType values 0 to 8 have a
     * label.
     */
    private String[] payTypeStrArray = new String[]{"ETC充值", "充呗代充", "平台代扣", "主动还款", "余额充值", "企业授信", "获取企业资金", "司机解绑余额增加", "企业解绑司机"};

    private String type = "0";//0 充值   1 充呗   2 授信   3 余额
    /**
     * Filter sent as "loanType"; it stays empty for type "0" and for any type outside the four
     * known codes.
     */
    private String loanType = "";
    private XRecyclerView mRecyclerView;
    private IntegralHistoryAdapter mAdapter;
    private ArrayList listData;
    private LinearLayout viewFoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge_record);
        // Injection must come before initView, which uses btnBack and tvTitle51, and initPams must
        // also come first because type picks the title and filter.
        ButterKnife.inject(this);
        initPams();
        initView();
        list();
    }


    private void initPams() {
        // Expects the launching intent to carry a "type" string extra.
        type = getIntent().getExtras().getString("type");
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        String titleStr = "";
        // An unknown type leaves the title blank and sends an empty loanType, the same filter as
        // type "0".
        if (type.equals("0")) {
            titleStr = "ETC充值记录";
            loanType = "";
        } else if (type.equals("1")) {
            titleStr = "充呗记录";
            loanType = "1#2#3#5#6";
        } else if (type.equals("2")) {
            titleStr = "授信记录";
            loanType = "5";
        } else if (type.equals("3")) {
            titleStr = "余额记录";
            loanType = "4#7#8";
        }
        tvTitle51.setText(titleStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Builds the list and wires pull-to-refresh and load-more to the same fetch, then triggers the
     * first refresh, which loads page 0.
     */
    private void list() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // table样式的recyclerView
        XRecyclerViewDivider itemDecoration = new XRecyclerViewDivider(1);
        itemDecoration.setSize(DensityUtil.dip2px(getApplicationContext(), 1.0F));
        itemDecoration.setColor(Color.parseColor("#efefef"));
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setRefreshProgressStyle(9);
        mRecyclerView.setLoadingMoreProgressStyle(9);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                try {
                    // Restarting at page 0 also makes the response handler clear listData before
                    // it adds rows.
                    count = 0;
                    getIntegralHistoryData();
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadMore() {
                try {
                    getIntegralHistoryData();
                } catch (Exception e) {
                }
            }
        });

        listData = new ArrayList();

        // listData starts empty; the response handler fills it and then calls
        // notifyDataSetChanged.
        mAdapter = new IntegralHistoryAdapter(listData);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.refresh();
    }
    private void getIntegralHistoryData() {
        // Once paging has ended, only the refresh and load-more indicators are stopped, with no
        // network call.
        if (count == -1) {
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
            return;
        }
        // The query runs from a fixed start date up to today, both in yyyy-MM-dd form.
        String currDate = "2017-02-01";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentEndDate = simpleDateFormat.format(new Date());
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id and token are read from shared preferences.
            jsonObject.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            jsonObject.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            jsonObject.put("beginDate", currDate);
            jsonObject.put("endDate", currentEndDate);
            jsonObject.put("page", count);
            jsonObject.put("limit", maxCount);
            jsonObject.put("loanType", loanType);
            jsonObject.put("isRepay", "");
        } catch (Exception ex) {

        }
        // The reply is handled on the UI thread because it changes listData and the views.
        this.controller.getRepayList(jsonObject, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject outResult) {

                ((EtcRechargeRecordActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A first-page reply replaces earlier rows instead of appending to
                            // them.
                            if (count == 0) listData.clear();
                            if (outResult.getString("code").equals("0")) {
                                if (outResult.has("data") && outResult.getJSONArray("data").length() > 0) {
                                    JSONArray jsonArray = outResult.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Bundle param = new Bundle();
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // Records with a missing or empty transactCode are
                                        // skipped, so they add no row and do not count toward
                                        // listData.size().
                                        if (jsonObject1.has("transactCode") && !jsonObject1.getString("transactCode").equals("")) {
                                            param.putString("date", jsonObject1.getString("createDate"));
                                            param.putString("title", jsonObject1.getString("transactCode"));
                                            param.putString("type", payTypeStrArray[Integer.parseInt(jsonObject1.getString("loanType"))]);
                                            // amount is parsed as a double, then formatted by
                                            // ToolUtil.setTotalMoney into the "goods" text.
                                            String amount = ToolUtil.setTotalMoney(Double.parseDouble(jsonObject1.getString("amount")));
                                            param.putString("goods", amount);
                                            listData.add(param);
                                        }
                                    }
                                    mRecyclerView.loadMoreComplete();
                                    // Compares the rows kept so far with the server's total: with
                                    // count "40" and 15 rows after page 0, count becomes 1; once
                                    // 40 rows are held, it becomes -1 and load-more stops
                                    // fetching.
                                    count = listData.size() < Integer.parseInt(outResult.getString("count")) ? count + 1 : -1;
                                    ((EtcRechargeRecordActivity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            mAdapter.notifyDataSetChanged();
                                            if (count != 0) mRecyclerView.refreshComplete();
                                        }
                                    });
                                } else {
                                    //加载数据为空时显示
                                    count = -1;
                                    // An empty data array ends paging and swaps the list for the
                                    // empty view.
                                    mRecyclerView.setVisibility(View.GONE);
                                    llEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-zero code stops both indicators and shows the server's
                                // msg; count is unchanged, so the next refresh or load-more asks
                                // for the same page again.
                                mRecyclerView.refreshComplete();
                                mRecyclerView.loadMoreComplete();
                                Toast.makeText(getApplicationContext(), outResult.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {

                        }
                    }
                });

            }
        });

    }
}
