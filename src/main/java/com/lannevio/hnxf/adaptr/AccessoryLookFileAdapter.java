package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*附件文件预览适配器*/
/**
 * Read-only cells of the uploaded documents showing fileRealName; the delete control is hidden.
 */
public class AccessoryLookFileAdapter extends BaseAdapter {
	private List<SelectImg> list;

	public AccessoryLookFileAdapter(List<SelectImg> list) {
		this.list = list;
	}

	public void setList(List<SelectImg> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<SelectImg>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_file_item, parent, false);
		}
		final TextView accessory_file_name = ViewHolder.get(convertView, R.id.accessory_file_name);
		final TextView accessory_file_delete = ViewHolder.get(convertView, R.id.accessory_file_delete);

		accessory_file_name.setText(list.get(position).getFileRealName());
		accessory_file_delete.setVisibility(View.GONE);
		return convertView;
	}

}
