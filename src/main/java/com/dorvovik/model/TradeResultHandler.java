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

        TextMessage m = new TextMessage(message);

        switch (m.getArg()) {

            case 1:

                ChartTradeMessage error = new ChartTradeMessage(24);
                error.setError(m.getError());
                this.session.broadcast(error);

                break;

            case 2:

                ChartTradeMessage deleted = new ChartTradeMessage(25);
                deleted.setTradeMessage(m.getMessage());
                this.session.broadcast(deleted);

                break;

            case 3:

                ChartTradeMessage lock = new ChartTradeMessage(26);
                lock.setTradeMessage(m.getMessage());
                this.session.broadcast(lock);

                break;

            case 4:

                ChartTradeMessage unlock = new ChartTradeMessage(27);
                unlock.setTradeMessage(m.getMessage());
                this.session.broadcast(unlock);

                break;
        }

        removeMessages(message.what, message);
    }

}
