/*
 * Cancels the order progress dialog. Any exception is swallowed, including the one thrown when
 * progressDialog is null.
 */
package com.dorvovik.ui.activities;

final class PendingOrderCancelRunnable implements Runnable
{
	PendingOrderCancelRunnable(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		try {
			this.owner.progressDialog.cancel();
		} catch (final Exception e1) {
		}
	}

	final PendingOrderActivity owner;
}
