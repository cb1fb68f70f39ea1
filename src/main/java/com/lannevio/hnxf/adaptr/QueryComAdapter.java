/*
 * Renders a list of query records, each with a heading and date and up to two rating blocks. The
 * XFBMSHOW code sets the first block's visibility, label, colour and click action, and the
 * ZRDWSHOW code does the same for the second. A click on a live rating button reaches the owner's
 * Handler as a Message whose what is 1 for the first block or 2 for the second, with the row index
 * stored under "position" in its Bundle. setList only replaces the backing list and does not
 * notify, so a redraw needs notifyDataSetChanged.
 */
package com.lannevio.hnxf.adaptr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.QueryComBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QueryComAdapter extends BaseAdapter {
	private List<QueryComBean.QueryCom> list;
	private Handler handler;

	public QueryComAdapter(List<QueryComBean.QueryCom> list, Handler handler) {
		this.list = list;
		this.handler = handler;
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of reading null.
	 */
	public void setList(List<QueryComBean.QueryCom> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<QueryComBean.QueryCom>();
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

		// Rows are inflated only when no recycled view is passed in, so every state below is
		// written on each bind to overwrite what the row last showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_msg_item, parent, false);
		}

		final QueryComBean.QueryCom queryMsg = list.get(position);

		final TextView query_msg_title = ViewHolder.get(convertView, R.id.query_msg_title);
		final TextView query_xf_title = ViewHolder.get(convertView, R.id.query_xf_title);
		final TextView query_xf_date = ViewHolder.get(convertView, R.id.query_xf_date);
		final Button query_xf_status = ViewHolder.get(convertView, R.id.query_xf_status);
		final TextView query_msg_date = ViewHolder.get(convertView, R.id.query_msg_date);

		final TextView query_zr_title = ViewHolder.get(convertView, R.id.query_zr_title);
		final TextView query_zr_date = ViewHolder.get(convertView, R.id.query_zr_date);
		final Button query_zr_status = ViewHolder.get(convertView, R.id.query_zr_status);

		final RelativeLayout query_zr_layout = ViewHolder.get(convertView, R.id.query_zr_layout);
		final RelativeLayout query_xf_layout = ViewHolder.get(convertView, R.id.query_xf_layout);

		// The same XFRQ date fills three date views; the second block's date view is hidden right
		// after, so that block shows no date.
		query_msg_title.setText(queryMsg.getNRFLDM());
		query_xf_date.setText(queryMsg.getXFRQ());
		query_zr_date.setText(queryMsg.getXFRQ());
		query_msg_date.setText(queryMsg.getXFRQ());

		query_zr_date.setVisibility(View.GONE);

		// XFBMSHOW codes: "0" hides the block, "1" pending, "2" done, "3" overdue. An empty value
		// or any other code hides it too, as in a new row, whatever a recycled view showed.
		query_xf_layout.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(queryMsg.getXFBMSHOW())) {
			if (queryMsg.getXFBMSHOW().equals("0")) {
				query_xf_layout.setVisibility(View.GONE);
			} else if (queryMsg.getXFBMSHOW().equals("1")) {
				query_xf_layout.setVisibility(View.VISIBLE);
				query_xf_status.setText("去评价");
				query_xf_status.setBackgroundResource(R.color.red);
				// The pending and done cases send the same message, what 1 plus the row index;
				// nothing in it says which label was shown.
				query_xf_status.setOnClickListener(new View.OnClickListener() {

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
			} else if (queryMsg.getXFBMSHOW().equals("2")) {
				query_xf_layout.setVisibility(View.VISIBLE);
				query_xf_status.setText("已评价");
				query_xf_status.setBackgroundResource(R.color.blue);
				query_xf_status.setOnClickListener(new View.OnClickListener() {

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
			} else if (queryMsg.getXFBMSHOW().equals("3")) {
				query_xf_layout.setVisibility(View.VISIBLE);
				query_xf_status.setText("超期未评价");
				query_xf_status.setBackgroundResource(R.color.hui_3);
				// An overdue row leaves the button visible but unclickable; if this recycled view
				// is later bound with code 1 or 2, setOnClickListener makes the button clickable
				// again.
				query_xf_status.setClickable(false);
			}
		}

		// The second block reads the same codes and also starts hidden, but its clicks send what 2
		// instead of 1.
		query_zr_layout.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(queryMsg.getZRDWSHOW())) {
			if (queryMsg.getZRDWSHOW().equals("0")) {
				query_zr_layout.setVisibility(View.GONE);
			} else if (queryMsg.getZRDWSHOW().equals("1")) {
				// Only this case sets the status button visible explicitly; the other codes leave
				// its visibility as the layout or an earlier bind set it.
				query_zr_status.setVisibility(View.VISIBLE);
				query_zr_layout.setVisibility(View.VISIBLE);
				query_zr_status.setText("去评价");
				query_zr_status.setBackgroundResource(R.color.red);
				query_zr_status.setOnClickListener(new View.OnClickListener() {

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

			} else if (queryMsg.getZRDWSHOW().equals("2")) {
				query_zr_layout.setVisibility(View.VISIBLE);
				query_zr_status.setText("已评价");
				query_zr_status.setBackgroundResource(R.color.blue);
				query_zr_status.setOnClickListener(new View.OnClickListener() {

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
			} else if (queryMsg.getZRDWSHOW().equals("3")) {
				query_zr_layout.setVisibility(View.VISIBLE);
				query_zr_status.setText("超期未评价");
				query_zr_status.setBackgroundResource(R.color.hui_3);
				query_zr_status.setClickable(false);
			}
		}

		return convertView;

	}

}
