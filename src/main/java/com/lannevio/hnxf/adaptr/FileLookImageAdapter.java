/*
 * Builds each page on demand: instantiateItem makes a black-backed ImageView, decodes its file at
 * once on the calling thread, and adds the view to the container. destroyItem removes it again,
 * and isViewFromObject matches because the page key is the view itself.
 */
package com.lannevio.hnxf.adaptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannevio.hnxf.bean.SelectImg;

import java.util.List;

/**
 * Full-screen pages of the chosen images, one ImageView per SelectImg decoded from its sdcardPath.
 * Images larger than the screen are sampled down by powers of two; an unreadable file leaves a
 * black page.
 */
public class FileLookImageAdapter extends PagerAdapter {
	private List<SelectImg> list;
	private Context context;

	public FileLookImageAdapter(List<SelectImg> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageBitmap(decode(list.get(position).getSdcardPath()));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int max = Math.max(dm.widthPixels, dm.heightPixels);
			int longEdge = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			// The sample doubles while halving again would keep the long edge at least the
			// screen's. Example: on a 1080x1920 screen with a 4000x3000 image, 4000/2=2000≥1920
			// gives 2, then 4000/4=1000<1920 stops, so the decoded long edge is 2000. If the
			// bounds are not positive, the sample stays 1.
			while (longEdge / (sample * 2) >= max) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

}
