package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup before opening the pending-order screen.
 */
final class RefreshClickListener2 implements View.OnClickListener {
	final RateItemClickListener holder;

	RefreshClickListener2(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {
		this.holder.owner.rateUpdater.dismiss();
		this.holder.owner.openPendingOrder();
	}
}
