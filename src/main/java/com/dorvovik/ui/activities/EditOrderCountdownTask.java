/*
 * Each run decrements activity.sourceIndex. Above zero it retitles confirmDialog with the count
 * and posts activity.closeTask after 1000 ms; otherwise it clears account.stepReceived and cancels
 * the dialog.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;

final class EditOrderCountdownTask implements Runnable {
	final EditOrderActivity activity;

	EditOrderCountdownTask(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void run() {
		// From 1 the decrement reaches 0, so the dialog closes without a retitle.
		activity.sourceIndex = activity.sourceIndex - 1;
		if (activity.sourceIndex > 0) {
			activity.confirmDialog.setTitle(ResourceStrings.getFormattedString(
			        StringIds.countdown_title, activity.sourceIndex));
			new Handler().postDelayed(activity.closeTask, 1000);
		} else {
			activity.account.stepReceived = false;
			try {
				activity.confirmDialog.cancel();
			} catch (Exception e) {
			}
		}
	}
}
