/*
 * Renders RechargeListBean entries in a ListView, one layout_recharge_item row each, showing the
 * time, card number, paying card number and amount, with the amount drawn in the amount_color
 * resource.
 */
package com.ralvano.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.RechargeListBean;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RechargeListBean> mList;
	private Context mContext;
	
	public RechargeAdapter(Context context, ArrayList<RechargeListBean> list) {
		this.mInflater = LayoutInflater.from(context);
		mList = list;
		this.mContext = context;
	}

	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row before a list is given.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		
		// A new row is inflated on each call, and the ViewHolder is filled and attached as the
		// tag, while the passed convertView is not reused.
		convertView = mInflater.inflate(R.layout.layout_recharge_item, null);
		viewHolder.item_time = (TextView)convertView.findViewById(R.id.item_time);
		viewHolder.item_cardno = (TextView)convertView.findViewById(R.id.item_cardno);
		viewHolder.item_paycardno = (TextView)convertView.findViewById(R.id.item_paycardno);
		viewHolder.item_amount = (TextView)convertView.findViewById(R.id.item_amount);
		
		convertView.setTag(viewHolder);
		
		RechargeListBean mBean = mList.get(position);

		viewHolder.item_time.setText(mBean.getItemTime());
		viewHolder.item_cardno.setText(mBean.getItemCardNo());
		viewHolder.item_paycardno.setText(mBean.getItemPayCardNo());
		viewHolder.item_amount.setText(mBean.getItemAmount());
		// The colour is read from resources on each bind and applied only to the amount.
		viewHolder.item_amount.setTextColor(mContext.getResources().getColor(R.color.amount_color));


		return convertView;
	}

	public final class ViewHolder {
		public TextView item_time;
		public TextView item_cardno;
		public TextView item_paycardno;
		public TextView item_amount;
	}

}
