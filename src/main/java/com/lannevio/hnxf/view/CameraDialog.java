/*
 * Shows a dialog anchored to the bottom of the screen with album and camera options, and forwards
 * each tap to the action given at construction. That action tells the two apart by view id,
 * iss_album or iss_camera. The dialog does not dismiss itself when an option is tapped, but
 * tapping outside it cancels it.
 */
package com.lannevio.hnxf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lannevio.hnxf.R;

public class CameraDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener submitAction;
    private LinearLayout iss_album;
    private LinearLayout iss_camera;
    private Context mContext;

    public CameraDialog(Context context, View.OnClickListener action) {
        super(context, R.style.DialogWhite);
        this.setCanceledOnTouchOutside(true);
        this.submitAction = action;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);// 显示在底部
        win.setWindowAnimations(R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_camera, null);
        // The minimum width is given in raw pixels, not dp.
        view.setMinimumWidth(1200);
        this.setContentView(view);
        iss_album = (LinearLayout) this.findViewById(R.id.iss_album);
        iss_camera = (LinearLayout) this.findViewById(R.id.iss_camera);
        iss_album.setOnClickListener(this);
        iss_camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null action, taps on either option do nothing.
        if(submitAction != null)
            submitAction.onClick(v);
    }
}
