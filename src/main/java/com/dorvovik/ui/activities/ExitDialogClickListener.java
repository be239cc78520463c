/*
 * Handles the exit confirmation dialog. Button index 0 finishes the trades activity; any other
 * index cancels the confirmation dialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final TradesActivity activity;

	ExitDialogClickListener(TradesActivity a) {
		this.activity = a;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0)
			this.activity.finish();
		else
			this.activity.confirmDialog.cancel();
	}
}
