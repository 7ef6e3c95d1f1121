package com.ralvano.app.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that show a list of T; subclasses build the rows.
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected List<T> mList = new ArrayList<T>();

    public ListAdapter(Activity context) {
        this.mContext = context;
    }

    /** Shows a new list (null shows none). */
    public void setList(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
