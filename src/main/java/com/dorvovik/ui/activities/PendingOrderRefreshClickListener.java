package com.dorvovik.ui.activities;

import android.view.View;

final class PendingOrderRefreshClickListener implements View.OnClickListener
{
	PendingOrderRefreshClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		// Delegates to the owner's update. The clicked view is ignored.
		PendingOrderActivity.openChart(this.owner);
	}

	final PendingOrderActivity owner;
}
