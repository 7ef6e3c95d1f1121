/*
 * A screen that shows the repayment bill for the current billing period. Each onResume calls
 * initView, which works out the bill date from the stored "billDate" day and then calls list().
 * list() sends two requests through the controller. The first fills the ListView of loans and
 * sizes it with listHeight. The second finds the bill whose billDate equals currentDate and stores
 * its total, listCode and listAmount. The header repay button and each row's button open
 * EtcRechargeRepay with different payType values.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.JsonChangeList;
import com.ralvano.app.utils.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EtcRepayBenActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.yinhuankuanri)
    TextView yinhuankuanri;
    @InjectView(R.id.zongjine)
    TextView zongjine;
    @InjectView(R.id.qunbuhuankuan)
    TextView qunbuhuankuan;
    @InjectView(R.id.benjinLoayout)
    LinearLayout benjinLoayout;
    @InjectView(R.id.llEmptyView)
    LinearLayout llEmptyView;
    /**
     * Rows parsed from the first response's "data" array, and read by MyAdapter through its
     * position; it is set before the adapter is created.
     */
    private List<Map<String, Object>> mData;
    private Context context;
    private ListView repayList;
    private ScrollView scrollView;
    /**
     * Full bill date in yyyy-MM-dd form, built by initView; list() sends it and compares it with
     * each bill's billDate.
     */
    private String currentDate;
    /**
     * Empty means no bill has been matched yet; onClick then shows a toast instead of opening the
     * payment screen.
     */
    private String listCode = "";
    private String listAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_repay_ben);
        ButterKnife.inject(this);
        scrollView = (ScrollView) findViewById(R.id.scrollViewD);
        context = this;
    }

    /**
     * initView runs on every resume, not only in onCreate, so the bill and list are fetched again
     * after returning from EtcRechargeRepay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    protected void initView() {
        tvTitle51.setText("账单还款");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        /*
         * 获取当前时间和账单还款时间
         */
        String billDate = PreferenceUtil.getSharedPreference(this, "billDate");
        // With no stored bill day, the empty view is shown and no request is made; qunbuhuankuan
        // then gets no click listener.
        if (billDate.equals("")) {
            benjinLoayout.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd");
            // Takes only the day of month from today's date, e.g. "05".
            String currentDay = now.format(new Date()).split("-")[2];
            Date dBefore = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // If today's day is before the bill day, the bill belongs to last month. For example,
            // today is the 5th and billDate is 10, so the month is stepped back one. A Calendar is
            // used so that January rolls back into December of the previous year.
            if (Integer.parseInt(currentDay) < Integer.parseInt(billDate)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dBefore);
                calendar.add(Calendar.MONTH, -1); // 月份减1
                dBefore = calendar.getTime();
            }

            String defaultStartDate = sdf.format(dBefore);
            // The day is zero-padded through no0 so currentDate matches yyyy-MM-dd, e.g. billDate
            // "7" becomes "...-07".
            currentDate = defaultStartDate + "-" + no0(Integer.parseInt(billDate));
            yinhuankuanri.setText(currentDate);
            qunbuhuankuan.setOnClickListener(this);
            /*
             * 获取列表数据
             */
            list();
        }
    }

    /**
     * Pads a day or month number to two digits: 7 gives "07", 15 gives "15". A number below 10
     * that is negative would also get the prefix.
     */
    public String no0(int nt){
        if(nt <10){
            return "0"+Integer.toString(nt);
        }else{
            return Integer.toString(nt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.qunbuhuankuan:
                Intent intent2 = new Intent(EtcRepayBenActivity.this, EtcRechargeRepay.class);
                Bundle bundle2 = new Bundle();
                // listCode is filled only by the second request's callback, so a tap before that
                // response arrives, or when no bill matched, lands here.
                if(listCode.equals("")){
                    Toast.makeText(context,"暂无账单，无法还款",Toast.LENGTH_LONG).show();
                }else{
                    bundle2.putString("transactCode", listCode);
                    bundle2.putString("amount", listAmount);
                    // payType "0" marks paying the whole bill with the matched listId and total
                    // amount; row buttons use "2".
                    bundle2.putString("payType", "0");
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * 列表更新
     *
     */
    private void list() {
        // The list view is looked up here rather than injected, and before any callback uses it.
        repayList = (ListView) findViewById(R.id.repayBenList);
        // Clears the matched bill before the new requests, so a stale code cannot be paid if the
        // new response has no match.
        listCode = "";
        listAmount = "";
        //加入等待提示框
        DialogToast.showLoading(this);
        //获取列表数据
        JSONObject json = new JSONObject();
        try {
            json.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            json.put("billDate", currentDate);
        } catch (Exception e) {

        }
        // The first request uses the full currentDate. Its callback switches to the UI thread
        // before touching views. It does not dismiss the loading dialog; only the second callback
        // does.
        controller.getRepayBen(json, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcRepayBenActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only code "0" counts as success; any other code shows the server's
                            // "msg". A parse failure is swallowed, leaving the views as they were.
                            if (response.getString("code").equals("0")) {
                                //获取列表
                                if (response.has("data") && response.getJSONArray("data").length() > 0) {
                                    String str = response.getJSONArray("data").toString();
                                    mData = JsonChangeList.getList(str);
                                    MyAdapter adapter = new MyAdapter(context);
                                    repayList.setAdapter(adapter);
                                    // Called after setAdapter because listHeight measures rows
                                    // through the adapter it reads back from the list.
                                    listHeight();
                                    benjinLoayout.setVisibility(View.VISIBLE);
                                    llEmptyView.setVisibility(View.GONE);
                                } else {
                                    benjinLoayout.setVisibility(View.GONE);
                                    llEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });

        //取全部
        try {
            // The same JSON object is reused with billDate cut to the year-month: "yyyy-MM-dd"
            // becomes "yyyy-MM". This is so the second request asks for all bills of that month.
            json.put("billDate", currentDate.split("-")[0]+"-"+currentDate.split("-")[1]);
        } catch (Exception e) {

        }
        // The second request runs alongside the first without waiting for it; its callback alone
        // closes the loading dialog.
        controller.getRepayAllList(json, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcRepayBenActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            if (response.getString("code").equals("0")) {
                                JSONArray jsarray = response.getJSONArray("data");
                                int jlen = jsarray.length();

                                // getJSONArray above already throws if "data" is missing, so in
                                // practice this only checks for a non-empty array.
                                if (response.has("data") && jsarray.length() != 0) {
                                    for (int i = 0; i < jsarray.length(); i++) {
                                        JSONObject obj = jsarray.getJSONObject(i);
                                        // Only the bill whose billDate equals the full currentDate
                                        // is used, and the loop stops at the first match.
                                        if(obj.getString("billDate").equals(currentDate)){
                                            zongjine.setText(ToolUtil.setTotalMoney(Double.parseDouble(obj.getString("repayAmountL"))));
                                            listCode = obj.getString("listId");
                                            // The raw amount string is kept for the payment
                                            // screen, while zongjine shows the value formatted by
                                            // ToolUtil.setTotalMoney.
                                            listAmount = obj.getString("repayAmountL");
                                            break;
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the ListView's height to fit all rows, so the whole list shows inside the enclosing
     * ScrollView. It then scrolls back to the top.
     */
    public void listHeight() {
        ListAdapter listAdapter = repayList.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View ListItem = listAdapter.getView(i, null, repayList);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            ListItem.measure(0, 0);
            totalHeight += ListItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = repayList.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 100px with a 2px
        // divider give 300 + 2*2 = 304.
        params.height = totalHeight + (repayList.getDividerHeight() * (listAdapter.getCount() - 1));
        repayList.setLayoutParams(params);
        scrollView.smoothScrollTo(0,0);
    }

    public final class ViewHolder {
        public TextView money;
        public TextView type;
        public TextView date;
        public TextView huankuan;
    }

    /**
     * Adapter over mData. Rows are built from the "loan_type", "amount", "createDate" and
     * "transact_code" keys of each map.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Reuses a recycled row and its cached holder when one is given, and inflates and
            // caches a new one only otherwise.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_item_repay_ben, null);
                holder.money = (TextView) convertView.findViewById(R.id.repayBenListmoney);
                holder.type = (TextView) convertView.findViewById(R.id.repayBenListtype);
                holder.date = (TextView) convertView.findViewById(R.id.repayBenListdate);
                holder.huankuan = (TextView) convertView.findViewById(R.id.huankuan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String type = (String) mData.get(position).get("loan_type");
            String typeStr = "";
            // Only loan_type "1" gets a label; any other value leaves the type text empty.
            if (type.equals("1")) {
                typeStr = "单笔还款";
            }

            holder.money.setText(ToolUtil.setTotalMoney(Double.parseDouble(mData.get(position).get("amount").toString())));
            holder.type.setText(typeStr);
            holder.date.setText(mData.get(position).get("createDate").toString() + " 借款" + ToolUtil.setTotalMoney(Double.parseDouble(mData.get(position).get("amount").toString())) + "元");

            // A new listener is set on every bind, so a recycled row's button always refers to its
            // current position.
            holder.huankuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = mData.get(position).get("amount").toString();
                    String transfrom = mData.get(position).get("transact_code").toString();
                    //带参数跳转
                    Intent intent = new Intent(EtcRepayBenActivity.this, EtcRechargeRepay.class);
                    Bundle bundle = new Bundle();
                    // payType "2" pays a single loan, using that row's amount and transact_code.
                    bundle.putString("payType", "2");
                    bundle.putString("amount", amount);
                    bundle.putString("transactCode", transfrom);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
