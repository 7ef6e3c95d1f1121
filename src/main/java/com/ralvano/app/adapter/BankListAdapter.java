package com.ralvano.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.BankBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banks or branches to choose from. check_map holds the chosen row (position to true); it is
 * static so that a screen can clear an old choice before it opens a new list.
 */
public class BankListAdapter extends ListAdapter<BankBean> {

    public static Map<Integer, Boolean> check_map = new HashMap<Integer, Boolean>();


    public BankListAdapter(Activity context, List<BankBean> banks) {
        super(context);
        setList(banks);
    }

    /** Makes one row the chosen one. */
    public void check(int position) {
        check_map.clear();
        check_map.put(position, true);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(mList.get(position).getName());
        Boolean checked = check_map.get(position);
        convertView.findViewById(R.id.iv_bank_check).setVisibility(
                checked != null && checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
