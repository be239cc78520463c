/*
 * Sends the text given to HistoryModel.postMessage to replyHandler as a type-1 SymbolRangeMessage
 * error. This is the same message that PostHistoryMessageTask builds.
 */
package com.dorvovik.model;

import com.dorvovik.model.message.SymbolRangeMessage;

final class PostHistoryNoticeTask extends Updater {
    final HistoryModel owner;
    private final String text;

    PostHistoryNoticeTask(HistoryModel historyModel, String str) {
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
