/*
 * Base activity that gives subclasses a confirm dialog and a filter for rapid taps. createDialog
 * dims the window to 0.8 alpha, shows the message in an inflated layout and wires the confirm
 * button to the caller's listener and the cancel button to dismiss. Every dismissal restores full
 * alpha. dispatchTouchEvent drops a touch-down that comes within 200 ms of the last one accepted.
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

public class FileParentActivity extends Activity {
	private long lastClickTime;
	public LoadDialog dialog;
	/**
	 * Rebound on each createDialog call; subclasses can reach them afterwards.
	 */
	protected TextView message, confirm;
	private TextView breaks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void createDialog(String values, View.OnClickListener onClickListener) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);

		View view = LayoutInflater.from(this).inflate(R.layout.file_layout_dialog, null);
		message = (TextView) view.findViewById(R.id.file_layout_message);
		confirm = (TextView) view.findViewById(R.id.file_layout_ok);
		breaks = (TextView) view.findViewById(R.id.file_layout_break);

		message.setText(values);

		dialog = new LoadDialog(this, R.style.dialog);
		dialog.setView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// Confirm does not close the dialog, so the caller's listener must call dialog.dismiss()
		// to close it and restore the alpha.
		confirm.setOnClickListener(onClickListener);
		breaks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 所有activity严防快速点击
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down event is dropped; later move and up events still pass through.
			if (isFastDoubleClick()) {
				return true;// 不执行事件
			}
		}
		return super.dispatchTouchEvent(ev);// 必须要有否则点击事件无效
	}

	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// lastClickTime moves only on accepted taps: taps at 0, 150 and 250 ms reject 150 and
		// accept 250. A negative difference, from a clock set back, is accepted.
		if (0 <= timeD && timeD <= 200) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
