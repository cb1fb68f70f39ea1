/*
 * Fills query_else_msg_item rows: each entity's BLJG, BLFS and QXJG are joined into one line of
 * text, and BLSJ is shown beside it. The list can be swapped through setList, which turns null
 * into an empty list.
 */
package com.lannevio.hnxf.adaptr;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.QueryElseMsgBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling steps of another petition: "BLJG BLFS QXJG" (empty parts left out) and the date BLSJ.
 * getItem returns the entity; the activity shows its GZNR on a tap.
 */
public class QueryElseMsgAdapter extends BaseAdapter {
	private List<QueryElseMsgBean.QueryElseMsgEntity> list;

	public QueryElseMsgAdapter(List<QueryElseMsgBean.QueryElseMsgEntity> list) {
		// The list is stored as given, so a null list here makes getCount throw until setList is
		// called.
		this.list = list;
	}

	public void setList(List<QueryElseMsgBean.QueryElseMsgEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<QueryElseMsgBean.QueryElseMsgEntity>();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_else_msg_item, parent, false);
		}
		final QueryElseMsgBean.QueryElseMsgEntity entity = list.get(position);
		final TextView query_else_msg_text = ViewHolder.get(convertView, R.id.query_else_msg_text);
		final TextView query_else_msg_date = ViewHolder.get(convertView, R.id.query_else_msg_date);

		// Parts are joined with single spaces and empty or null parts are skipped. For example,
		// BLJG "A", an empty BLFS and QXJG "C" give "A C".
		StringBuilder text = new StringBuilder();
		for (String part : new String[]{entity.getBLJG(), entity.getBLFS(), entity.getQXJG()}) {
			if (!TextUtils.isEmpty(part)) {
				// A space is added only once text is non-empty, so the result never starts with a
				// space and never holds two spaces in a row.
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		// If all three parts are empty, the row shows an empty line of text with only the date.
		query_else_msg_text.setText(text.toString());
		query_else_msg_date.setText(entity.getBLSJ());
		return convertView;
	}

}
