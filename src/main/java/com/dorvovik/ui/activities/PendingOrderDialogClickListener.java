package com.dorvovik.ui.activities;

import android.view.View;

final class PendingOrderDialogClickListener implements View.OnClickListener
{
	PendingOrderDialogClickListener(final RateItemClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		// Closes the popup first, then opens the instant order screen.
		this.owner.owner.rateUpdater.dismiss();
		this.owner.owner.openInstantOrder();
	}

	final RateItemClickListener owner;
}
