/*
 * Binds a RecyclerView to a list of Bundles, one row per entry, read by the keys title, date, type
 * and goods. onCreateViewHolder inflates list_item_integral_data and caches its four TextViews in
 * ViewHolder. onBindViewHolder fills them and derives the sign, the prefix and the colour of the
 * goods text from the type string.
 */
package com.ralvano.app.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvano.app.R;

import java.util.ArrayList;

public class IntegralHistoryAdapter extends RecyclerView.Adapter<IntegralHistoryAdapter.ViewHolder> {

    /**
     * The list is kept by reference, so changes the owner makes to it show up after a notify call.
     */
    public ArrayList<Bundle> datas = null;

    public IntegralHistoryAdapter(ArrayList<Bundle> list) {
        datas =  list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView zfname;
        public TextView zfdate;
        public TextView zfgoods;
        public TextView zftype;

        public ViewHolder(View view) {
            super(view);
            zfname = (TextView) view.findViewById(R.id.zfname);
            zfdate = (TextView) view.findViewById(R.id.zfdate);
            zfgoods = (TextView) view.findViewById(R.id.zfgoods);
            zftype = (TextView) view.findViewById(R.id.zftype);
        }

    }


    @Override
    public IntegralHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_integral_data,viewGroup,false);
        IntegralHistoryAdapter.ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(IntegralHistoryAdapter.ViewHolder viewHolder, int position) {
        viewHolder.zfname.setText(datas.get(position).getString("title"));
        viewHolder.zfdate.setText(datas.get(position).getString("date"));

        // type must not be null, since a switch on a null String throws NullPointerException.
        String type = datas.get(position).getString("type");
        String color = "#FC1827";
        String isPositive = "-";
        String beforeStr = "";
        // Any other type keeps the defaults, red with a minus sign. For example, type "获取企业资金"
        // with goods "50" shows a green "+50", and "企业解绑司机" shows a grey "余额归50" with no sign.
        switch(type) {
            case "获取企业资金":
                isPositive = "+";
                color= "#00a800";
                break;
            case "司机解绑余额增加":
                isPositive = "+";
                color= "#00a800";
                break;
            case "企业解绑司机":
                isPositive = "";
                beforeStr = "余额归";
                color= "#555555";
                break;
        }

        viewHolder.zftype.setText(type);
        viewHolder.zfgoods.setTextColor(Color.parseColor(color));
        viewHolder.zfgoods.setText(beforeStr+isPositive+datas.get(position).getString("goods"));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
