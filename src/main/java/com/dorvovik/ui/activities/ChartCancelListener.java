/*
 * Closes the chart screen when its dialog is cancelled. It dismisses the progress dialog, ignores
 * any exception from that, then finishes the activity.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class ChartCancelListener implements
		DialogInterface.OnCancelListener {
	final  ChartActivity activity;

	ChartCancelListener(ChartActivity chartActivity) {
		this.activity = chartActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		try {
			this.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		this.activity.finish();
	}
}
