/*
 * Handles clicks on a chart dialog button. Whichever button is pressed, it dismisses the
 * activity's progress dialog, ignoring any failure, and finishes the chart activity.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class ChartExitClickListener implements
		DialogInterface.OnClickListener {
	final ChartActivity activity;

	ChartExitClickListener(ChartActivity chartActivity) {
		this.activity = chartActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			this.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		this.activity.finish();
	}
}
