/*
 * Renders a case's handling records in a ListView, each row showing the result text, time, an
 * optional notice label, an optional attachment name and a nested file list fed by its own
 * QueryFilesItemAdapter. Tapping the notice or the attachment opens a dialog through the host
 * FileParentActivity. Confirming the attachment dialog, or tapping a nested file, posts a Message
 * with what 2 to the owner's Handler, carrying "content" text and a "selectFiles" BlfsData.Files.
 * setList does not notify, so a redraw needs notifyDataSetChanged.
 */
package com.lannevio.hnxf.adaptr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevio.hnxf.FileParentActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.BlfsData;
import com.lannevio.hnxf.utils.ViewHolder;
import com.lannevio.hnxf.view.ScrollViewToListView;

import java.util.ArrayList;
import java.util.List;

public class QueryFilesAdapter extends BaseAdapter {
	private List<BlfsData> list;
	/**
	 * Holds only the adapter built by the latest getView call; each row's nested list keeps its
	 * own adapter, so this field is not tied to any one row.
	 */
	private QueryFilesItemAdapter itemAdapter;
	private FileParentActivity activity;

	private Handler handler;

	public QueryFilesAdapter(List<BlfsData> list, FileParentActivity activity, Handler handler) {
		this.list = list;
		this.activity = activity;
		this.handler = handler;
	}

	public void setList(List<BlfsData> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<BlfsData>();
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_msg_list, parent, false);
		}

		final BlfsData blfsData = list.get(position);
		final TextView query_msg_list_tongzhi = ViewHolder.get(convertView, R.id.query_msg_list_tongzhi);
		TextView query_msg_list_date = ViewHolder.get(convertView, R.id.query_msg_list_date);
		TextView query_msg_list_text = ViewHolder.get(convertView, R.id.query_msg_list_text);

		ScrollViewToListView query_msg_list_file = ViewHolder.get(convertView, R.id.query_msg_list_file);
		TextView query_msg_list_fj = ViewHolder.get(convertView, R.id.query_msg_list_fj);

		// The attachment line appears only when an fj object exists and its WJM name is non-empty,
		// and it then shows that name.
		if (blfsData.getFj() != null && !TextUtils.isEmpty(blfsData.getFj().getWJM())) {
			query_msg_list_fj.setVisibility(View.VISIBLE);
			query_msg_list_fj.setText(blfsData.getFj().getWJM());
		} else {
			query_msg_list_fj.setVisibility(View.GONE);
		}

		if (blfsData.getBLFS() != null) {
			// The three listed BLFS values show BLFS itself as the label; otherwise the label
			// shows the FJ value when it equals 答复意见书 and is hidden in every other case, including
			// a null BLFS.
			if (blfsData.getBLFS().equals("受理告知") || blfsData.getBLFS().equals("告知")) {
				query_msg_list_tongzhi.setVisibility(View.VISIBLE);
				query_msg_list_tongzhi.setText(blfsData.getBLFS());
			} else if (blfsData.getBLFS().equals("存档备查")) {
				query_msg_list_tongzhi.setVisibility(View.VISIBLE);
				query_msg_list_tongzhi.setText(blfsData.getBLFS());
			} else if (blfsData.getFJ().equals("答复意见书")) {
				query_msg_list_tongzhi.setVisibility(View.VISIBLE);
				query_msg_list_tongzhi.setText(blfsData.getFJ());
			} else {
				query_msg_list_tongzhi.setVisibility(View.GONE);
			}
		} else {
			query_msg_list_tongzhi.setVisibility(View.GONE);
		}

		// With no QXJG the text is BLJG alone, except that a BLFS of 办理 is appended after a space
		// (BLJG "A" gives "A 办理"); with QXJG, all three are joined by spaces. A null BLFS throws
		// inside the try and is printed, which leaves the text from the earlier bind.
		if (blfsData.getQXJG() == null || blfsData.getQXJG().length() <= 0) {
			try {
				if (blfsData.getBLFS().equals("办理")) {
					query_msg_list_text.setText(blfsData.getBLJG() + " " + blfsData.getBLFS());
				} else {
					query_msg_list_text.setText(blfsData.getBLJG());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			query_msg_list_text.setText(blfsData.getBLJG() + " " + blfsData.getBLFS() + " " + blfsData.getQXJG());
		}
		query_msg_list_date.setText(blfsData.getBLSJ());
		// A new nested adapter on every bind keeps the inner file list matched to this row, even
		// when the outer view was recycled from another row.
		itemAdapter = new QueryFilesItemAdapter(blfsData.getFiles());
		itemAdapter.setList(blfsData.getFiles());
		query_msg_list_file.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();

		query_msg_list_fj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.createDialog(blfsData.getFj().getWJM(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.dialog.dismiss();
						Message msg1 = new Message();
						msg1.what = 2;
						Bundle bundle = new Bundle();

						// The attachment is repackaged as a Files object, with both the display
						// name and the file name taken from FJMC and exists forced to "true", so
						// the Handler gets the same shape as from a nested file tap.
						BlfsData.Files files = new BlfsData.Files();
						files.setFjMc(blfsData.getFj().getFJMC());
						files.setWjm(blfsData.getFj().getFJMC());
						files.setFjLj(blfsData.getFj().getFJLJ());
						files.setExists("true");
						bundle.putString("content", blfsData.getFj().getWJM());
						bundle.putSerializable("selectFiles", files);
						msg1.setData(bundle);
						handler.sendMessage(msg1);

					}
				});
			}
		});

		query_msg_list_tongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				activity.createDialog(blfsData.getGZNR(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.dialog.dismiss();
					}
				});
			}
		});

		query_msg_list_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int filePosition, long arg3) {
				Message msg1 = new Message();
				msg1.what = 2;
				Bundle bundle = new Bundle();
				// Unlike the attachment path, content here is the row's GZNR notice text rather
				// than the attachment name.
				bundle.putString("content", blfsData.getGZNR());
				// filePosition is the position within this row's file list, not the outer row.
				bundle.putSerializable("selectFiles", blfsData.getFiles().get(filePosition));
				msg1.setData(bundle);
				handler.sendMessage(msg1);
			}
		});

		return convertView;

	}

}
