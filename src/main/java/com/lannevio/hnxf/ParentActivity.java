/*
 * Base activity that gives subclasses a confirm/cancel dialog helper and a touch filter that drops
 * a new press arriving within 200 ms of the last accepted one.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannevio.hnxf.view.LoadDialog;

/**
 * Activity 基本父类
 *
 */
public class ParentActivity extends Activity {

    /**
     * Reassigned on every createDialog call, so these fields always refer to the most recent
     * dialog.
     */
    protected TextView message, confirm, cancal;// 提示框控件
    protected LoadDialog dialog;// 提示框

    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建Dialog
     *
     * @param msg    提示内容
     * @param listen 点击事件
     */
    protected void createDialog(String msg, View.OnClickListener listen) {
        // Dims the activity window to alpha 0.8 while the dialog is shown; the dismiss listener
        // restores it to 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);// 设置弹窗背景透明水平

        View view = LayoutInflater.from(ParentActivity.this).inflate(R.layout.layout_dialog, null);
        message = (TextView) view.findViewById(R.id.dialog_message);
        confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        cancal = (TextView) view.findViewById(R.id.dialog_cancal);
        message.setText(msg);

        dialog = new LoadDialog(ParentActivity.this, R.style.dialog);
        dialog.setView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);// 设置对话框销毁后背景透明水平
            }
        });
        // Confirm only runs the caller's listener and does not dismiss the dialog; the caller must
        // call dialog.dismiss() to close it and restore the window.
        confirm.setOnClickListener(listen);
        cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true on a too-fast ACTION_DOWN consumes it, so no view receives the start of
        // that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime is updated only on accepted presses, so taps at 0, 150 and 300 ms are
        // accepted, rejected and accepted. A negative gap, as after the clock moves back, counts
        // as accepted.
        if (timeD >= 0 && timeD <= 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
