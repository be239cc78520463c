/*
 * Closes the result dialog, ignoring any failure there, and then finishes the pending order
 * screen. finish still runs when the dismiss throws.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class PendingOrderCloseClickListener implements View.OnClickListener
{
	PendingOrderCloseClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		try {
			this.owner.resultDialog.dismiss();
		} catch (final Exception e) {
		}
		this.owner.finish();
	}

	final PendingOrderActivity owner;
}
