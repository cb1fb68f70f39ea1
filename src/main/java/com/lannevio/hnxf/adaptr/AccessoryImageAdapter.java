package com.lannevio.hnxf.adaptr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/*附件图片适配器*/
/**
 * Thumbnail cells of the chosen images (local sdcardPath). The "删除" control sends what=1 with the
 * cell's index under "position"; a tap on the cell is handled by the activity.
 */
public class AccessoryImageAdapter extends BaseAdapter {
	private List<SelectImg> list;
	private Handler handler;

	public AccessoryImageAdapter(List<SelectImg> list, Handler handler) {
		this.list = list;
		this.handler = handler;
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
		// Handler protocol: what=1 deletes the image at Bundle int "position".
		// Without a handler (the read-only preview) there is no delete control.
		accessory_image_delete.setVisibility(handler == null ? View.GONE : View.VISIBLE);
		accessory_image_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

}
