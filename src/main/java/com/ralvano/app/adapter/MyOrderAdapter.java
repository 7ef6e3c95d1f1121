/*
 * Lists MyOrderBean records in a ListView, with one freshly inflated layout_myorder_item row per
 * order. getView maps the bean's pay code to a status label and copies the name, phone, order
 * time, address, count and amount into the row's TextViews.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.MyOrderBean;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * Holds MyOrderBean items despite its name. The list is used by reference, so the caller's
     * later edits appear on the next redraw.
     */
    List<MyOrderBean> messagesList;
    private LayoutInflater mInflater;
    Activity mContext;

    public MyOrderAdapter(Activity context, List<MyOrderBean> messagesList) {
        this.mContext = context;
        this.messagesList = messagesList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Object getItem(int i) {
        return messagesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        MyOrderBean mMessageBean = messagesList.get(i);
        View parentView = mInflater.inflate(R.layout.layout_myorder_item, null);

        TextView zhifu = (TextView) parentView.findViewById(R.id.zhifu);
        TextView lianxiren = (TextView) parentView.findViewById(R.id.lianxiren);
        TextView lianxifangshi = (TextView) parentView.findViewById(R.id.lianxifangshi);
        TextView time = (TextView) parentView.findViewById(R.id.time);
        TextView address = (TextView) parentView.findViewById(R.id.address);
        TextView count = (TextView) parentView.findViewById(R.id.count);
        TextView amount = (TextView) parentView.findViewById(R.id.amount);

        // getIsPay must not return null, since equals is called on it. Codes "0", "1" and "3" map
        // to a label, and any other code, such as "2", leaves the status text empty.
        String mIsPay = "";
        if (mMessageBean.getIsPay().equals("0")){
            mIsPay = "支付成功";
        }else if (mMessageBean.getIsPay().equals("1")){
            mIsPay = "支付失败";
        }else if (mMessageBean.getIsPay().equals("3")){
            mIsPay = "等待支付";
        }
        zhifu.setText(mIsPay);
        lianxiren.setText(mMessageBean.getName());
        lianxifangshi.setText(mMessageBean.getPhone());
        time.setText(mMessageBean.getOrderTime());
        address.setText(mMessageBean.getAddress());
        count.setText(mMessageBean.getMposNumber());
        // An amount of "12.50" is shown as "￥ 12.50"; the value itself is not formatted.
        amount.setText("￥ " + mMessageBean.getAmount());

        return parentView;
    }

}
