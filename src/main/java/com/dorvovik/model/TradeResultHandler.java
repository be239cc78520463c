/*
 * Forwards TradeController outcomes to every TradeClient handler as ChartTradeMessage codes, and
 * skips them all once the session state is 0.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.model.message.TextMessage;

/**
 * Relays TradeController results. Arg 1 becomes 24 with error text, and args 2, 3 and 4
 * become 25, 26 and 27 with the message text. Other args are dropped.
 */
final class TradeResultHandler extends Handler {

    final TradeClient session;

    TradeResultHandler(TradeClient session) {
        this.session = session;
    }

    @Override
    public final void handleMessage(Message message) {

        // Events that arrive after disconnect are dropped.
        synchronized (this.session.lock) {
            if (this.session.state == 0) {
                return;
            }
        }

        // TextMessage exposes the arg, the error text and the trade message text of the Android
        // Message.
        TextMessage m = new TextMessage(message);

        switch (m.getArg()) {

            case 1:

                // Only this case fills the error field; the other three fill the trade message
                // instead.
                ChartTradeMessage error = new ChartTradeMessage(24);
                error.setError(m.getError());
                this.session.broadcast(error);

                break;

            case 2:

                // Example: arg 2 carrying some text becomes code 25 with that text as its trade
                // message, and its error field stays unset.
                ChartTradeMessage progress = new ChartTradeMessage(25);
                progress.setTradeMessage(m.getMessage());
                this.session.broadcast(progress);

                break;

            case 3:

                ChartTradeMessage requote = new ChartTradeMessage(26);
                requote.setTradeMessage(m.getMessage());
                this.session.broadcast(requote);

                break;

            case 4:

                ChartTradeMessage done = new ChartTradeMessage(27);
                done.setTradeMessage(m.getMessage());
                this.session.broadcast(done);

                break;
        }

        removeMessages(message.what, message);
    }

}
