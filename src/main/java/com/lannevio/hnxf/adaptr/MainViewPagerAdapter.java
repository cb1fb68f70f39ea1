package com.lannevio.hnxf.adaptr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the main screen: the given fragments in list order (MainActivity2's five tabs).
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MainViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
