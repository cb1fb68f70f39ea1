/*
 * Backs a list with a fixed String array and inflates base_select_item rows, reusing convertView
 * and its cached views through ViewHolder.
 */
package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.utils.ViewHolder;

/**
 * One text row per string of the array (sex or ID type). getItem returns the String itself.
 */
public class BaseSelectAdapter extends BaseAdapter {
	private String[] list;

	public BaseSelectAdapter(String[] list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of a crash, so getItem and getView index the
		// array only when it exists.
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_select_item, parent, false);
		}
		final TextView base_select_text = ViewHolder.get(convertView, R.id.base_select_text);
		base_select_text.setText(list[position]);
		return convertView;
	}

}
