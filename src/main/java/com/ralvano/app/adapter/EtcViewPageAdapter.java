/*
 * Supplies a ViewPager with a fixed list of prebuilt page views and turns taps on their function
 * entries into callbacks that carry the tapped view's id. instantiateItem attaches the page at a
 * position to the container and, for pages 0 and 1, registers this adapter as the click listener
 * on that page's TextViews. onClick then passes the id to the OnFunctionClick given through
 * setOnFunctionClick. The same view objects are attached and detached, so each page's view serves
 * both as the item key and as what is shown.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvano.app.R;

import java.util.List;

public class EtcViewPageAdapter extends PagerAdapter implements View.OnClickListener {

    Activity mContext;
    List<View> viewList;


    public EtcViewPageAdapter(Activity mContext, List<View> viewList) {
        this.mContext = mContext;
        this.viewList = viewList;

    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same list view that instantiateItem added, leaving it in viewList so it can
        // be added again later.
        container.removeView(viewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The base PagerAdapter reports positions as unchanged, so notifyDataSetChanged does not
        // rebuild pages that are already attached.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = viewList.get(position);

        container.addView(convertView);

        // Listeners are set again each time a page is instantiated, and pages past index 1 get no
        // click wiring.
        switch (position) {
            case 0:
                TextView tvEtcCharge = convertView.findViewById(R.id.tvEtcCharge);
                TextView tvEtcQuery = convertView.findViewById(R.id.tvEtcQuery);
                TextView tvFreight = convertView.findViewById(R.id.tvFreight);
                TextView tvInvoice = convertView.findViewById(R.id.tvInvoice);
                TextView tvEtcCircle = convertView.findViewById(R.id.tvEtcCircle);
                TextView tvIllegal = convertView.findViewById(R.id.tvIllegal);
                TextView tvOBUActivating = convertView.findViewById(R.id.tvOBUActivating);
                TextView tvCreditApply = convertView.findViewById(R.id.tvCreditApply);

                tvCreditApply.setOnClickListener(this);
                tvEtcCharge.setOnClickListener(this);
                tvEtcQuery.setOnClickListener(this);
                tvFreight.setOnClickListener(this);
                tvInvoice.setOnClickListener(this);
                tvEtcCircle.setOnClickListener(this);
                tvOBUActivating.setOnClickListener(this);
                tvIllegal.setOnClickListener(this);
                break;

            case 1:
                TextView tvLukuang = convertView.findViewById(R.id.tvLukuang);
                TextView tvSao = convertView.findViewById(R.id.tvSao);
                TextView tvWaybill = convertView.findViewById(R.id.tvWaybill);
                tvLukuang.setOnClickListener(this);
                tvSao.setOnClickListener(this);
                tvWaybill.setOnClickListener(this);
                break;
        }
        return viewList.get(position);
    }

    @Override
    public void onClick(View view) {
        // onFunctionClick is called without a null check, so setOnFunctionClick must run before
        // any wired entry can be tapped.
        onFunctionClick.onclick(view.getId());
    }

    public interface OnFunctionClick {
        void onclick(int id);
    }

    private OnFunctionClick onFunctionClick;

    public void setOnFunctionClick(OnFunctionClick onFunctionClick) {
        this.onFunctionClick = onFunctionClick;
    }


}
