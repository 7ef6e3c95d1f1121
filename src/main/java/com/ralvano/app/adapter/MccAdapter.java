package com.ralvano.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.Mcc;

import java.util.List;

/**
 * The merchant categories, one name per row.
 */
public class MccAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Mcc> mccList;

    public MccAdapter(Activity context, List<Mcc> mccList) {
        this.mContext = context;
        this.mccList = mccList;
    }

    @Override
    public int getCount() {
        return mccList.size();
    }

    @Override
    public Object getItem(int position) {
        return mccList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mcc, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_mcc_name)).setText(mccList.get(position).getMccName());
        return convertView;
    }
}
