/*
 * Adds two text rows to a list, a header as row 0 and a footer after the items, which start a
 * refresh or a load-more through IXListViewListener and show how it is going. dispatchTouchEvent
 * turns a drag that begins with the header fully in view into a pull. The refreshing and loading
 * flags stay set until the owner calls stopRefresh, stopLoadMore or setLoadFinish, so a second
 * request of the same kind is dropped until then.
 */
package com.lannevio.hnxf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.hnxf.R;

/**
 * ListView with a refresh header and a load-more footer. The header is always row 0, so item
 * positions are shifted by one. Refresh: pull down at the top, or tap the header. Load more: tap
 * the footer.
 */
public class XListView extends ListView {
    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新";
    private static final String HINT_REFRESHING = "正在刷新…";
    private static final String HINT_LOAD_MORE = "加载更多";
    private static final String HINT_LOADING = "正在加载…";
    private static final String HINT_FINISH = "已加载全部";

    private TextView headerView;
    private TextView footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean loadFinish;
    /**
     * Y of the press that may become a pull; -1 means the current gesture began with the list away
     * from its top and is ignored.
     */
    private float downY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headerView = makeRow(context, HINT_PULL);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        footerView = makeRow(context, HINT_LOAD_MORE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable: item clicks never report the header or the footer.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
    }

    private TextView makeRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(14);
        row.setTextColor(getResources().getColor(R.color.hui_3));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        row.setPadding(0, pad, 0, pad);
        return row;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Hiding the header keeps it in the adapter, so item positions stay shifted by one; pulls
        // are then refused by the flag in startRefresh.
        headerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText(HINT_PULL);
    }

    public void stopLoadMore() {
        loading = false;
        // Once setLoadFinish has run, the footer keeps its finished hint here; nothing in this
        // class sets loadFinish back to false.
        footerView.setText(loadFinish ? HINT_FINISH : HINT_LOAD_MORE);
    }

    /**
     * Everything is loaded: the footer says so and no longer loads more.
     */
    public void setLoadFinish() {
        loadFinish = true;
        loading = false;
        footerView.setText(HINT_FINISH);
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null)
            return;
        // The flag and hint are set before the listener runs, so a listener that calls stopRefresh
        // at once leaves the header at HINT_PULL rather than stuck on HINT_REFRESHING.
        refreshing = true;
        headerView.setText(HINT_REFRESHING);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadFinish || loading || listener == null)
            return;
        loading = true;
        footerView.setText(HINT_LOADING);
        listener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched here rather than in onTouchEvent, so a pull that starts on the header counts too.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a pull counts only when it starts with the header in full view
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The hint follows the drag only while no refresh runs, so HINT_REFRESHING is not
                // overwritten.
                if (downY >= 0 && !refreshing && pullRefreshEnable)
                    headerView.setText(pulledFar(ev) ? HINT_RELEASE : HINT_PULL);
                break;
            case MotionEvent.ACTION_UP:
                // startRefresh makes its own checks, so a long pull during a refresh or with no
                // listener starts nothing.
                if (downY >= 0 && pulledFar(ev))
                    startRefresh();
                else if (!refreshing)
                    headerView.setText(HINT_PULL);
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing)
                    headerView.setText(HINT_PULL);
                downY = -1;
                break;
        }
        // Every event still reaches the list, so a pull also scrolls as usual; this method only
        // watches.
        return super.dispatchTouchEvent(ev);
    }

    private boolean atTop() {
        // An empty list counts as at the top; otherwise row 0, the header, must be first and its
        // top must not be above the list's edge.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean pulledFar(MotionEvent ev) {
        // Example: with a 40 px header, a release 81 px below the press starts a refresh and one
        // 80 px below does not.
        return ev.getY() - downY > headerView.getHeight() * 2;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
