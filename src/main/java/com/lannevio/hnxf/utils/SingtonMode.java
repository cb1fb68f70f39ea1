/*
 * Eagerly creates one instance that hands out a single process-wide ImageLruCache, built when the
 * class is first initialized.
 */
package com.lannevio.hnxf.utils;

public class SingtonMode {
	
	private static SingtonMode singtonMode=new SingtonMode();
	
	private static ImageLruCache myLruCache=new ImageLruCache(getMemory());

	private SingtonMode(){
		
	}
	
	public  static SingtonMode newSingtonMode(){
		
		return singtonMode;
	}
	
	public ImageLruCache getMyLruCache(){
		
		return myLruCache;
	}

	/* 根据虚拟机可用的最大内存来给缓存的大小赋值，取其八分之一*/
	private static int getMemory() {
		/* 拿到虚拟机可用的最大内存*/
		long size = Runtime.getRuntime().maxMemory();
		// A 256 MB heap limit gives a budget of 33,554,432, in the bytes that ImageLruCache.sizeOf
		// counts.
		return (int) size / 8;
	}
}
