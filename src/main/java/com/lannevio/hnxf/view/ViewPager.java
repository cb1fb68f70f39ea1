package com.lannevio.hnxf.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own pager type, base of DilayerViewPage. It behaves as the support ViewPager, whose
 * OnPageChangeListener it inherits.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
