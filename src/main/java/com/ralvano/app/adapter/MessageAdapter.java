/*
 * Shows message entries in a ListView, each row giving a MessageBean's title and time and opening
 * that message in KbWebViewActivity when tapped. getView inflates layout_mesage_item anew for
 * every position instead of reusing convertView.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.MessageBean;
import com.ralvano.app.utils.Common;
import com.ralvano.app.webview.KbWebViewActivity;

import java.util.List;

/**
 * 消息中心Adapter
 */
public class MessageAdapter extends BaseAdapter {

    List<MessageBean> messagesList;
    private LayoutInflater mInflater;
    Activity mContext;

    public MessageAdapter(Activity context, List<MessageBean> messagesList) {
        this.mContext = context;
        this.messagesList = messagesList;
        // The inflater is taken once from the activity and reused by getView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Object getItem(int i) {
        return messagesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        MessageBean mMessageBean = messagesList.get(i);
        View parentView = mInflater.inflate(R.layout.layout_mesage_item, null);

        TextView tv_title = (TextView) parentView.findViewById(R.id.tv_title);
        TextView tv_time = (TextView) parentView.findViewById(R.id.tv_time);

        // Captured as final so the click listener built below can read it after getView returns.
        final String id = mMessageBean.getId();

        tv_title.setText(mMessageBean.getTitle());
        tv_time.setText(mMessageBean.getTime());

        // 侦听点击每一项
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an id of "42" this gives Common.SERVER followed by
                // "static/html/sendMessage.html?id=42". The URL travels as the weburl extra,
                // together with web_from set to 100.
                String url = Common.SERVER + "static/html/sendMessage.html?id=" + id;
                Intent i = new Intent(mContext, KbWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("weburl", url);
                bundle.putInt("web_from", 100);
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        });

        return parentView;
    }

}
