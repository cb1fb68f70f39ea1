/*
 * Fills linkman_look_item rows from QueryLinkmanEntity values, with the same fields and layout as
 * the cached co-signer preview. Each getView rebinds all four fields, so recycled rows show no
 * stale data.
 */
package com.lannevio.hnxf.adaptr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.QueryLinkmanBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*查询联名人适配器*/
/**
 * Read-only rows of the co-signers the server returns for one complaint: name, ID number, area and
 * address.
 */
public class QueryLinkmanLookAdapter extends BaseAdapter {
	private List<QueryLinkmanBean.QueryLinkmanEntity> list;

	public QueryLinkmanLookAdapter(List<QueryLinkmanBean.QueryLinkmanEntity> list) {
		// Stored as given: a null list makes getCount throw until setList replaces it with an
		// empty list.
		this.list = list;
	}

	/**
	 * Swapping the list does not redraw the view; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<QueryLinkmanBean.QueryLinkmanEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<QueryLinkmanBean.QueryLinkmanEntity>();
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
		// Rows are inflated only when no recycled view is passed in, and ViewHolder caches the
		// lookups of the four TextViews.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.linkman_look_item, parent, false);
		}
		final TextView linkman_name = ViewHolder.get(convertView, R.id.linkman_name);
		final TextView linkman_number = ViewHolder.get(convertView, R.id.linkman_number);
		final TextView linkman_area = ViewHolder.get(convertView, R.id.linkman_area);
		final TextView linkman_address = ViewHolder.get(convertView, R.id.linkman_address);

		QueryLinkmanBean.QueryLinkmanEntity linkman = list.get(position);
		linkman_name.setText(linkman.getXm());
		linkman_number.setText(linkman.getSfzh());
		linkman_area.setText(linkman.getAreaValues());
		linkman_address.setText(linkman.getDi());
		return convertView;
	}

}
