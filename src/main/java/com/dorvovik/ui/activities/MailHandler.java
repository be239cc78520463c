/*
 * Receives messages for MailActivity and wraps each in a ChartTradeMessage. It acts only on
 * argument 19, by having the mail adapter prepend new entries, and ignores every other argument.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;

final class MailHandler extends Handler {
    final MailActivity owner;

    MailHandler(MailActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        ChartTradeMessage tradeMessage = new ChartTradeMessage(message);
        switch (tradeMessage.getArg()) {
            case 19:
                this.owner.mailAdapter.prependNewEntries();
                break;
        }
    }
}
