/*
 * Keeps the chart series for one symbol and drives them through its own TradeConnection. reconnect
 * queues a ChartRefreshTask that starts the feed and authenticates. ChartHandler reacts to the
 * replies, and loadCharts queues a BuildChartsTask that fills charts for the current timeframe.
 * updateQuotes then pushes each quote into every stored series and reports each series to
 * replyHandler. The tasks and the handler read the package-private fields directly. loadCharts,
 * updateQuotes and getChart synchronize on the model, but setTimeframe and the tasks' own use of
 * charts do not.
 */
package com.dorvovik.model;

import android.os.Handler;

import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.message.SymbolRangeMessage;
import com.dorvovik.xap.studies.TickSeries;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds one TickSeries per timeframe for a single symbol, fed by its own TradeConnection; every
 * reply goes to replyHandler.
 */
public final class ChartModel {
    String symbol;
    int precision;
    TradeConnection feed;
    ConnectionParams config;
    Handler replyHandler;
    int timeframe;
    private Handler handler = new ChartHandler(this);
    private TradeClient session;
    /**
     * Maps an Integer timeframe to the TickSeries that BuildChartsTask built for it.
     */
    Hashtable charts;
    
    public ChartModel(String symbol, int precision, ConnectionParams config, Handler replyHandler) {
        this.timeframe = 1;
        this.session = TradeClient.getInstance();
        this.symbol = symbol;
        this.precision = precision;
        this.config = config;
        this.replyHandler = replyHandler;
        
        this.feed = new TradeConnection(config.key, config.host, config.port);
        this.feed.addListener(this.handler);
        this.charts = new Hashtable();
        // The starting timeframe comes from the session's chart interval, so the value 1 set above
        // does not last.
        this.timeframe = this.session.getChartInterval();
    }

    void postMessage(String message) {
        this.feed.setIdleListener(new PostNoticeTask(this, message));
    }

    synchronized void loadCharts(String[] args) {
        this.feed.setIdleListener(new BuildChartsTask(this, args));
    }

    public final int getTimeframe() {
        return this.timeframe;
    }

    public final void setTimeframe(int type) {
        this.timeframe = type;
    }

    public final synchronized void updateQuotes(Quote quote) {
        boolean reset = false;
        Enumeration e = this.charts.keys();
        while (e.hasMoreElements()) {
            int timeframe = ((Integer)e.nextElement()).intValue(); 
            TickSeries s = (TickSeries)this.charts.get(timeframe);
            // A bid or ask that is null or not a number stays 0 and is still passed to addTick.
            double bid = 0;
            double ask = 0;
            
            try {
                bid = Double.parseDouble(quote.bid);
            } catch (Exception e1) {
            }
            
            try {
                ask = Double.parseDouble(quote.ask);
            } catch (Exception e1) {
            }
            
            // The result of addTick is sent in the type-3 message as setAddBar.
            boolean add = s.addTick(bid, ask, quote.time);

            // past 4000 bars the session's cache is cleared once the loop is done
            if (s.getLastSeriesLength() > 4000) {
                reset = true;
            }
            
            SymbolRangeMessage msg = new SymbolRangeMessage(3);
            msg.setSymbol(this.symbol);
            msg.setRangeType(timeframe);
            msg.setAddBar(add);
			msg.send(this.replyHandler);
        }
        
        // The cache is cleared on one new thread after the loop, however many series passed 4000
        // bars.
        if (reset) {
            TradeClient session = TradeClient.getInstance();
            if (session != null) {                
                DataCache cache = session.getQuotes();
                if (cache != null) {
                    new Thread(new ClearCacheTask(this, cache)).start();
                }
            }       
        }
    }

    /**
     * Returns null when no series has been built for that timeframe.
     */
    public final synchronized TickSeries getChart(int type) {
        if (this.charts.containsKey(type)) {
            return ((TickSeries)this.charts.get(type));
        } else {
            return null;
        }
    }
    
    public final void reconnect() {
        this.feed.setIdleListener(new ChartRefreshTask(this));
    }
}
