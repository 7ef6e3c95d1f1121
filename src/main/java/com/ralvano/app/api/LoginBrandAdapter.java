package com.ralvano.app.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.app.bean.LoginBrandBean;

import java.util.List;

/**
 * The shops an account can log in to, one row each (the shop name, or its number when it has none).
 */
public class LoginBrandAdapter extends BaseAdapter {

    private Activity mContext;
    private List<LoginBrandBean> brandList;

    public LoginBrandAdapter(Activity context, List<LoginBrandBean> brandList) {
        this.mContext = context;
        this.brandList = brandList;
    }

    @Override
    public int getCount() {
        return brandList.size();
    }

    @Override
    public Object getItem(int position) {
        return brandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        LoginBrandBean brand = brandList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(TextUtils.isEmpty(brand.getName()) ? brand.getShopno() : brand.getName());
        return convertView;
    }
}
