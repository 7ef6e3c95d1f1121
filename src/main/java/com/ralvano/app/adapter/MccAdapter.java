/*
 * List adapter that shows each merchant category's name in its own row.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.Mcc;

import java.util.List;

/**
 * The merchant categories, one name per row.
 */
public class MccAdapter extends ListAdapter<Mcc> {

    public MccAdapter(Activity context, List<Mcc> mccList) {
        super(context);
        // setList replaces a null list with an empty one, so the adapter starts with no rows.
        setList(mccList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is handed in; a recycled row just gets
            // its name text replaced.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mcc, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_mcc_name)).setText(mList.get(position).getMccName());
        return convertView;
    }
}
