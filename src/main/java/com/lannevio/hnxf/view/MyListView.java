package com.lannevio.hnxf.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same full-height list as ScrollViewToListView, under the name some layouts use.
 */
public class MyListView extends ScrollViewToListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
