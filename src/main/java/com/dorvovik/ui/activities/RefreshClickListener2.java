package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Refreshes rates before opening the pending-order screen.
 */
final class RefreshClickListener2 implements View.OnClickListener {
	final RateItemClickListener holder;

	RefreshClickListener2(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {
		// Runs first, so the rates are current when the screen opens.
		this.holder.owner.rateUpdater.update();
		this.holder.owner.openPendingOrder();
	}
}
