/*
 * Click handler for the pending order item of a rate popup; it calls openPendingOrder on the
 * activity reached as owner.owner.
 */
package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup before opening the pending-order screen.
 */
final class RatePendingOrderListener implements View.OnClickListener {
	final RateItemClickListener owner;

	RatePendingOrderListener(RateItemClickListener rateItemClickListener) {
		this.owner = rateItemClickListener;
	}

	public final void onClick(View v) {
		this.owner.owner.ratePopup.dismiss();
		this.owner.owner.openPendingOrder();
	}
}
