/*
 * An LruCache of bitmaps keyed by string and sized in bytes. Each bitmap it evicts is moved into a
 * side map of soft references, so the garbage collector can still reclaim it while the main cache
 * stays bounded.
 */
package com.lannevio.hnxf.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ImageLruCache extends LruCache<String, Bitmap>{


	private Map<String, SoftReference<Bitmap>> map = new LinkedHashMap<String, SoftReference<Bitmap>>();
	
	public ImageLruCache(int maxSize) {
		super(maxSize);
	}
	
	
	/**
	 * 测量该图片的大小
	 */
	@Override
	protected int sizeOf(String key, Bitmap bmp) {
		// A bitmap 100 rows high with 400 bytes per row counts as 40,000, so maxSize must be given
		// in bytes.
		return bmp.getRowBytes() * bmp.getHeight();
	}
	/**
	 * 从缓存空间移动到软引用
	 */
	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		// evicted is true only when LruCache drops an entry to fit maxSize; entries removed with
		// remove or replaced by put are not kept.
		if(evicted){
			
			SoftReference<Bitmap> soft = new SoftReference<Bitmap>(oldValue);
			map.put(key, soft);
		}
	}
	
	/**
	 * Returns the live map itself, so changes a caller makes affect this cache.
	 */
	public Map<String, SoftReference<Bitmap>> getMap(){
	
		return map;
	}
	
	
	public void clearMap(){
		
		map.clear();
	}
	

}
