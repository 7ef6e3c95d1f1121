/*
 * Binds each Gradle in the inherited list to a reused item_combo row: the amount followed by 万,
 * the old per-transaction fee struck through, the current rate, a price label attached to the
 * lin_select_bg area, and a cover image shown only when the item is selected.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.view.LabelView;

public class UpgradleAdapter extends ListAdapter<Gradle> {

	public UpgradleAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to recycle; its child lookups are
		// cached in a ViewHolder stored as the view's tag, so later binds skip findViewById.
		ViewHolder holder = null;
		Gradle item = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_combo, null);
			holder.lin_select_bg = (RelativeLayout) convertView
					.findViewById(R.id.lin_select_bg);
			holder.tv_select_name = (TextView) convertView
					.findViewById(R.id.money);
			holder.tv_prefee = (TextView) convertView.findViewById(R.id.prefee);
			holder.im_cover = (ImageView) convertView
					.findViewById(R.id.coverImg);
			holder.tv_nowfee = (TextView) convertView.findViewById(R.id.nowfee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_select_name.setText(item.getAmount()+"万");
		holder.tv_prefee.setText(item.getOldFee()+"/笔");
		// setFlags replaces all of the paint's flags with strike-through plus anti-alias instead
		// of adding to the existing ones.
		holder.tv_prefee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// For example, a fee of 0.38 is shown as "0.38%+2/笔".
		holder.tv_nowfee.setText(item.getFee()+"%+2/笔");
		// A fresh LabelView is built on every bind, including binds of recycled rows.
		LabelView label = new LabelView(mContext);
		label.setText("¥"+item.getPrice());
		label.setBackgroundColor(mContext.getResources().getColor(R.color.combo_color));
		label.setTargetView(convertView.findViewById(R.id.lin_select_bg), 8, LabelView.Gravity.RIGHT_TOP);
		// Visibility is set in both branches because a recycled row may still show the previous
		// item's state; INVISIBLE keeps the image's space, so the row layout does not shift.
		if (item.isSelect()) {
			holder.im_cover.setVisibility(View.VISIBLE);
		} else {
			holder.im_cover.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout lin_select_bg;
		public TextView tv_select_name;
		public TextView tv_prefee;
		public ImageView im_cover;
		public TextView tv_nowfee;
	}

}
