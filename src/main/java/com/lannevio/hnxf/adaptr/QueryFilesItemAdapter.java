/*
 * Adapts a BlfsData.Files list to query_files_item rows: setList swaps the held list (null becomes
 * an empty list) and getView writes each entry's fjMc into the row's text.
 */
package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.BlfsData;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Files of one handling record, one row per entry of BlfsData.getFiles() in the same order, showing the
 * file name (fjMc).
 */
public class QueryFilesItemAdapter extends BaseAdapter {
	private List<BlfsData.Files> list;

	/**
	 * Stored as given; a null list makes getCount throw until setList supplies one.
	 */
	public QueryFilesItemAdapter(List<BlfsData.Files> list) {
		this.list = list;
	}

	/**
	 * setList does not call notifyDataSetChanged, so the caller must call it for the rows to
	 * change.
	 */
	public void setList(List<BlfsData.Files> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<BlfsData.Files>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and the name is set on every call, so a reused row does
		// not keep the previous file's name.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_files_item, parent, false);
		}
		final TextView query_files_name = ViewHolder.get(convertView, R.id.query_files_name);
		query_files_name.setText(list.get(position).getFjMc());
		return convertView;
	}

}
