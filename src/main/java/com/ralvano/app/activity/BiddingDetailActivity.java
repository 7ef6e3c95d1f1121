/*
 * Shows a two-page bidding detail screen, a shipper page and a goods page in a ViewPager, switched
 * by two tab labels or by swiping. onCreate must run initParams before initView, because initView
 * requests the detail using the bill code read from the intent. The response handler writes the
 * returned bill code into both pages on the UI thread. The sure button on either page opens
 * AddBiddingWindow with the same bill code.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.listener.HttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 竞价详情 Activity
 *
 */
public class BiddingDetailActivity extends ManagerBaseActivity {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView mTvTitle51;

    private ViewPager pager;
    public List<View> views;
    private List<TextView> tvs = new ArrayList<TextView>();
    /**
     * Stays empty unless initParams finds a "billcode" extra; it is sent as bill_code in the
     * detail request and forwarded to AddBiddingWindow.
     */
    private String billcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_detail);
        ButterKnife.inject(this);
        mTvTitle51.setText("竞价详情");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Order matters: initTextView fills tvs before the page listener indexes it, and initView
        // builds views before initViewPager gives them to the adapter.
        initParams();
        initTextView();
        initView();
        initViewPager();
    }

    private void initParams() {
        if(getIntent().hasExtra("billcode")){
            this.billcode = getIntent().getExtras().getString("billcode");
        }
    }

    /**
     * Tab 0 (tv1) maps to the shipper page and tab 1 (tv2) to the goods page; onPageSelected
     * relies on this order in tvs.
     */
    public void initTextView() {
        TextView tv1 = (TextView) findViewById(R.id.tv1);
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        tv1.setOnClickListener(new MyClickListener(0));
        tv2.setOnClickListener(new MyClickListener(1));
        tvs.add(tv1);
        tvs.add(tv2);
    }

    private LinearLayout barLine = null;

    /**
     * Pages are inflated without a parent so the adapter can attach them to the pager; index 0 is
     * the shipper view and index 1 the goods view.
     */
    public void initView() {
        barLine = (LinearLayout) findViewById(R.id.barLine);
        views = new ArrayList<View>();
        LayoutInflater li = getLayoutInflater();
        views.add(li.inflate(R.layout.view_shipper_detail, null));
        views.add(li.inflate(R.layout.view_goods_detail, null));
        View theShipping = views.get(0);
        View theGoods = views.get(1);
        this.getDataMessage(theShipping,theGoods);

        //竞价事件
        theShipping.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biddingEvent();
            }
        });

        theGoods.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biddingEvent();
            }
        });
    }

    /**
     * Sends {"bill_code": billcode}; only a response whose code is the string "0" and which has
     * data updates the pages, while any other code or any JSON error shows a service error toast.
     */
    private void getDataMessage(final View theShipping, final View theGoods){
        JSONObject json = new JSONObject();
        try {
            json.put("bill_code",billcode);
        } catch (Exception e) {

        }

        // View updates are posted with runOnUiThread so they happen on the main thread whichever
        // thread calls the listener.
        controller.getBiddingDetail(json,context,new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((BiddingDetailActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(response.getString("code").equals("0")){
                                if(response.has("data")){
                                    JSONObject shipperInfo = response.getJSONObject("data").getJSONObject("ShipperInfo");
                                    response.getJSONObject("data").getJSONArray("goodsInfo");

                                    setShipperAdapter(theShipping, shipperInfo);
                                    // Both pages receive ShipperInfo, so each page's billcode view
                                    // shows the same bill_code value.
                                    setShipperAdapter(theGoods, shipperInfo);
                                }
                            }else{
                                Toast.makeText(context,"服务异常",Toast.LENGTH_LONG).show();
                            }
                        }catch(Exception e){
                            Toast.makeText(context,"服务异常",Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }
        });
    }

    /**
     * Fills only the view with id billcode inside the given page; a missing bill_code key leaves
     * its text unchanged because the exception is swallowed.
     */
    private void setShipperAdapter(View view,JSONObject json){
        TextView billcode = (TextView) view.findViewById(R.id.billcode);
        try {
            billcode.setText(json.getString("bill_code"));
        } catch (Exception e) {

        }
    }

    /**
     * 竞价事件
     */
    private void biddingEvent(){
        Intent intent = new Intent(context,AddBiddingWindow.class);
        intent.putExtra("billcode",billcode);
        context.startActivity(intent);
    }

    public void initViewPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        PagerAdapter adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // For page 1, tab 1 turns #38adff with the first child of barLine's second row
            // visible, while tab 0 turns #666666 and its underline is gone; barLine needs one
            // LinearLayout child per tab.
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < tvs.size(); i++) {
                    LinearLayout line = (LinearLayout) barLine.getChildAt(i);
                    if (i == arg0) {
                        tvs.get(i).setTextColor(Color.parseColor("#38adff"));
                        line.getChildAt(0).setVisibility(View.VISIBLE);
                    } else {
                        tvs.get(i).setTextColor(Color.parseColor("#666666"));
                        line.getChildAt(0).setVisibility(View.GONE);
                    }
                }
            }

        });

    }

    /**
     * 点击头标
     */
    private class MyClickListener implements View.OnClickListener {
        /**
         * Page position this tab selects; when the pager's position changes, onPageSelected
         * restyles the tabs.
         */
        private int index = 0;

        public MyClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Serves the fixed list of pre-inflated pages; the key object for each position is the view
     * itself, so isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            views.size();
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page without discarding it, so instantiateItem can add the same view
            // again later.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

    }

}
