package com.lannevio.hnxf.adaptr;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannevio.hnxf.bean.QueryComBean;
import com.lannevio.hnxf.bean.QuerySugBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of my suggestions, drawn by QueryComAdapter (same row and protocol: the xf button sends
 * what=1, the zr button what=2, each with the row index under "position"), with the suggestion
 * type JYLX as the title. getItem returns the QuerySug.
 */
public class QuerySugAdapter extends BaseAdapter {
	private List<QuerySugBean.QuerySug> list;
	private QueryComAdapter rows;

	public QuerySugAdapter(List<QuerySugBean.QuerySug> list, Handler handler) {
		this.list = list;
		this.rows = new QueryComAdapter(toRows(list), handler);
	}

	public void setList(List<QuerySugBean.QuerySug> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<QuerySugBean.QuerySug>();
		}
		rows.setList(toRows(this.list));
	}

	@Override
	public int getCount() {
		return rows.getCount();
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
		return rows.getView(position, convertView, parent);
	}

	/** The suggestions as QueryComAdapter's rows; null stays null, as the list is stored as given. */
	private static List<QueryComBean.QueryCom> toRows(List<QuerySugBean.QuerySug> list) {
		if (list == null) {
			return null;
		}
		List<QueryComBean.QueryCom> rows = new ArrayList<QueryComBean.QueryCom>();
		for (QuerySugBean.QuerySug sug : list) {
			QueryComBean.QueryCom row = new QueryComBean.QueryCom();
			row.setNRFLDM(sug.getJYLX());
			row.setXFRQ(sug.getXFRQ());
			row.setXFBMSHOW(sug.getXFBMSHOW());
			row.setZRDWSHOW(sug.getZRDWSHOW());
			rows.add(row);
		}
		return rows;
	}
}
