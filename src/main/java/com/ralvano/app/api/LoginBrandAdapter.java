package com.ralvano.app.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvano.app.adapter.ListAdapter;
import com.ralvano.app.bean.LoginBrandBean;

import java.util.List;

/**
 * The shops an account can log in to, one row each (the shop name, or its number when it has none).
 */
public class LoginBrandAdapter extends ListAdapter<LoginBrandBean> {

    public LoginBrandAdapter(Activity context, List<LoginBrandBean> brandList) {
        super(context);
        setList(brandList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        LoginBrandBean brand = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(TextUtils.isEmpty(brand.getName()) ? brand.getShopno() : brand.getName());
        return convertView;
    }
}
