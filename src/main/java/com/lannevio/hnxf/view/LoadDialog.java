package com.lannevio.hnxf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog with the caller's content: a prepared view, or a layout such as the loading spinner.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setView(View view) {
        setContentView(view);
    }

    public void setView(int layoutResID) {
        setContentView(layoutResID);
    }
}
