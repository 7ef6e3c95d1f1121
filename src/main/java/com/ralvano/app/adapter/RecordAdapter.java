/*
 * Displays passage records in a ListView, grouping consecutive rows under a date header and
 * letting successful records that have a signature open SignPicture. The list starts as null. It
 * is supplied or replaced by setList and extended by addList, and each of these calls
 * notifyDataSetChanged. getView then inflates record_item for each row and fills it from the
 * RecordBean, writing empty text for empty fields.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.activity.SignPicture;
import com.ralvano.app.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录Adapter
 */
public class RecordAdapter extends BaseAdapter {

	private List<RecordBean> mList;

	private LayoutInflater mInflater;
	private Activity activity;
	public RecordAdapter(Activity activity) {
		this.activity=activity;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Before the first setList the list is null and the adapter reports no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecordBean recordBean = mList.get(position);

		ViewHolder viewHolder = new ViewHolder();
		convertView=mInflater.inflate(R.layout.record_item, null);
		viewHolder.item=(RelativeLayout)convertView.findViewById(R.id.item);
		viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
		viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		viewHolder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
		viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
		// The header shows only when the date differs from the previous row's, compared ignoring
		// case. With dates A, A, B the header appears on rows 0 and 2 and is hidden on row 1.
		// getPdate must not be null for any row after the first.
		if(position == 0) {
			viewHolder.tvDate.setText(recordBean.getPdate());
			viewHolder.tvDate.setVisibility(View.VISIBLE);
		} else {
			if (recordBean.getPdate().equalsIgnoreCase(mList.get(position-1).getPdate())) {
				viewHolder.tvDate.setVisibility(View.GONE);
			} else {
				viewHolder.tvDate.setText(recordBean.getPdate());
				viewHolder.tvDate.setVisibility(View.VISIBLE);
			}
		}
		// 通行车牌
		if (!TextUtils.isEmpty(recordBean.getName())) {
			// The literal text "null" is treated like an empty name.
			if ("null".equals(recordBean.getName())){
				viewHolder.tvTitle.setText("");
			}else {
				viewHolder.tvTitle.setText(recordBean.getName());
			}

		} else {
			viewHolder.tvTitle.setText("");
		}

		// 通行时间
		if (!TextUtils.isEmpty(recordBean.getDate())) {
			viewHolder.tvDateTime.setText(recordBean.getDate());
		} else {
			viewHolder.tvDateTime.setText("");
		}
		// 通行路段
		if (!TextUtils.isEmpty(recordBean.getName())) {
			// tvContent is filled from the same name as tvTitle and is then hidden at the end of
			// getView.
			viewHolder.tvContent.setText(recordBean.getName());
		} else {
			viewHolder.tvContent.setText("");
		}

		// 金额
		if (!TextUtils.isEmpty(recordBean.getAmount())) {
			viewHolder.tvMoney.setText(recordBean.getAmount());
		} else {
			viewHolder.tvMoney.setText("");
		}
		if (!TextUtils.isEmpty(recordBean.getStatusname())) {
			viewHolder.tvResult.setText(recordBean.getStatusname());
		} else {
			viewHolder.tvResult.setText("");
		}

		// The check reads the text just written, so it compares getStatusname or the empty string.
		// Rows whose sign is the text "null" stay unclickable.
		if(viewHolder.tvResult.getText().toString().equals("成功")){
			if (!"null".equals(recordBean.getSign())){
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, SignPicture.class);
						intent.putExtra("sign",recordBean.getSign());
						activity.startActivity(intent);
					}
				});
			}
		}
		viewHolder.tvContent.setVisibility(View.GONE);

		convertView.setTag(viewHolder);
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout item;
		public TextView tvDate;
		public TextView tvTitle;
		public TextView tvDateTime;
		public TextView tvContent;
		public TextView tvResult;
		public TextView tvMoney;
	}

	/**
	 * 设置消费列表-清除旧的列表数据
	 */
	public void setList(List<RecordBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * 添加消费列表-保留旧的列表数据
	 */
	public void addList(List<RecordBean> mList) {
		// Requires an earlier setList with a modifiable list, since the batch is appended into the
		// list object held by reference.
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * 获取列表数据
	 */
	public List<RecordBean> getList() {
		return mList;
	}

	/**
	 * 设置消费列表-清除旧的列表数据
	 */
	public void setList(RecordBean[] beans) {
		// Copies the array into a new ArrayList sized to it, so later addList calls append to that
		// copy rather than to the array.
		List<RecordBean> ts = new ArrayList<RecordBean>(beans.length);
		for (RecordBean t : beans) {
			ts.add(t);
		}
		setList(ts);
	}


}
