/*
 * Reuses one Toast for every message, changing only its text and duration, so a new message
 * replaces the one showing instead of queueing. makeText and makeBugText set a shared static flag
 * that show() reads.
 */
package com.lannevio.hnxf.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class ToastManager {
	private static Toast toast;
	private static boolean openBug = true;
	private static boolean isBug = true;
	private static ToastManager manager;
	public static final int LENGTH_SHORT = 2;
	public static final int LENGTH_LONG = 3;

	private ToastManager() {

	}

	public static ToastManager makeText(Context context, String msg, int duration) {
		// The context from the first call creates the toast, and later calls keep using that toast
		// and its context.
		if (toast == null) {
			toast = Toast.makeText(context, msg, duration);
			manager = new ToastManager();
		}
		toast.setText(msg);
		toast.setDuration(duration);
		isBug = false;
		return manager;
	}
	public static ToastManager makeBugText(Context context, String msg, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, duration);
			manager = new ToastManager();
		}

		toast.setText(msg);
		toast.setDuration(duration);
		isBug = true;

		return manager;
	}

	/* 显示toast，调试用的toast只在开启调试时显示 */
	public void show() {
		// isBug holds whatever the most recent make call set, so each show() should directly
		// follow its own make call.
		if (!isBug) {
			toast.show();
		} else if (openBug) {
			toast.show();
		}
	}

}
