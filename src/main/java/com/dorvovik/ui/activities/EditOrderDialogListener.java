/*
 * Click handler for the edit-order dialog that, whichever button is pressed, resets
 * activity.account and switches the progress dialog's message to the cancelling text.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;

final class EditOrderDialogListener implements DialogInterface.OnClickListener {
	final EditOrderActivity activity;

	EditOrderDialogListener(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.account.reset();
		activity.progressDialog.setMessage(ResourceStrings
		        .getString(StringIds.cancellingOrder));
	}
}
