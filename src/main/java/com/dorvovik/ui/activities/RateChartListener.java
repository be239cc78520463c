package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup and then opens the chart for the selected symbol.
 */
final class RateChartListener implements View.OnClickListener {
	final RateItemClickListener holder;

	RateChartListener(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {

		this.holder.owner.rateUpdater.dismiss();
		AllRatesActivity.openChart(this.holder.owner);
	}
}
