/*
 * Stand-in for the web progress library's indicator base (no served artifact): a FrameLayout
 * that a page's host shows while loading, with its progress and layout parameters.
 */
package com.bdwsxf.android.web.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setProgress(int newProgress) {
    }

    public abstract FrameLayout.LayoutParams offerLayoutParams();
}
