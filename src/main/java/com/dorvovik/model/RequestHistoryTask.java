/*
 * Starts the history feed and authenticates with sendAuthNoPump. HistoryHandler requests the date
 * range once the "auth" reply says "ok".
 */
package com.dorvovik.model;

final class RequestHistoryTask extends Updater {
    final HistoryModel owner;

    RequestHistoryTask(HistoryModel historyModel) {
        super();
        this.owner = historyModel;
    }

    @Override
    public final void update() {
        this.owner.feed.start();
        this.owner.feed.sendAuthNoPump(this.owner.config.login, this.owner.config.password);
    }
}
