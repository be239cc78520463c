/*
 * Click handler of the pending order screen that opens the chart through the activity's static
 * openChart, passing the activity it was built with.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class PendingOrderChartClickListener implements View.OnClickListener
{
	PendingOrderChartClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		// Opens the chart for the order's symbol. The clicked view is ignored.
		PendingOrderActivity.openChart(this.owner);
	}

	final PendingOrderActivity owner;
}
