/*
 * Acts as a loading indicator for BaseIndicatorView by showing an indeterminate spinner instead of
 * a progress value. The spinner sits centered inside a view that asks to fill its parent, and show
 * and hide only switch visibility, with GONE also releasing the space.
 */
package com.lannevio.hnxf.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bdwsxf.android.web.progress.BaseIndicatorView;

public class CustomIndicatorLayout extends BaseIndicatorView {
    private ProgressBar progressBar;

    public CustomIndicatorLayout(Context context) {
        this(context, null);
    }

    public CustomIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, params);
    }

    /**
     * The spinner is indeterminate, so progress values are ignored.
     */
    @Override
    public void setProgress(int newProgress) {
        // do not need to implement this method
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
}
