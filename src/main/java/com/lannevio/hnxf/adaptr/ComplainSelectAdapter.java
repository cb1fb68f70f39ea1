package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.ComplainBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.List;

/**
 * Rows of complaint types showing the code name. Shares the area_city_item row, whose area_city_text
 * ComplainTypeActivity recolours.
 */
public class ComplainSelectAdapter extends BaseAdapter {
	private List<ComplainBean.ComplainEntity> list;

	/**
	 * The list is stored as given (there is no setList), so a null list makes getCount throw.
	 */
	public ComplainSelectAdapter(List<ComplainBean.ComplainEntity> list) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_city_item, parent, false);
		}
		final TextView area_city_text = ViewHolder.get(convertView, R.id.area_city_text);
		area_city_text.setText(list.get(position).getCodeName());
		return convertView;
	}

}
