/*
 * Shows two tab titles over a two-page pager holding MyMessageBaseFragment and
 * MyMessageAddFragment. Tapping a title and swiping the pager both apply the same styling: the
 * chosen title turns blue with its underline shown, and the other turns grey with its underline
 * gone. currentItem remembers the styled tab and starts at 0, the pager's first page. Each branch
 * acts only when the selection actually changes.
 */
package com.lannevio.hnxf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannevio.hnxf.fragment.MyMessageAddFragment;
import com.lannevio.hnxf.fragment.MyMessageBaseFragment;
import com.lannevio.hnxf.view.DilayerViewPage;

public class MyMessageActivity extends FragmentActivity implements View.OnClickListener {

	private ImageButton my_message_break;
	private TextView my_message_base;
	private View my_message_base_line;
	private TextView my_message_add;
	private View my_message_add_line;
	private DilayerViewPage viewPage;
	// 保存上次的选项
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_activity);
		initMianViews();
		TitleFragmentPagerAdapter titleFragmentPagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager());
		viewPage.setAdapter(titleFragmentPagerAdapter);
	}

	private void initMianViews() {
		my_message_break = (ImageButton) findViewById(R.id.my_message_break);
		my_message_base = (TextView) findViewById(R.id.my_message_base);
		my_message_base_line = findViewById(R.id.my_message_base_line);
		my_message_add = (TextView) findViewById(R.id.my_message_add);
		my_message_add_line = findViewById(R.id.my_message_add_line);
		viewPage = (DilayerViewPage) findViewById(R.id.myuser_msg_viewpage);

		my_message_break.setOnClickListener(this);
		my_message_base.setOnClickListener(this);
		my_message_add.setOnClickListener(this);

		// onPageSelected repeats the title-click styling so swipes keep the titles in step; its
		// setCurrentItem call asks for the page that is already selected.
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					if (currentItem == 1) {
						my_message_base.setTextColor(getResources().getColor(R.color.blue));
						my_message_base_line.setVisibility(View.VISIBLE);
						my_message_add.setTextColor(getResources().getColor(R.color.hui_2));
						my_message_add_line.setVisibility(View.GONE);
						currentItem = 0;
						viewPage.setCurrentItem(currentItem);
					}
					break;
				case 1:
					if (currentItem == 0) {
						my_message_add.setTextColor(getResources().getColor(R.color.blue));
						my_message_add_line.setVisibility(View.VISIBLE);
						my_message_base.setTextColor(getResources().getColor(R.color.hui_2));
						my_message_base_line.setVisibility(View.GONE);
						currentItem = 1;
						viewPage.setCurrentItem(currentItem);
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_message_break:
			finish();
			break;
		case R.id.my_message_base:
			// Because of the currentItem guard, a tap on the title that is already active does
			// nothing.
			if (currentItem == 1) {
				my_message_base.setTextColor(getResources().getColor(R.color.blue));
				my_message_base_line.setVisibility(View.VISIBLE);
				my_message_add.setTextColor(getResources().getColor(R.color.hui_2));
				my_message_add_line.setVisibility(View.GONE);
				currentItem = 0;
				viewPage.setCurrentItem(currentItem);
			}
			break;
		case R.id.my_message_add:
			if (currentItem == 0) {
				my_message_add.setTextColor(getResources().getColor(R.color.blue));
				my_message_add_line.setVisibility(View.VISIBLE);
				my_message_base.setTextColor(getResources().getColor(R.color.hui_2));
				my_message_base_line.setVisibility(View.GONE);
				currentItem = 1;
				viewPage.setCurrentItem(currentItem);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * getItem is called only when no fragment yet exists for a position; after that the fragment
	 * manager's instance is reused. Positions other than 0 and 1 are never requested, because
	 * getCount is 2.
	 */
	public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

		public TitleFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new MyMessageBaseFragment();
				break;
			case 1:
				fragment = new MyMessageAddFragment();
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
}
