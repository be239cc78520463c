/*
 * Runnable that cancels the edit-order confirmDialog, swallowing any exception such as a null
 * dialog.
 */
package com.dorvovik.ui.activities;

final class EditOrderCancelTask implements Runnable {
	final EditOrderActivity activity;

	EditOrderCancelTask(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void run() {
		try {
			activity.confirmDialog.cancel();
		} catch (Exception e) {
		}
	}
}
