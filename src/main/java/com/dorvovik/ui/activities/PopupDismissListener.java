/*
 * Listens for a popup's dismissal on behalf of the rate item click listener that created it.
 * onDismiss has an empty body.
 */
package com.dorvovik.ui.activities;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final RateItemClickListener owner;

	PopupDismissListener(RateItemClickListener rateItemClickListener) {
		this.owner = rateItemClickListener;
	}

	public final void onDismiss() {
	}
}
