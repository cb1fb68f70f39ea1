package com.lannevio.hnxf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.hnxf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down picker: a box with a text and a small ▼. A tap opens the list of items, the pick is
 * shown in the box and reported through OnItemClick with its index.
 */
public class PullDownMenu extends LinearLayout {
    private TextView textView;
    private TextView arrowView;
    private List<String> items = new ArrayList<String>();
    private OnItemClick onItemClick;

    public PullDownMenu(Context context) {
        this(context, null);
    }

    public PullDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setMinimumHeight(dp(48));
        textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.text_dark));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(0, dp(12), 0, dp(12));
        addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        arrowView = new TextView(context);
        arrowView.setText("▼");
        arrowView.setTextSize(12);
        arrowView.setTextColor(getResources().getColor(R.color.hui_3));
        arrowView.setGravity(Gravity.CENTER);
        arrowView.setPadding(dp(8), 0, 0, 0);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The two children fill the box and take every tap, so a click listener that a caller
        // sets on the box itself never fires and never replaces the list.
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        };
        textView.setOnClickListener(open);
        arrowView.setOnClickListener(open);
    }

    /**
     * Shows the hint and (re)loads the items; any earlier pick is cleared. The flag is false at
     * every caller and changes nothing.
     */
    public void setData(String hint, List<String> items, boolean flag) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        textView.setText("");
        textView.setHint(hint);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(textView.getHint())
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(items.get(which));
                        if (onItemClick != null)
                            onItemClick.onItemCilck(which);
                    }
                })
                .show();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnItemClick {
        void onItemCilck(int position);
    }
}
