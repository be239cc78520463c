/*
 * Runnable that cancels the edit-order progressDialog, swallowing any exception such as a null
 * dialog.
 */
package com.dorvovik.ui.activities;

final class EditOrderDismissTask implements Runnable {
	final EditOrderActivity activity;

	EditOrderDismissTask(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void run() {
		try {
			activity.progressDialog.cancel();
		} catch (Exception e) {
		}
	}
}
