/*
 * Feeds a ListView of contacts, where each row shows the name, ID number, area and address from a
 * LinkmanEntity. Each row also has three buttons that post messages to the Handler given by the
 * owner. The owner tells the actions apart by Message.what (1 for look, 2 for update, 3 for
 * delete) and finds the row through the "position" int in the message's Bundle. setList only
 * replaces the list and does not notify, so the owner must call notifyDataSetChanged to redraw.
 */
package com.lannevio.hnxf.adaptr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.LinkmanBean;
import com.lannevio.hnxf.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*联系人适配器*/
public class LinkmanAdapter extends BaseAdapter{

	private List<LinkmanBean.LinkmanEntity> list;
	private Handler handler;
	 /**
	  * Swaps a null argument for an empty ArrayList so getCount and getView can read it; the
	  * constructor, by contrast, stores its list exactly as given.
	  */
	 public void setList(List<LinkmanBean.LinkmanEntity> list){
		if(list != null){
			 this.list = list;
		}else{
			this.list = new ArrayList<LinkmanBean.LinkmanEntity>();
		}
	 }
	 public LinkmanAdapter(List<LinkmanBean.LinkmanEntity> list,Handler handler){
		 this.list=list;
		 this.handler=handler;
	 }
	@Override
	public int getCount() {
		// Both branches yield list.size(), so an empty list simply gives 0 rows.
		return list.size() == 0?0:list.size();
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
		// A row is inflated only when the ListView hands back no recycled view; the child views
		// are then looked up through ViewHolder.get on each bind.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myuser_linkman_item, parent, false);
		}
		final TextView linkman_name = ViewHolder.get(convertView,R.id.linkman_name);
		final TextView linkman_number = ViewHolder.get(convertView,R.id.linkman_number);
		final TextView linkman_area = ViewHolder.get(convertView,R.id.linkman_area);
		final TextView linkman_address = ViewHolder.get(convertView,R.id.linkman_address);
		
		final LinearLayout linkman_look = ViewHolder.get(convertView,R.id.linkman_look);
		final LinearLayout linkman_update = ViewHolder.get(convertView,R.id.linkman_update);
		final LinearLayout linkman_delete = ViewHolder.get(convertView,R.id.linkman_delete);

		LinkmanBean.LinkmanEntity linkmanEntity = list.get(position);
		linkman_name.setText(linkmanEntity.getXm());
		linkman_number.setText(linkmanEntity.getSfzh());
		linkman_area.setText(linkmanEntity.getAreaValues());
		linkman_address.setText(linkmanEntity.getDi());
		// Listeners are set anew on every bind, so the buttons of a recycled row report the
		// position captured now, not the one the row showed before.
		linkman_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg1 = new Message();
				msg1.what=1;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg1.setData(bundle);
				handler.sendMessage(msg1);
			}
		});
		linkman_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg2 = new Message();
				msg2.what=2;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg2.setData(bundle);
				handler.sendMessage(msg2);
			}
		});
		linkman_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg3 = new Message();
				msg3.what=3;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg3.setData(bundle);
				handler.sendMessage(msg3);
			}
		});
		return convertView;
	}
	
}
