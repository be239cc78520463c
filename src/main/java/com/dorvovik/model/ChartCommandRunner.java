package com.dorvovik.model;

/**
 * Clears the cache off the caller's thread; updateQuotes starts it once a series passes 4000 bars.
 */
final class ChartCommandRunner implements Runnable {
    final ChartModel owner;
    private final DataCache command;

    ChartCommandRunner(ChartModel chartModel, DataCache updatePrefsCommand) {
        this.owner = chartModel;
        this.command = updatePrefsCommand;
    }

    @Override
    public final void run() {
        this.command.clearOthers();
    }
}
