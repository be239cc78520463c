/*
 * Turns DataCache event messages into ChartTradeMessage codes that TradeClient broadcasts to every
 * registered handler, but only after checking under the session lock that state is not 0.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.model.message.SymbolRangeMessage;

/**
 * Relays DataCache events: arg 1 becomes 21 with error text, arg 2 becomes 22, and arg 3 becomes
 * 23. Other args are dropped.
 */
final class ChartEventHandler extends Handler {

	final TradeClient session;

	ChartEventHandler(TradeClient session) {
		// The same TradeClient whose lock and state decide whether anything is relayed.
		this.session = session;
	}

	@Override
	public final void handleMessage(Message message) {

		synchronized (this.session.lock) {
			if (this.session.state == 0) {
				return;
			}
		}

		// SymbolRangeMessage reads the arg, error text, symbol, range type and addBar flag out of
		// the Android Message.
		SymbolRangeMessage m = new SymbolRangeMessage(message);

		switch (m.getArg()) {

		case 1:

			ChartTradeMessage error = new ChartTradeMessage(21);
			error.setError(m.getError());
			// broadcast runs outside the lock, after the state check has released it.
			this.session.broadcast(error);

			break;

		case 2:

			ChartTradeMessage range = new ChartTradeMessage(22);
			range.setChartSymbol(m.getSymbol());
			range.setChartRangeType(m.getRangeType());
			this.session.broadcast(range);

			break;

		case 3:

			// Unlike the other cases, this sends a SymbolRangeMessage so the addBar flag travels
			// with it.
			SymbolRangeMessage msg = new SymbolRangeMessage(23);
			msg.setChartSymbol(m.getSymbol());
			msg.setChartRangeType(m.getRangeType());
			msg.setAddBar(m.isAddBar());
			this.session.broadcast(msg);

			break;

		}

		removeMessages(message.what, message);
	}

}
