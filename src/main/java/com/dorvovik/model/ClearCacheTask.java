/*
 * Runs DataCache.clearOthers as a Runnable; run reads only cache and never touches owner.
 */
package com.dorvovik.model;

/**
 * Clears the cache off the caller's thread; updateQuotes starts it once a series passes 4000 bars.
 */
final class ClearCacheTask implements Runnable {
    final ChartModel owner;
    private final DataCache cache;

    ClearCacheTask(ChartModel chartModel, DataCache cache) {
        this.owner = chartModel;
        this.cache = cache;
    }

    @Override
    public final void run() {
        this.cache.clearOthers();
    }
}
