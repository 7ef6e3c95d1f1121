/*
 * Shows a paged, pull-to-refresh list of waybills. jsonObject1 is both the filter sent to
 * controller.getWaybillList and the page counter limit_cnt: refresh and setSelectData set it to
 * "0", and each non-empty page increments it. The callback runs on the UI thread. On page 0 it
 * clears the list, turns each record into a Bundle of display strings, appends it to listData
 * (shared with WaybillAdapter), then ends the spinner. Empty pages, error codes and exceptions all
 * go through finishLoading.
 */
package com.ralvano.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.WaybillAdapter;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.utils.DensityUtil;
import com.ralvano.app.utils.XRecyclerViewDivider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaybllActivity extends ManagerBaseActivity {

    private XRecyclerView mRecyclerView;
    private WaybillAdapter mAdapter;
    private int refreshTime = 0;
    private int times = 0;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    public int ddde = 0;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<Bundle> listData;

    private int count = 0;

    /**
     * Request filter plus the limit_cnt page counter; getListCount changes it in place, so it
     * carries state between loads.
     */
    public JSONObject jsonObject1 = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill);
        ButterKnife.inject(this);
        mTvTitle51.setText("实时货源");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // All five filter keys start as empty strings, so they are present in every request
            // before any selection.
            jsonObject1.put("sent_city", "");
            jsonObject1.put("receive_city", "");
            jsonObject1.put("category_code", "");
            jsonObject1.put("is_state", "");
            jsonObject1.put("driver_code", "");
        } catch (Exception e) {

        }

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        XRecyclerViewDivider dividerLine = new XRecyclerViewDivider(1);
        dividerLine.setSize(DensityUtil.dip2px(getApplicationContext(), 1));
        dividerLine.setColor(Color.parseColor("#efefef"));
        mRecyclerView.addItemDecoration(dividerLine);

        mRecyclerView.setRefreshProgressStyle(9);
        mRecyclerView.setLoadingMoreProgressStyle(9);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                try {
                    // Resetting the counter to "0" makes the callback clear the list before adding
                    // the first page.
                    jsonObject1.put("limit_cnt", "0");
                    getListCount(jsonObject1);
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadMore() {
                try {
                    // Sends the current limit_cnt, which the last successful page has already
                    // moved forward by one.
                    getListCount(jsonObject1);
                } catch (Exception e) {

                }
            }
        });

        listData = new ArrayList<Bundle>();
        mAdapter = new WaybillAdapter(context, listData);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the first load; limit_cnt is set only by onRefresh or setSelectData.
        mRecyclerView.refresh();

    }

    /**
     * Changes one filter key and reloads from page 0, so the old results are replaced.
     */
    public void setSelectData(String key, String value) {
        try {
            jsonObject1.put(key, value);
            jsonObject1.put("limit_cnt", "0");
            getListCount(jsonObject1);
        } catch (Exception e) {
        }

    }

    /**
     * The parameter shadows the field, but the callers here pass the field itself, so the counter
     * update below changes the activity's filter.
     */
    private void getListCount(final JSONObject jsonObject1) {
        controller.getWaybillList(jsonObject1, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject result) {
                ((WaybllActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On page 0 the existing rows are dropped before new ones are added,
                            // so a refresh replaces the list instead of adding to it.
                            if (jsonObject1.getString("limit_cnt").equals("0")) {
                                listData.clear();
                            }
                            if (result.getString("code").equals("0")) {
                                JSONArray array;
                                // A missing or empty data array ends loading without raising the
                                // counter, so the next load-more asks for the same page again.
                                if (result.has("data") && result.getJSONArray("data").length() > 0) {
                                    array = result.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        Bundle map = new Bundle();
                                        JSONObject one = array.getJSONObject(i);
                                        map.putString("billcode", one.getString("bill_code"));
                                        map.putString("fbsj", one.getString("createtime"));
                                        // For example, sent_city "A" and receive_city "B" give "A
                                        // - B".
                                        map.putString("dz", one.getString("sent_city") + " - " + one.getString("receive_city"));
                                        map.putString("name", one.getString("shipper_name"));
                                        // For example, goods_name "coal" and weight "20" give
                                        // "coal     20kg", with five spaces between them.
                                        map.putString("hwlx", one.getString("goods_name") + "     " + one.getString("weight") + "kg");
                                        map.putString("yclx", one.getString("category_name") + one.getString("vehicle_length") + "米");
                                        listData.add(map);
                                    }
                                    try {
                                        // Page 0 ends the refresh spinner and later pages end the
                                        // load-more spinner; both also refresh the adapter.
                                        if (jsonObject1.getString("limit_cnt").equals("0")) {
                                            mAdapter.notifyDataSetChanged();
                                            mRecyclerView.refreshComplete();
                                        } else {
                                            mRecyclerView.loadMoreComplete();
                                            mAdapter.notifyDataSetChanged();

                                        }

                                    } catch (Exception e) {

                                    }
                                    // For example, "0" becomes "1" after the first page and "2"
                                    // after the next; a refresh sets it back to "0".
                                    int limit = Integer.parseInt(jsonObject1.getString("limit_cnt")) + 1;
                                    jsonObject1.put("limit_cnt", Integer.toString(limit));
                                } else {
                                    finishLoading(jsonObject1);
                                }

                            } else {
                                // A code other than "0" shows the server's msg after the spinner
                                // stops.
                                finishLoading(jsonObject1);
                                Toast.makeText(getApplicationContext(), result.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            finishLoading(jsonObject1);
                            Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private void finishLoading(JSONObject filter) {
        mAdapter.notifyDataSetChanged();
        // optString gives "" when limit_cnt is absent, so that case is handled as a load-more.
        if ("0".equals(filter.optString("limit_cnt"))) {
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }
}
