package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.MinZuBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.List;

/**
 * Rows of nationality or occupation codes showing the code name. getItem returns the MinZuType.
 */
public class MinzuSelectAdapter extends BaseAdapter {
	private List<MinZuBean.MinZuType> list;

	/**
	 * The list is stored as given (there is no setList), so a null list makes getCount throw.
	 */
	public MinzuSelectAdapter(List<MinZuBean.MinZuType> list) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_select_item, parent, false);
		}
		final TextView base_select_text = ViewHolder.get(convertView, R.id.base_select_text);
		base_select_text.setText(list.get(position).getCodeName());
		return convertView;
	}

}
