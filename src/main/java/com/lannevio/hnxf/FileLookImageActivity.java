/*
 * Shows a list of images in a swipeable pager with a "current / total" label. initViews reads the
 * serialized "list_image" list and the starting "position" from the intent extras. initDatas then
 * needs both values to build the adapter, set the label and jump to the start page, so it has to
 * run second.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannevio.hnxf.adaptr.FileLookImageAdapter;
import com.lannevio.hnxf.bean.SelectImg;

import java.util.ArrayList;

public class FileLookImageActivity extends Activity implements View.OnClickListener {
	private ImageButton file_look_image_break;
	private ViewPager file_look_image_page;
	private TextView file_look_image_text;

	/**
	 * Replaced in initViews by the list from the intent.
	 */
	private ArrayList<SelectImg> list = new ArrayList<SelectImg>();
	private FileLookImageAdapter adapter;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_look_img_activity);
		initViews();

		initDatas();
	}

	private void initDatas() {
		adapter = new FileLookImageAdapter(list, this);
		file_look_image_page.setAdapter(adapter);
		
		final int size = list.size();
		file_look_image_text.setText(position + 1 + " / " + size);

		file_look_image_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the label inside the list size; with 5 images, page 7 shows "3 / 5".
				position %= size;
				file_look_image_text.setText((position + 1) + " / " + size);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The label was already set above for this page, e.g. position 2 of 5 shows "3 / 5".
		file_look_image_page.setCurrentItem(position);
	}

	private void initViews() {
		// The intent must carry extras, because getExtras() is dereferenced directly.
		list = (ArrayList<SelectImg>) getIntent().getExtras().getSerializable("list_image");
		position = getIntent().getIntExtra("position", 0);

		file_look_image_page = (ViewPager) findViewById(R.id.file_look_image_page);
		file_look_image_text = (TextView) findViewById(R.id.file_look_image_text);

		file_look_image_break = (ImageButton) findViewById(R.id.file_look_image_break);
		file_look_image_break.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_look_image_break: // 返回
			finish();
			break;
		}
	}
}
