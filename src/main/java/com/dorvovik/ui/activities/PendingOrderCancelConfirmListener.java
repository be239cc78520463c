package com.dorvovik.ui.activities;

import android.content.DialogInterface;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;

/**
 * Cancels the order in flight and keeps the dialog open with a cancelling message.
 * PendingOrderHandler code 25 updates it later.
 */
final class PendingOrderCancelConfirmListener implements DialogInterface.OnClickListener
{
	PendingOrderCancelConfirmListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface arg0, final int arg1)
	{
		this.owner.account.reset();
		// progressDialog must still hold the submit dialog here. If it is null, this line throws.
		this.owner.progressDialog.setMessage(ResourceStrings
				.getString(StringIds.orderSendingMessage));
	}

	final PendingOrderActivity owner;
}
