package com.dorvovik.ui.activities;

import android.view.KeyEvent;

/**
 * Opens the activity's window panel when run.
 */
final class OpenMenuRunnable implements Runnable {
	final  ChartActivity activity;

	OpenMenuRunnable(ChartActivity chartActivity) {
		this.activity = chartActivity;
	}

	public final void run() {
		this.activity.getWindow().openPanel(0,
				new KeyEvent(0, 7));
	}
}
