/*
 * Backs a list of AreasCity.Areas: the list is held by reference, setList swaps it (null becomes
 * an empty list), and getView fills one area_city_item row per entry.
 */
package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of areas showing the area name. AreaList1Activity recolours area_city_text of every row on a tap.
 */
public class AreaCityAdapter extends BaseAdapter {
	private List<AreasCity.Areas> list;

	/**
	 * A null list is stored as given, so getCount throws until setList supplies one.
	 */
	public AreaCityAdapter(List<AreasCity.Areas> list) {
		this.list = list;
	}

	public void setList(List<AreasCity.Areas> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<AreasCity.Areas>();
		}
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
		// The id is the row index, so it follows the position and not the area.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_city_item, parent, false);
		}
		// Only the text is set here, so a colour put on a recycled row's text stays until changed
		// elsewhere.
		final TextView area_city_text = ViewHolder.get(convertView, R.id.area_city_text);
		area_city_text.setText(list.get(position).getAreaName());
		return convertView;
	}

}
