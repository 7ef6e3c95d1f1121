/*
 * Adapter that lists discovered Bluetooth devices in a two-line row. It reads the list given at
 * construction and does not copy it, so callers change that list and then refresh the view.
 */
package com.ralvano.app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The Bluetooth devices found by a search: name over address.
 */
public class BlueAdapter extends BaseAdapter {
	private final Context context;
	private final List<BluetoothDevice> devices;

	public BlueAdapter(Context context, List<BluetoothDevice> devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, since the devices have no numeric id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform's two-line item layout, so the row needs no layout file of its
			// own.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = devices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				device.getName() == null ? device.getAddress() : device.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
		return convertView;
	}
}
