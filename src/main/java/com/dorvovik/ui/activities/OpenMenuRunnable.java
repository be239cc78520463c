/*
 * When run, this opens the chart activity's options menu panel, passing a synthetic key-down event
 * for the 0 key.
 */
package com.dorvovik.ui.activities;

import android.view.KeyEvent;
import android.view.Window;

final class OpenMenuRunnable implements Runnable {
	final  ChartActivity activity;

	OpenMenuRunnable(ChartActivity chartActivity) {
		this.activity = chartActivity;
	}

	public final void run() {
		this.activity.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
	}
}
