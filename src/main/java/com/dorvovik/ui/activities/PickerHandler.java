/*
 * Finishes the picker when a message with code 7 arrives; any other code is ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;

final class PickerHandler extends Handler
{
	PickerHandler(final PickerActivity owner)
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
		}
	}

	final PickerActivity owner;
}
