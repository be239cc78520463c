/*
 * Sends a new ErrorOnlyMessage to the history model's replyHandler after parseItems has finished,
 * so that getItems can be read.
 */
package com.dorvovik.model;

import com.dorvovik.model.message.ErrorOnlyMessage;

final class SendHistoryTask extends Updater {
    final HistoryModel owner;

    SendHistoryTask(HistoryModel historyModel) {
        super();
        this.owner = historyModel;
    }

    @Override
    public final void update() {
        new ErrorOnlyMessage().send(this.owner.replyHandler);
    }
}
