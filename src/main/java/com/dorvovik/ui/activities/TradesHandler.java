/*
 * Refreshes the trades screen from messages. Args 20 and 14 update the list; args 12 and 13 update
 * the list and then reload data. Other args are ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;

final class TradesHandler extends Handler {
	final  TradesActivity activity;

	TradesHandler(TradesActivity tradesActivity) {
		this.activity = tradesActivity;
	}

	public final void handleMessage(Message message) {

		ChartTradeMessage msg = new ChartTradeMessage(message);
		switch (msg.getArg()) {
        case 20:
        case 14:
		    this.activity.updateList();
		    break;
		case 12:
		case 13:
		    this.activity.updateList();
		    this.activity.reloadData();
		    break;
		}
	}
}
