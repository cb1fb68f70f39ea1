package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.FuJians;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.List;

/**
 * Rows of server attachments showing the display name (fjMc). getItem returns the FuJians.
 */
public class FujianListAdapter extends BaseAdapter {
	private List<FuJians> list;

	/**
	 * The list is stored as given (there is no setList), so a null list makes getCount throw.
	 */
	public FujianListAdapter(List<FuJians> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fujian_list_item, parent, false);
		}
		final TextView fujian_name = ViewHolder.get(convertView, R.id.fujian_name);
		fujian_name.setText(list.get(position).getFjMc());
		return convertView;
	}

}
