/*
 * Closes the news loading dialog when it is cancelled. Dismiss failures are ignored, and the
 * shared field is nulled so later code sees no open dialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class NewsProgressCancelListener implements DialogInterface.OnCancelListener
{
	NewsProgressCancelListener(final NewsItemClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCancel(final DialogInterface arg0)
	{
		if (this.owner.owner.loadingDialog != null) {
			try {
				this.owner.owner.loadingDialog.dismiss();
			} catch (final Exception e) {}
			this.owner.owner.loadingDialog = null;
		}
	}

	final NewsItemClickListener owner;
}
