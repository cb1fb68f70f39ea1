package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*附件图片预览适配器*/
/**
 * Read-only thumbnail cells of the chosen images; the delete control of the shared cell is hidden.
 */
public class AccessoryLookAdapter extends BaseAdapter {
	private List<SelectImg> list;

	public AccessoryLookAdapter(List<SelectImg> list) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_image_item, parent, false);
		}
		final ImageView accessory_image = ViewHolder.get(convertView, R.id.accessory_image);
		final TextView accessory_image_delete = ViewHolder.get(convertView, R.id.accessory_image_delete);

		// Downsampled thumbnail of the local file, from the shared LRU cache; none leaves the
		// cell's solid background.
		accessory_image.setImageBitmap(list.get(position).getBitmap(parent.getContext(), -1));
		accessory_image_delete.setVisibility(View.GONE);
		return convertView;
	}

}
