/*
 * Fetches account history for a date range through its own TradeConnection. requestHistory stores
 * the range, clears items and queues a RequestHistoryTask, which starts the feed and
 * authenticates. HistoryHandler then requests the range and passes the "C4" reply to parseItems.
 * parseItems builds Statement objects and queues a SendHistoryTask to notify replyHandler.
 * getItems returns null from a request until parsing completes.
 */
package com.dorvovik.model;

import android.os.Handler;

import com.dorvovik.format.UnixTime;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;

import java.util.Date;
import java.util.Vector;

public final class HistoryModel {
    ConnectionParams config;
    Handler replyHandler;
    Date endDate;
    TradeConnection feed;
    private Handler handler = new HistoryHandler(this);
    private Vector items;
    Date startDate;

    public HistoryModel(ConnectionParams config, Handler replyHandler) {
        this.config = config;
        this.replyHandler = replyHandler;

        this.feed = new TradeConnection(this.config.key, this.config.host, this.config.port);
        this.feed.addListener(this.handler);
    }

    void postMessage(String str) {
        this.feed.setIdleListener(new PostHistoryNoticeTask(this, str));
    }

    /**
     * A malformed number throws out of this method, which leaves items partly filled and
     * SendHistoryTask never queued.
     */
    synchronized void parseItems(String[] fields) {
        this.items = new Vector();
        // records are 14 fields long; those whose third field is 0 are skipped
        for (int i = 1; i + 13 < fields.length; i += 14) {
            if (Long.parseLong(fields[i + 2]) != 0) {
                Statement statement = new Statement();
                statement.ticket = Integer.parseInt(fields[i]);
                statement.startDate = UnixTime.fromUnixSeconds(Long.parseLong(fields[i + 1]));
                statement.endDate = UnixTime.fromUnixSeconds(Long.parseLong(fields[i + 2]));
                statement.orderType = Integer.parseInt(fields[i + 3]);
                statement.symbol = fields[i + 4];
                // Volume is divided by 100: a field of "150" gives 1.5.
                statement.volume = Double.parseDouble(fields[i + 5]) / 100;
                statement.openPrice = Double.parseDouble(fields[i + 6]);
                // The price text is kept as received, next to its parsed value.
                statement.openPriceText = fields[i + 6];
                statement.stopLoss = Double.parseDouble(fields[i + 7]);
                statement.takeProfit = Double.parseDouble(fields[i + 8]);
                statement.currentPrice = Double.parseDouble(fields[i + 9]);
                statement.closePriceText = fields[i + 9];
                statement.fees = Double.parseDouble(fields[i + 10]);
                statement.interest = Double.parseDouble(fields[i + 11]);
                statement.profit = Double.parseDouble(fields[i + 12]);
                statement.period = fields[i + 13];
                this.items.addElement(statement);
            }
        }
        this.feed.setIdleListener(new SendHistoryTask(this));
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void requestHistory(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.items = null;
        this.feed.setIdleListener(new RequestHistoryTask(this));
    }
}
