package com.lannevio.hnxf.adaptr;

import com.lannevio.hnxf.bean.SelectImg;

import java.util.List;

/*附件文件预览适配器*/
/**
 * Read-only cells of the uploaded documents: the cells of AccessoryFileAdapter without a delete control.
 */
public class AccessoryLookFileAdapter extends AccessoryFileAdapter {

	public AccessoryLookFileAdapter(List<SelectImg> list) {
		super(list, null);
	}
}
