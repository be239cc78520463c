package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Refreshes rates and then runs AllRatesActivity.access$1000.
 */
final class AllRatesClickListener implements View.OnClickListener {
	final RateItemClickListener holder;

	AllRatesClickListener(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {

		// Runs first, so the rates are current for the call that follows.
		this.holder.owner.rateUpdater.update();
		AllRatesActivity.access$1000(this.holder.owner);
	}
}
