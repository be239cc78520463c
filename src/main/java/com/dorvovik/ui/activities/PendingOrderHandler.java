/*
 * Turns messages for the pending order screen into UI changes, switching on the ChartTradeMessage
 * code. Code 7 finishes the screen. Codes 24 and 27 put a new message dialog in resultDialog and
 * later run dismissProgressTask. Code 25 rewrites the progress dialog's text, and any other code
 * is ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.MessageDialog;

final class PendingOrderHandler extends Handler
{
	PendingOrderHandler(final PendingOrderActivity owner)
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
			this.owner.finish();
			break;
		// An order error is shown, and dismissProgressTask runs 100 ms later on a Handler bound to
		// this thread's looper.
		case 24:
			// No OK listener is set for an error, so unlike code 27, dismissing this dialog does
			// not go through closeClickListener.
			this.owner.resultDialog = new MessageDialog(this.owner);
			this.owner.resultDialog.setTitle(ResourceStrings
					.getString(StringIds.placingErrorTitle));
			this.owner.resultDialog.setMessage(tmpMsg.getError());
			this.owner.resultDialog.show();
			new Handler().postDelayed(this.owner.dismissProgressTask, 100);
			break;
		// An order update is shown, and its OK button goes to closeClickListener.
		case 27:
			this.owner.resultDialog = new MessageDialog(this.owner);
			this.owner.resultDialog.setTitle(ResourceStrings
					.getString(StringIds.orderUpdateTitle));
			this.owner.resultDialog.setMessage(tmpMsg.getTradeMessage());
			this.owner.resultDialog.setOkListener(this.owner.closeClickListener);
			this.owner.resultDialog.show();
			new Handler().postDelayed(this.owner.dismissProgressTask, 100);
			break;
		case 25:
			// The null check makes a code 25 that arrives while no progress dialog exists do
			// nothing.
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.setMessage(tmpMsg.getTradeMessage());
			}
			break;
		}
	}

	final PendingOrderActivity owner;
}
