/*
 * Answers the all-rates exit dialog: choice 0 finishes the activity, and any other choice only
 * cancels activity.exitDialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class AllRatesDialogListener implements DialogInterface.OnClickListener {
	final AllRatesActivity activity;

	AllRatesDialogListener(AllRatesActivity allrates) {
		activity = allrates;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.finish();
		} else {
			activity.exitDialog.cancel();
		}
	}
}
