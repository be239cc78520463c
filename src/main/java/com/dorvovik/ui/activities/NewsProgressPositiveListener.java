/*
 * Closes the news loading dialog from its confirm button the same way the cancel listener does. It
 * ignores dismiss errors and leaves loadingDialog null afterwards.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class NewsProgressPositiveListener implements DialogInterface.OnClickListener
{
	NewsProgressPositiveListener(final NewsItemClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface arg0, final int arg1)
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
