package com.lannevio.hnxf.adaptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*相册图片选择适配器*/
/**
 * Gallery grid of one album's images with a check mark on the selected ones (SelectImg's selected
 * flag). Showing another album (addAll) clears the flags, so a selection never spans albums.
 */
public class SelectImgAdapter extends BaseAdapter {
	/** SelectImgActivity allows one image at a time ("确定n/1"). */
	private static final int MAX_SELECT = 1;

	private List<SelectImg> list = new ArrayList<SelectImg>();
	private Context context;
	private ImageLoader imageLoader;

	public SelectImgAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	/**
	 * Replaces the shown images.
	 */
	public void addAll(List<SelectImg> files) {
		clearSelection();
		list.clear();
		if (files != null) {
			list.addAll(files);
		}
		clearSelection();
		notifyDataSetChanged();
	}

	private void clearSelection() {
		for (SelectImg img : list) {
			img.setSeleted(false);
		}
	}

	public ArrayList<SelectImg> getSelected() {
		ArrayList<SelectImg> selected = new ArrayList<SelectImg>();
		for (SelectImg img : list) {
			if (img.isSeleted()) {
				selected.add(img);
			}
		}
		return selected;
	}

	/**
	 * Toggles the image at position and its cell's check mark. alreadyCount is the number selected
	 * so far plus those already attached; selecting one more than MAX_SELECT is refused (false).
	 */
	public boolean changeSelection(View v, int alreadyCount, int position) {
		SelectImg img = list.get(position);
		if (!img.isSeleted() && alreadyCount >= MAX_SELECT) {
			return false;
		}
		img.setSeleted(!img.isSeleted());
		final TextView select_img_check = ViewHolder.get(v, R.id.select_img_check);
		select_img_check.setVisibility(img.isSeleted() ? View.VISIBLE : View.GONE);
		return true;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.select_img_item, parent, false);
		}
		final ImageView select_img_image = ViewHolder.get(convertView, R.id.select_img_image);
		final TextView select_img_check = ViewHolder.get(convertView, R.id.select_img_check);

		SelectImg img = list.get(position);
		select_img_check.setVisibility(img.isSeleted() ? View.VISIBLE : View.GONE);
		if (imageLoader != null) {
			imageLoader.displayImage("file://" + img.getSdcardPath(), select_img_image);
		}
		return convertView;
	}

}
