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
		// Stops the controller first, then closes the outer owner.
		this.owner.owner.controller.stop();
		this.owner.owner.close();
	}

	final RateItemClickListener owner;
}
