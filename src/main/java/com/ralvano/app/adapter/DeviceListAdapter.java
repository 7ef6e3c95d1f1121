/*
 * Fills a device list from DeviceBean entries, with a ViewHolder cached in each row's tag. Each
 * row shows the device name and a Picasso-loaded icon. The device whose main value is "1" is drawn
 * as the selected one, using a check icon, a gray background and white text, while every other row
 * gets the normal icon, a top-border background and font40 text.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.DeviceBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 设备列表Adapter
 *
 */
public class DeviceListAdapter extends BaseAdapter {

    Activity mContext;
    private LayoutInflater mInflater;

    /**
     * The caller's list is used by reference, not copied.
     */
    private List<DeviceBean> deviceList;

    public DeviceListAdapter(Activity context, List<DeviceBean> deviceList) {
        this.mContext = context;
        this.deviceList = deviceList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        DeviceBean data = deviceList.get(position);
        // Inflates with a null parent and caches the three child views plus the container.
        // Recycled rows read them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_device_item,
                    null);
            viewHolder.lin = (LinearLayout) convertView
                    .findViewById(R.id.lin);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.iv_chose = (ImageView) convertView
                    .findViewById(R.id.iv_chose);
            viewHolder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            // Prefixing "" shows a null name as the text null instead of passing null to setText.
            viewHolder.tv_name.setText("" + data.getName());
            Picasso.with(mContext).load("" + data.getImg()).into(viewHolder.iv_icon);

            // getMain must be non-null. Each branch sets all three properties (icon, background
            // and text color), so a recycled row never keeps another row's highlighting.
            if (data.getMain().equals("1")) {
                viewHolder.iv_chose.setImageResource(R.drawable.device_chosed);
                viewHolder.lin.setBackgroundColor(mContext.getResources().getColor(R.color.kabao51_bg_gray_sk));
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                viewHolder.iv_chose.setImageResource(R.drawable.device_normal);
                viewHolder.lin.setBackgroundResource(R.drawable.tv_border_top);
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.font40));
            }
        }
        return convertView;
    }

    class ViewHolder {
        public LinearLayout lin;
        public ImageView iv_chose, iv_icon;
        public TextView tv_name;
    }
}
