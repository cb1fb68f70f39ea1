/*
 * Contract for fragments that receive key-down events and return whether they handled them.
 */
package com.lannevio.hnxf;

import android.view.KeyEvent;

public interface FragmentKeyDown {
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
