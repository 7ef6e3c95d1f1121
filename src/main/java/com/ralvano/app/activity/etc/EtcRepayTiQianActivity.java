/*
 * A screen that lists loans for an early repayment, taken from the stored bill day up to today.
 * onCreate sets up the title and back button once, and each onResume calls list(). list() works
 * out the date range and sends one request through the controller. On the UI thread it then fills
 * MyAdapter from the response's "data" array. Each row shows principal plus fee, and its button
 * opens EtcRechargeRepay with payType "2".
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
import android.widget.ListView;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提前还款
 */
public class EtcRepayTiQianActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.llEmptyView)
    LinearLayout llEmptyView;
    /**
     * Rows from the latest response; MyAdapter reads it by position, and it is assigned before the
     * adapter is created.
     */
    private List<Map<String, Object>> mData;
    private String lastDate;
    private int yuTime = 0;
    private ListView repayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_repay_ti_qian);
        ButterKnife.inject(this);

        initView();
    }

    /**
     * Reloading on every resume refreshes the list after returning from the payment screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*
         * 获取列表数据
         */
        list();
    }

    protected void initView() {
        tvTitle51.setText("提前还款");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
    }

    private String IntChangeStr(int dd) {
        String in;
        if (dd < 10) {
            in = "0" + Integer.toString(dd);
        } else {
            in = Integer.toString(dd);
        }
        return in;
    }

    /**
     * 列表更新
     *
     */
    private void list() {
        repayList = (ListView) findViewById(R.id.repayYuList);
        /*
         * 获取当前时间和账单还款时间
         */
        String billDate = PreferenceUtil.getSharedPreference(this, "billDate");
        // Without a stored bill day, the list is hidden and no request is sent.
        if (billDate.equals("")) {
            repayList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            Date dNow = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String defaultEndDate = sdf.format(dNow);
            String[] timeSplice = defaultEndDate.split("-");
            String defaultStartDate;
            // Past the bill day, the range starts at this month's bill day. On or before it, the
            // range starts at last month's bill day. billDate is appended as stored, without
            // padding.
            if (Integer.parseInt(timeSplice[2]) > Integer.parseInt(billDate)) {
                defaultStartDate = timeSplice[0] + "-" + timeSplice[1] + "-" + billDate;
            } else {
                // January (1) becomes 0 here and is wrapped to December of the previous year. For
                // example, a January day on or before the bill day gives a start in December of
                // last year.
                int month = Integer.parseInt(timeSplice[1]) - 1;
                int year = Integer.parseInt(timeSplice[0]);
                if (month == 0) {
                    month = 12;
                    --year;
                }
                defaultStartDate = Integer.toString(year) + "-" + IntChangeStr(month) + "-" + billDate;
            }

            //加入等待提示框
            DialogToast.showLoading(this);
            //获取列表数据
            JSONObject json = new JSONObject();
            // A failure while building the JSON is ignored, and the request is sent with whatever
            // fields were set.
            try {
                json.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
                json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
                json.put("beginDate", defaultStartDate);
                // The end date is today in yyyy-MM-dd form.
                json.put("endDate", defaultEndDate);
                json.put("page", "0");
                json.put("limit", "100");
                json.put("loanType", "1#5");
                json.put("isRepay", "1");
            } catch (Exception e) {

            }
            // The callback runs on the UI thread, and it closes the loading dialog first so the
            // dialog closes whatever the result.
            controller.getRepayList(json, context, new HttpListener<JSONObject>() {
                @Override
                public void run(final JSONObject response) {
                    ((EtcRepayTiQianActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogToast.dismiss();
                            try {
                                if (response.getString("code").equals("0")) {
                                    //获取列表
                                    if (response.has("data") && response.getJSONArray("data").length() > 0) {
                                        String str = response.getJSONArray("data").toString();
                                        mData = JsonChangeList.getList(str);
                                        MyAdapter adapter = new MyAdapter(context);
                                        repayList.setAdapter(adapter);
                                        repayList.setVisibility(View.VISIBLE);
                                        llEmptyView.setVisibility(View.GONE);
                                    } else {
                                        repayList.setVisibility(View.GONE);
                                        llEmptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Unlike the other screen, a parse failure here shows a fixed
                                // error toast instead of passing silently.
                                Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    public final class ViewHolder {
        public TextView money;
        public TextView money2;
        public TextView yuBenJin;
        public TextView yuLiXi;
        public TextView date;
        public TextView huankuan2;
    }

    /**
     * Adapter over mData, using the "amount", "chargeFee", "createDate" and "transactCode" keys of
     * each row.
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
            // Inflates and caches a holder only when no recycled row is given.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_item_repay_yu, null);
                holder.money = (TextView) convertView.findViewById(R.id.repayYuListmoney);
                holder.money2 = (TextView) convertView.findViewById(R.id.repayYuListmoney2);
                holder.date = (TextView) convertView.findViewById(R.id.repayYuListdate);
                holder.huankuan2 = (TextView) convertView.findViewById(R.id.huankuan2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Double xx = Double.parseDouble(mData.get(position).get("amount").toString());//本金
            Double yy = Double.parseDouble(mData.get(position).get("chargeFee").toString());
            // The row total is principal plus fee; for example, amount 100 and chargeFee 5 give
            // 105, while money2 shows only the 5.
            final Double all = xx + yy;
            holder.money.setText(ToolUtil.setTotalMoney(all));
            holder.money2.setText(ToolUtil.setTotalMoney(Double.parseDouble(mData.get(position).get("chargeFee").toString())));
            holder.date.setText(mData.get(position).get("createDate").toString());

            // The listener is replaced on every bind, so it always uses this row's values and
            // total.
            holder.huankuan2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = mData.get(position).get("amount").toString();
                    String transfrom = mData.get(position).get("transactCode").toString();
                    //带参数跳转
                    Intent intent = new Intent(EtcRepayTiQianActivity.this, EtcRechargeRepay.class);
                    Bundle bundle = new Bundle();
                    // The total is sent as the amount, not the principal, in Double.toString form,
                    // so 105 becomes "105.0".
                    bundle.putString("amount", Double.toString(all));
                    bundle.putString("payType", "2");
                    bundle.putString("transactCode", transfrom);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
