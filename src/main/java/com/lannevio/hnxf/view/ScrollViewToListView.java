package com.lannevio.hnxf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures all its rows, so it never scrolls by itself and
 * every row is a laid-out child (getChildAt(i) reaches any row).
 */
public class ScrollViewToListView extends ListView {

    public ScrollViewToListView(Context context) {
        super(context);
    }

    public ScrollViewToListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，显示全部行
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
