/*
 * Click handler for the chart item of a rate popup, acting on the activity reached as owner.owner
 * through the item click listener it holds.
 */
package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup and then opens the chart for the selected symbol.
 */
final class RateChartListener implements View.OnClickListener {
	final RateItemClickListener owner;

	RateChartListener(RateItemClickListener rateItemClickListener) {
		this.owner = rateItemClickListener;
	}

	public final void onClick(View v) {

		this.owner.owner.ratePopup.dismiss();
		AllRatesActivity.openChart(this.owner.owner);
	}
}
