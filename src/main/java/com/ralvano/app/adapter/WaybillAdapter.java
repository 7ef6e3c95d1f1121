/*
 * Shows a RecyclerView list of waybills held as Bundles. Each row's text comes from the string
 * keys fbsj, dz, name, hwlx and yclx. Its round button opens BiddingDetailActivity, passing that
 * row's billcode as an extra. The list passed to the constructor is stored by reference, not
 * copied, and getItemCount reads its current size.
 */
package com.ralvano.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.activity.BiddingDetailActivity;

import java.util.ArrayList;

public class WaybillAdapter extends RecyclerView.Adapter<WaybillAdapter.ViewHolder> {
	/**
	 * Public and shared with the caller, so edits made through either reference change what the
	 * adapter binds.
	 */
	public ArrayList<Bundle> datas = null;
	public Context context = null;
    public WaybillAdapter(Context context,ArrayList<Bundle> datas) {
        this.datas = datas;
        this.context  = context;
    }
 
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_waybill, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }
 
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Bundle.getString returns null for a missing key, so a Bundle without one of these keys
        // leaves that field with no text.
        viewHolder.fbsj.setText(datas.get(position).getString("fbsj"));
        viewHolder.dz.setText(datas.get(position).getString("dz"));
        viewHolder.name.setText(datas.get(position).getString("name"));
        viewHolder.hwlx.setText(datas.get(position).getString("hwlx"));
        viewHolder.yclx.setText(datas.get(position).getString("yclx"));
        // The listener is replaced on every bind so a recycled holder opens the waybill at its
        // current position rather than a previous one.
        viewHolder.roundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent jump_intent = new Intent(context, BiddingDetailActivity.class);
				// The billcode key is the only value handed to the detail screen.
				jump_intent.putExtra("billcode", datas.get(position).getString("billcode"));
				context.startActivity(jump_intent);
			}
		});
    }
 
    @Override
    public int getItemCount() {
        return datas.size();
    }
 
    /**
     * Lookups run once per inflated row and are reused on every bind of that holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
    	public TextView fbsj;
    	public TextView dz;
    	public TextView name;
    	public TextView hwlx;
    	public TextView yclx;
    	public Button roundButton;
        public ViewHolder(View view) {
            super(view);
            fbsj = (TextView) view.findViewById(R.id.waybillfbsj);
            dz = (TextView) view.findViewById(R.id.waybilldz);
            name = (TextView) view.findViewById(R.id.waybillName);
            hwlx = (TextView) view.findViewById(R.id.waybillhwlx);
            yclx = (TextView) view.findViewById(R.id.waybillyclx);
            roundButton = (Button) view.findViewById(R.id.roundButton);
        }
    }
}
