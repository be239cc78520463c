/*
 * Turns messages posted to the news screen into UI actions. Each message is wrapped in
 * ChartTradeMessage and switched on its code, and codes other than 7, 17 and 18 are ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;

final class NewsActivityHandler extends Handler
{
	NewsActivityHandler(final NewsActivity owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		final ChartTradeMessage tmpMsg = new ChartTradeMessage(msg);
		switch (tmpMsg.getArg()) {
		case 7:
			// Errors from dismiss are ignored. The field is nulled so the dialog's cancel and
			// confirm listeners skip a dialog that is already closed.
			if (this.owner.loadingDialog != null) {
				try {
					this.owner.loadingDialog.dismiss();
				} catch (final Exception e) {}
				this.owner.loadingDialog = null;
			}
			break;
		case 17:
			this.owner.newsAdapter.loadNewer();
			break;
		case 18:
			// The news body carried by the message is handed to the activity to display.
			NewsActivity.showLoadedNews(this.owner, tmpMsg.getNewsBody());
			break;
		}
	}

	final NewsActivity owner;
}
