/*
 * Shows repayment records fetched from the server for a date window built from two day-of-month
 * values stored in preferences. onResume calls list() each time the screen comes to the front.
 * list() shows the empty view when "repayDate" is empty. Otherwise it builds a start date on the
 * first of the month three months back and an end date one to three months back, then posts the
 * query through Controller.getRepayList. The callback moves to the UI thread, stores the rows in
 * the shared mData list and attaches a MyAdapter, whose row buttons open EtcRechargeRepay for that
 * row.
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
import com.ralvano.app.api.Controller;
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

import org.json.JSONObject;

public class EtcRepayYuActivity extends ManagerBaseActivity implements View.OnClickListener{

    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;

    @InjectView(R.id.llEmptyView)
    LinearLayout llEmptyView;

    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    /**
     * Rows from the latest successful response, read by MyAdapter by position; it is assigned
     * before the adapter is attached, so getCount never sees it unset after a load.
     */
    private List<Map<String,Object>> mData;
    private String lastDate;
    private int yuTime=0;
    /**
     * Looked up by id in list() rather than injected, and reassigned on every call.
     */
    private ListView repayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_repay_yu);
        // Must run before initView, which dereferences the injected fields.
        ButterKnife.inject(this);
        initView();

    }
    protected void initView() {
        tvTitle51.setText("逾期还款");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
    }

    /**
     * Reloading here refreshes the list whenever the user comes back, for example after returning
     * from EtcRechargeRepay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list();
    }
    /**
     * int转String，不足两位补0
     */
    private String IntChangeStr(int dd){
        String in;
        if(dd<10){
            in="0"+Integer.toString(dd);
        }else{
            in=Integer.toString(dd);
        }
        return in;
    }
    private void list(){

        repayList=(ListView)findViewById(R.id.repayYuList);
        String prevBillDay=PreferenceUtil.getSharedPreference(this,"billDate");
        String prevDay=PreferenceUtil.getSharedPreference(this,"repayDate");
        // An empty repay day sends no request at all; only the empty view shows.
        if(prevDay.equals("")){
            repayList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }else{
            //默认开始、结束日期
            Date dNow =new Date();//   当前时间
            Date dBefore =new Date();
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(dNow);
            // Calendar.add carries across year ends, so from month 2 three months back lands in
            // month 11 of the previous year; the start date then keeps that year and month and
            // forces the day to 01.
            calendar.add(Calendar.MONTH,-3);
            dBefore=calendar.getTime();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            String[] defaultStartDateS=sdf.format(dBefore).split("-");
            String defaultStartDate=defaultStartDateS[0]+"-"+defaultStartDateS[1]+"-"+"01";
            String[] timeSplice=sdf.format(dNow).split("-");
            int year=Integer.parseInt(timeSplice[0]);
            // Month is 1-based here, so subtracting one gives the previous month; month 1 becomes
            // 0, which the next line wraps to 12 of the prior year.
            int month=Integer.parseInt(timeSplice[1])-1;
            if(month==0){month=12;year--;}
            // Both stored days are parsed as integers on every load, so they must hold plain
            // numbers; if today's day is before the repay day, the window ends one month earlier.
            if(Integer.parseInt(timeSplice[2])<Integer.parseInt(prevDay)){
                month--;
                if(month==0){month=12;year--;}
            }
            // A repay day earlier than the bill day moves the end back one more month, again
            // wrapping 0 to 12.
            if(Integer.parseInt(prevDay)<Integer.parseInt(prevBillDay)){
                month--;
                if(month==0){month=12;year--;}
            }
            // Keeps today's day of month, capped at the shifted month's last day. For example, on
            // day 10 of month 5 with repay day 15 and bill day 20, the month goes 4, then 3, then 2,
            // giving month "02" and day 10.
            int endDay=Integer.parseInt(timeSplice[2]);
            Calendar endCalendar=Calendar.getInstance();
            endCalendar.clear();
            // Calendar months are 0-based, hence month-1; clear() first removes the current time
            // fields so only the month's length matters. Example: month 2 of a non-leap year gives
            // maxDay 28, so day 30 becomes 28.
            endCalendar.set(year,month-1,1);
            int maxDay=endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if(endDay>maxDay){endDay=maxDay;}
            // Zero-padding keeps the end date in the same yyyy-MM-dd form as the start date.
            String defaultEndDate=Integer.toString(year)+"-"+IntChangeStr(month)+"-"+IntChangeStr(endDay);

            // The loading dialog is dismissed in the callback before any parsing, so every
            // response path removes it.
            DialogToast.showLoading(this);
            JSONObject json = new JSONObject();
            try {
                //查询逾期还款记录接口

                json.put("userId", PreferenceUtil.getSharedPreference(this,"save_login_user_default"));
                json.put("token", PreferenceUtil.getSharedPreference(this,"token"));
                json.put("beginDate", defaultStartDate);
                json.put("endDate", defaultEndDate);
                // Page and limit are sent as strings; the request asks for the first page of up to
                // 100 rows.
                json.put("page", "0");
                json.put("limit", "100");
                json.put("loanType", "1#5");
                json.put("isRepay", "1");

            } catch (Exception e) {

            }
            // Views may only be touched on the main thread, so the callback posts all its work
            // through runOnUiThread on this activity.
            Controller.getRepayList(json, context, new HttpListener<JSONObject>() {
                @Override
                public void run(final JSONObject response) {
                    ((EtcRepayYuActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogToast.dismiss();
                            try {
                                // Any code other than "0" shows the server's msg in a toast and
                                // leaves the list as it was.
                                if (response.getString("code").equals("0")) {


                                    // A missing or empty data array shows the empty view instead
                                    // of the list.
                                    if(response.has("data")&&response.getJSONArray("data").length()>0){
                                        String str = response.getJSONArray("data").toString();
                                        mData=JsonChangeList.getList(str);
                                        MyAdapter adapter = new MyAdapter(context);
                                        repayList.setAdapter(adapter);
                                        repayList.setVisibility(View.VISIBLE);
                                        llEmptyView.setVisibility(View.GONE);
                                    }else{
                                        repayList.setVisibility(View.GONE);
                                        llEmptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {

                                    Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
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
        // Only the back button is handled; it simply closes this screen.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }

    }
    /**
     * listview数据适配器
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so each findViewById runs
            // once per inflated row.
            if(convertView == null){
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_repay_yu, null);
                holder.money = (TextView)convertView.findViewById(R.id.repayYuListmoney);
                holder.money2 = (TextView)convertView.findViewById(R.id.repayYuListmoney2);
                holder.date = (TextView)convertView.findViewById(R.id.repayYuListdate);
                holder.huankuan2 = (TextView)convertView.findViewById(R.id.huankuan2);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // chargeFee is optional and defaults to 0.0, while amount must be present; both are
            // parsed from their string form.
            Double changfree=0.0;
            if(mData.get(position).containsKey("chargeFee")){
                changfree=Double.parseDouble(mData.get(position).get("chargeFee").toString());
            }
            // Example: amount 100 with chargeFee 5.5 shows a total of 105.5 in money and 5.5 in
            // money2, both formatted by ToolUtil.setTotalMoney.
            Double all=Double.parseDouble(mData.get(position).get("amount").toString())+changfree;

            holder.money.setText(ToolUtil.setTotalMoney(all));
            holder.money2.setText(ToolUtil.setTotalMoney(changfree));
            holder.date.setText(mData.get(position).get("createDate").toString());

            // The listener is replaced on every bind, so a recycled row always acts on its current
            // position.
            holder.huankuan2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String amount=mData.get(position).get("amount").toString();

                    // The row's amount without the charge fee and its transactCode go to
                    // EtcRechargeRepay, with payType "1".
                    String transact_code=mData.get(position).get("transactCode").toString();
                    Intent intent = new Intent(EtcRepayYuActivity.this, EtcRechargeRepay.class);
                    Bundle bundle = new Bundle();
                    //支付类型 1：还款
                    bundle.putString("payType","1");
                    bundle.putString("amount",amount);
                    bundle.putString("transactCode",transact_code);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            return convertView;
        }

    }
    /**
     * Holds the row views found once at inflation and kept in the row's tag.
     */
    public final class ViewHolder {
        public TextView money;
        public TextView money2;
        public TextView date;
        public TextView huankuan2;
        public TextView yuBenJin;
        public TextView yuLiXi;
    }
}
