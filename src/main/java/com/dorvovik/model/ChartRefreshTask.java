/*
 * Starts the chart feed and sends the configured login and password. ChartModel.reconnect queues
 * it, and ChartHandler handles the "auth" reply.
 */
package com.dorvovik.model;

final class ChartRefreshTask extends Updater {
    final ChartModel owner;

    ChartRefreshTask(ChartModel chartModel) {
        super();
        this.owner = chartModel;
    }

    @Override
    public final void update() {
        this.owner.feed.start();
        this.owner.feed.sendAuth(this.owner.config.login, this.owner.config.password);
    }
}
