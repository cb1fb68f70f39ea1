/*
 * A ViewPager that stops its parent from intercepting swipes while it holds more than one child
 * page. It also turns a press released close to where it began into a single-tap callback. A tap
 * consumes the release, so the pager's own paging code never sees that ACTION_UP.
 */
package com.lannevio.hnxf.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DilayerViewPage extends ViewPager {
    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    public DilayerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DilayerViewPage(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                // getChildCount counts attached page views, so with a single page the parent keeps
                // its normal ability to take over the gesture.
                if (getChildCount() > 1)
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1)
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // a release close to the press point counts as a single tap
                if (PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y) < 5) {
                    // Example: a press at (100,200) released at (102,203) moves about 3.6 px and
                    // counts as a tap, while a release at (103,204) moves exactly 5 px and does
                    // not.
                    onSingleTouch(this);
                    return true;
                }
        }
        // Moves, releases that are not taps and all other actions fall through to normal paging.
        return super.onTouchEvent(evt);
    }

    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null)
            onSingleTouchListener.onSingleTouch(v);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }
}
