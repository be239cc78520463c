package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup before opening the pending-order screen.
 */
final class RatePendingOrderListener implements View.OnClickListener {
	final RateItemClickListener holder;

	RatePendingOrderListener(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {
		this.holder.owner.rateUpdater.dismiss();
		this.holder.owner.openPendingOrder();
	}
}
