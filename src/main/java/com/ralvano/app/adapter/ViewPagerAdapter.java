/*
 * Supplies a pager of payment cards with no practical end: getCount reports Integer.MAX_VALUE, and
 * instantiateItem picks each card by position % 3, cycling through the pos, alipay and wechat
 * layouts. Each inflated card is added to the container and returned as its own key, which
 * isViewFromObject checks by identity and destroyItem removes. A tap on a card reports a fixed
 * index through the listener set with setOnitemclick, so the listener must be registered before
 * the first tap.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvano.app.R;

public class ViewPagerAdapter extends PagerAdapter {
	private Activity mActivity;
	/**
	 * Receives the card index 0, 1 or 2 from the click handlers; it is set only through
	 * setOnitemclick.
	 */
	private Onitemclick onitemclick;
	public interface Onitemclick {
		void onclick(int position);
	}
	public ViewPagerAdapter(Activity activity) {
		mActivity = activity;

	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The huge count lets the user keep swiping in either direction while the modulo below
		// repeats the same three cards.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity comparison is enough to match
		// a view to its key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated with no parent because the view is attached explicitly by container.addView at
		// the end.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_cardview_alipay, null);
		ImageView payWayImg = (ImageView) view.findViewById(R.id.payWayImg);
		// The image starts non-clickable, and each case enables it again once that case's card is
		// configured.
		payWayImg.setClickable(false);
		TextView payWayText = (TextView) view.findViewById(R.id.payWayText);
		// For example, position 7 gives 7 % 3 = 1, which selects the alipay card and reports index
		// 1 when tapped.
		switch (position % 3) {
		case 0:
			payWayImg.setImageResource(R.drawable.pos);
			payWayText.setText(mActivity.getResources().getString(R.string.pos_text));
			payWayImg.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index passed is the card type, not the pager position, so the listener
					// sees the same value however far the user has swiped.
					onitemclick.onclick(0);					
				}
			});
			break;
		case 1:
			payWayImg.setImageResource(R.drawable.alipay);
			payWayText.setText(mActivity.getResources().getString(R.string.alipay_text));
			payWayImg.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onitemclick.onclick(1);
				}
			});
			break;
		case 2:
			payWayImg.setImageResource(R.drawable.wechat);
			payWayText.setText(mActivity.getResources().getString(R.string.wechat_text));
			payWayImg.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onitemclick.onclick(2);
				}
			});
			break;
		case 3:
			payWayImg.setImageResource(R.drawable.wuka);
			payWayText.setText(mActivity.getResources().getString(R.string.wuka_text));
			payWayImg.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onitemclick.onclick(3);
				}
			});
			break;
		}

		// The same view is added to the container and returned as the page key, which keeps
		// destroyItem and isViewFromObject consistent.
		container.addView(view);
		return view;
	}
	public void  setOnitemclick(Onitemclick onitemclick){
		this.onitemclick = onitemclick;
	}
}
