package com.lannevio.hnxf.adaptr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/*附件文件适配器*/
/**
 * Cells of the uploaded documents showing fileRealName. The "删除" control sends what=2 with the
 * cell's index under "position". getItem returns the SelectImg (the activity opens it on a tap).
 */
public class AccessoryFileAdapter extends BaseAdapter {
	private List<SelectImg> list;
	private Handler handler;

	public AccessoryFileAdapter(List<SelectImg> list, Handler handler) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_file_item, parent, false);
		}
		final TextView accessory_file_name = ViewHolder.get(convertView, R.id.accessory_file_name);
		final TextView accessory_file_delete = ViewHolder.get(convertView, R.id.accessory_file_delete);

		accessory_file_name.setText(list.get(position).getFileRealName());
		// Handler protocol: what=2 deletes the file at Bundle int "position".
		// Without a handler (the read-only preview) there is no delete control.
		accessory_file_delete.setVisibility(handler == null ? View.GONE : View.VISIBLE);
		accessory_file_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

}
