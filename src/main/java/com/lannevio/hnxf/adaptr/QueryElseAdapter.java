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
import com.lannevio.hnxf.bean.QueryElseBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*其他信访事项适配器*/
/**
 * Rows of the other petitions of a complaint: date, form, registering body and state. The list
 * has no item-click listener, so a tap on the row sends what=2 with the entry's RECORDID under the
 * String key "selectId". what=1 is never sent (the receiving handler parses a reply there).
 */
public class QueryElseAdapter extends BaseAdapter {
	private List<QueryElseBean.QueryElseEntity> list;
	private Handler handler;

	public QueryElseAdapter(List<QueryElseBean.QueryElseEntity> list, Handler handler) {
		this.list = list;
		this.handler = handler;
	}

	public void setList(List<QueryElseBean.QueryElseEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<QueryElseBean.QueryElseEntity>();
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_else_item, parent, false);
		}
		final QueryElseBean.QueryElseEntity entity = list.get(position);

		final TextView query_else_date = ViewHolder.get(convertView, R.id.query_else_date);
		final TextView query_else_form = ViewHolder.get(convertView, R.id.query_else_form);
		final TextView query_else_unit = ViewHolder.get(convertView, R.id.query_else_unit);
		final TextView query_else_state = ViewHolder.get(convertView, R.id.query_else_state);

		query_else_date.setText(entity.getXFRQ());
		query_else_form.setText(entity.getXFXS());
		query_else_unit.setText(entity.getDJJGMC());
		query_else_state.setText(entity.getBLQK());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("selectId", entity.getRECORDID());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

}
