/*
 * Forwards HistoryModel results to every TradeClient handler as ChartTradeMessage codes, unless
 * the session state is 0 when the message is handled.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.model.message.ErrorOnlyMessage;

/**
 * Relays HistoryModel events. Arg 1 becomes 28 with error text, and arg 2 becomes 29
 * with no payload. Other args are dropped.
 */
final class HistoryResultHandler extends Handler {

    final TradeClient session;

    HistoryResultHandler(TradeClient session) {
        this.session = session;
    }

    @Override
    public final void handleMessage(Message message) {

        // The lock covers only the state check; the broadcast below runs without it.
        synchronized (this.session.lock) {
            if (this.session.state == 0) {
                return;
            }
        }

        // ErrorOnlyMessage reads the arg and the error text out of the Android Message.
        ErrorOnlyMessage m = new ErrorOnlyMessage(message);

        switch (m.getArg()) {

            case 1:

                ChartTradeMessage error = new ChartTradeMessage(28);
                error.setError(m.getError());
                this.session.broadcast(error);

                break;

            case 2:

                this.session.broadcast(new ChartTradeMessage(29));

                break;

        }

        removeMessages(message.what, message);
    }

}
