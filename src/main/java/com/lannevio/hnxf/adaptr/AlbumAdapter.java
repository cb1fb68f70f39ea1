package com.lannevio.hnxf.adaptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.AlbumImg;
import com.lannevio.hnxf.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*相册列表适配器*/
/**
 * Rows of photo albums: cover (first image), name, image count and a check mark on the album whose
 * selected flag is set. The activity changes the flags and calls notifyDataSetChanged. The cover
 * uses the ImageLoader that SelectImgActivity initialised; without it the cell stays a solid colour.
 */
public class AlbumAdapter extends BaseAdapter {
	private List<AlbumImg> list = new ArrayList<AlbumImg>();
	private Context context;

	public AlbumAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<AlbumImg> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<AlbumImg>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
		}
		final ImageView album_cover = ViewHolder.get(convertView, R.id.album_cover);
		final TextView album_name = ViewHolder.get(convertView, R.id.album_name);
		final TextView album_count = ViewHolder.get(convertView, R.id.album_count);
		final TextView album_check = ViewHolder.get(convertView, R.id.album_check);

		AlbumImg album = list.get(position);
		int size = album.getImageList() == null ? 0 : album.getImageList().size();
		album_name.setText(album.getName());
		album_count.setText(size + "张");
		album_check.setVisibility(album.isSeleted() ? View.VISIBLE : View.INVISIBLE);
		album_cover.setImageBitmap(null);
		if (size > 0 && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage("file://" + album.getImageList().get(0).getSdcardPath(), album_cover);
		}
		return convertView;
	}

}
