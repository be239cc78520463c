/*
 * Sends the stored text to the history model's replyHandler as the error of a type-1
 * SymbolRangeMessage. HistoryHandler queues it for arg 1 and 2 messages.
 */
package com.dorvovik.model;

import com.dorvovik.model.message.SymbolRangeMessage;

final class PostHistoryMessageTask extends Updater {
    final HistoryModel owner;
    private final String text;

    PostHistoryMessageTask(HistoryModel historyModel, String str) {
        super();
        this.owner = historyModel;
        this.text = str;
    }

    @Override
    public final void update() {
        SymbolRangeMessage msg = new SymbolRangeMessage(1);
        msg.setError(this.text);
        msg.send(this.owner.replyHandler);
    }
}
