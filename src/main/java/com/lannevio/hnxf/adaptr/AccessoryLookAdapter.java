package com.lannevio.hnxf.adaptr;

import com.lannevio.hnxf.bean.SelectImg;

import java.util.List;

/*附件图片预览适配器*/
/**
 * Read-only thumbnail cells of the chosen images: the cells of AccessoryImageAdapter without a delete control.
 */
public class AccessoryLookAdapter extends AccessoryImageAdapter {

	public AccessoryLookAdapter(List<SelectImg> list) {
		super(list, null);
	}
}
