/*
 * Holds one session's stores, settings, connection objects and an integer state behind a static
 * instance that init replaces and initAndGetInstance only refreshes. Server data arrives as token
 * arrays in handleSymbolGroups, handleTradesList and handleQuotes. Each of these parses a batch,
 * writes it to the stores and then broadcasts a ChartTradeMessage code to every handler added with
 * addHandler. ChartEventHandler, TradeResultHandler and HistoryResultHandler forward results from
 * other components through the same broadcast and drop messages while state is 0. lock guards
 * state and autoLoad; connect, disconnect and handleQuotes move state among 0, 1, 2 and 3.
 */
package com.dorvovik.model;

import android.content.Context;
import android.os.Handler;

import com.dorvovik.format.UnixTime;
import com.dorvovik.model.data.AccountEntry;
import com.dorvovik.model.data.Level;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TradeClient represents the state of current application and data model.
 * Must be accessed using Singleton pattern: e.g. TradeClient.getInstance().
 */
public final class TradeClient {

    /**
     * Reference to the singleton instance.
     */
    private static TradeClient instance;

    /**
     * Returns null until init has run. This method never creates an instance.
     */
    public static TradeClient getInstance() {
        return instance;
    }

    /**
     * Always replaces any existing instance, so the previous one's state, handlers and stores are
     * dropped.
     */
    public static void init(Context context) {
        // Field initializers create ChartEventHandler, TradeResultHandler and HistoryResultHandler
        // through Handler's no-arg constructor, which binds them to the calling thread's Looper,
        // so init must run on a thread that has one.
        instance = new TradeClient();
        // On a fresh instance prefs and settings are both null, so initStorage creates both.
        instance.initStorage(context);

    }

    /**
     * Unlike init, this never creates an instance. When none exists it returns null and the
     * context is ignored. An existing instance only gets its storage and settings created if they
     * are missing.
     */
    public static TradeClient initAndGetInstance(Context context) {

        if (instance != null) {
            instance.initStorage(context);
        }

        return instance;
    }

    private TradeClient() {
    }

    /**
     * Built once from the application context in initStorage; settings is constructed on top of
     * it.
     */
    Preferences prefs;

    /**
     * Null until initStorage runs; setChartInterval, getChartInterval and connect use it without a
     * null check.
     */
    AppSettings settings;

    MailBox notifications;

    /**
     * Receives parsed groups through setGroups and every parsed quote through putEntry.
     */
    FavoritesStore cache;

    /**
     * Updated with the same Quote object that goes into cache.
     */
    DataCache quotes;

    /**
     * Given each parsed trades list, and asked to refreshOpen after quotes while autoLoad is on;
     * setPointsMode tells it to reset prices.
     */
    PositionManager trades;


    /**
     * A new SoapFetcher is made on each connect, and connect and disconnect stop the current one.
     */
    SoapFetcher connector;

    /**
     * Set to null by connect; handleSymbolGroups and requestNews call it without a null check.
     */
    TradeConnection serverConnection;

    /**
     * Cleared together with serverConnection on each connect.
     */
    ConnectionParams connectionParams;

    NewsStore news;

    /**
     * Handed to each new SoapFetcher, so fetch results come back through it.
     */
    private Handler mainHandler = new MainHandler(this);

    Handler tradeHandler = new TradeHandler(this);

    Handler chartEventHandler = new ChartEventHandler(this);

    Handler tradeResultHandler = new TradeResultHandler(this);

    Handler historyResultHandler = new HistoryResultHandler(this);

    /**
     * A plain field with no lock, unlike state and autoLoad.
     */
    private double closePrice;

    /**
     * Connection state; while it is 0 the handlers ignore incoming messages.
     */
    int state = 0;

    /**
     * Guards the state and the connection objects.
     */
    Object lock = new Object();

    /**
     * Keyed by name. Adding under an existing key replaces the earlier handler.
     */
    private Hashtable handlers = new Hashtable();

    /**
     * Written by setAutoLoad and read by handleQuotes, both under lock.
     */
    private boolean autoLoad = true;

    private int retryLimit = 5;

    private boolean secure = false;

    private boolean aggregated = false;

    private boolean pointsMode = false;

    public boolean usedSavedResults = false;

    public AccountEntry account = null;

    /**
     * Sends the message to every registered handler.
     *
     * @param sender
     *            object
     */
    void broadcast(ChartTradeMessage sender) {
        // Hashtable gives no fixed order, so handlers receive the same message in no particular
        // sequence. This does not check state, so messages still go out after disconnect.
        Enumeration en = this.handlers.elements();
        while (en.hasMoreElements()) {
            // Every handler is sent the same ChartTradeMessage instance.
            sender.send((Handler) en.nextElement());
        }
    }

    /**
     * Parses symbol groups, four tokens per group.
     *
     * @param tokens
     */
    void handleSymbolGroups(String[] tokens) {

        Vector list = new Vector();

        // Groups start at tokens 1, 5, 9 and so on. A group that starts before the last token but
        // lacks four fields throws ArrayIndexOutOfBoundsException.
        for (int i = 1; i < tokens.length -1; i += 4) {
            // The bound tokens.length -1 leaves out the last token. With 9 tokens the loop reads
            // groups at 1 and 5, which covers tokens 1 to 8, and stops at 9.
            Level level = new Level();
            // A non-numeric id or priority throws NumberFormatException before setGroups, so
            // neither the store update nor the broadcast happens for the batch.
            level.id = Integer.parseInt(tokens[i]);
            level.title = tokens[i + 1];
            level.description = tokens[i + 2];
            level.priority = Integer.parseInt(tokens[i + 3]);
            list.addElement(level);
        }
        // Replaces the groups with this whole list; cache must already exist, or this throws
        // NullPointerException.
        this.cache.setGroups(list);

        broadcast(new ChartTradeMessage(10));

        // Groups are stored and announced before open trades are requested, which continues the
        // sequence auth, symbols, groups, trades.
        serverConnection.requestOpenTrades();

    }

    /**
     * Parses the list of trades, eleven tokens per trade.
     *
     * @param tokens
     *            0-TOKEN, then the trade fields
     */
    void handleTradesList(String[] tokens) {

        Vector vector = new Vector();

        // Records are 13 tokens apart, but only 11 are read, so tokens i+11 and i+12 are skipped.
        // With 27 tokens, records start at 1 and 14.
        for (int i = 1; i < tokens.length -1; i += 13) {

            Statement stmnt = new Statement();

            stmnt.ticket = Integer.parseInt(tokens[i]);
            // Token is whole seconds.
            stmnt.startDate = UnixTime.fromUnixSeconds(Integer.parseInt(tokens[i + 1]));
            stmnt.orderType = Integer.parseInt(tokens[i + 2]);
            // Sent as an integer in hundredths: 150 becomes 1.5.
            stmnt.volume = Integer.parseInt(tokens[i + 3]) / 100.0;
            stmnt.symbol = tokens[i + 4];
            stmnt.openPrice = Double.parseDouble(tokens[i + 5]);
            stmnt.stopLoss = Double.parseDouble(tokens[i + 6]);
            stmnt.takeProfit = Double.parseDouble(tokens[i + 7]);
            stmnt.fees = Double.parseDouble(tokens[i + 8]);
            stmnt.interest = Double.parseDouble(tokens[i + 9]);
            stmnt.sequence = Integer.parseInt(tokens[i + 10]);

            vector.addElement(stmnt);
        }

        // A token that fails to parse throws before this point, so the previous positions stay and
        // code 11 is not sent.
        trades.setPositions(vector);

        broadcast(new ChartTradeMessage(11));

    }

    /**
     * The four post methods differ only in the code they broadcast (5, 6, 3 and 1), and all put
     * the text in the error field.
     */
    void postError(String message) {
        ChartTradeMessage msg = new ChartTradeMessage(5);
        msg.setError(message);
        broadcast(msg);
    }

    final void postFatal(String message) {
        ChartTradeMessage msg = new ChartTradeMessage(6);
        msg.setError(message);
        broadcast(msg);
    }

    void postWarning(String message) {
        ChartTradeMessage msg = new ChartTradeMessage(3);
        msg.setError(message);
        broadcast(msg);
    }

    void postInfo(String message) {
        ChartTradeMessage msg = new ChartTradeMessage(1);
        msg.setError(message);
        broadcast(msg);
    }

    /**
     * Creates the storage and the settings if they are missing.
     *
     * @param context
     *            Some context
     */
    public final void initStorage(final Context context) {
        // The context is reset on every call, even when the stores already exist. Only the
        // application context is kept, so the stores do not hold the caller's context.
        ResourceStrings.setContext(context.getApplicationContext());
        // settings is built from prefs, so prefs is created first; once both exist, later calls
        // leave them alone.
        if (this.prefs == null) {
            this.prefs = new Preferences(context.getApplicationContext());
        }

        if (this.settings == null) {
            this.settings = new AppSettings(this.prefs, context.getApplicationContext());
        }
    }

    /**
     * Parses quotes, eight tokens per quote; the fifth token is skipped.
     *
     * @param tokens
     *            0-TOKEN, then the quote fields
     */
    void handleQuotes(String[] tokens) {

        boolean wasChanged = false;

        // The whole batch is parsed under lock, so state and autoLoad cannot change part-way
        // through it.
        synchronized (this.lock) {

            // Records start at 1, 9, 17 and so on. Token i+4 is never read.
            for (int i = 1; i < tokens.length -2; i += 8) {
                // The bound is tokens.length -2. With 17 tokens, records start at 1 and 9 and
                // index 17 is not read, so record 9 covers tokens 9 to 16.
                Quote quote = new Quote();

                quote.symbol = tokens[i];
                quote.bid = tokens[i + 1];
                quote.ask = tokens[i + 2];
                // "U" maps to 1 and any other value maps to 0.
                quote.side = tokens[i + 3].equals("U") ? 1 : 0;
                // A bad time throws NumberFormatException. The quotes already parsed in the batch
                // stay stored, state is not advanced and nothing is broadcast.
                quote.time = UnixTime.fromUnixSeconds(Integer.parseInt(tokens[i + 5]));
                quote.lowValue = tokens[i + 6];
                quote.highValue = tokens[i + 7];
                this.cache.putEntry(quote);
                this.quotes.update(quote);
            }

            // The first quotes after a connect move state from 1 or 3 to 2.
            if (state == 1 || state == 3) {
                state = 2;
            }

        }

        // The broadcast is sent outside the lock. Trades are refreshed only while autoLoad is on,
        // and code 20 goes out only when refreshOpen reports a change.
        broadcast(new ChartTradeMessage(16));

        synchronized (this.lock) {
            if (this.autoLoad) {
                wasChanged = this.trades.refreshOpen();
            }
        }

        if (wasChanged) {
            // Code 20 always follows code 16, because refreshOpen runs only after the quote
            // broadcast.
            broadcast(new ChartTradeMessage(20));
        }

    }

    /**
     * A null key makes Hashtable throw NullPointerException; an absent key is ignored.
     */
    public final void removeHandler(String key) {
        if (this.handlers == null) {
            this.handlers = new Hashtable();
        }
        this.handlers.remove(key);
    }

    /** Controller methods follow. **/

    public final void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public final void setPointsMode(boolean pointsMode) {
        // Trades exist only after a token has been received, so before that only the flag changes.
        this.pointsMode = pointsMode;
        if (this.trades != null) {
            this.trades.resetPrices();
        }
    }

    public final void setSecure(boolean secure) {
        this.secure = secure;
    }

    public final void setAggregated(boolean aggregated) {
        this.aggregated = aggregated;
    }

    /**
     * Hashtable throws NullPointerException on a null key or a null handler.
     */
    public final void addHandler(String key, Handler handler) {
        if (this.handlers == null) {
            this.handlers = new Hashtable();
        }

        this.handlers.put(key, handler);
    }

    public final void setAutoLoad(boolean autoLoad) {
        synchronized (this.lock) {
            this.autoLoad = autoLoad;
        }
    }

    /**
     * Stored through AppSettings.setChartInterval. getChartInterval reads the same value back.
     */
    public final void setChartInterval(int interval) {
        settings.setChartInterval(interval);
    }

    public final void requestNews(int newsId) {
        // Needs a live serverConnection, which exists only after a token was received. Before that
        // this throws NullPointerException.
        serverConnection.requestNews(newsId);
    }

    public final boolean isPointsMode() {
        return pointsMode;
    }

    public final boolean isSecure() {
        return secure;
    }

    public final boolean isAggregated() {
        return aggregated;
    }

    public final AppSettings getSettings() {
        return settings;
    }

    public final MailBox getNotifications() {
        return notifications;
    }

    public final DataCache getQuotes() {
        return quotes;
    }

    public final FavoritesStore getCache() {
        return cache;
    }

    public final PositionManager getTrades() {
        return trades;
    }

    public final NewsStore getNews() {
        return news;
    }

    public final int getState() {
        synchronized (this.lock) {
            return this.state;
        }
    }

    public final int getChartInterval() {
        return settings.getChartInterval();
    }

    public final double getClosePrice() {
        return this.closePrice;
    }

    /**
     * State goes 0 to 1 or 2 to 3; 1 and 3 stay as they are. The old connection is drained and the
     * fetcher stopped under the lock, then both are dropped, so later results bind to the new
     * objects.
     */
    public final void connect() {

        synchronized (this.lock) {

            // Example: the first connect goes from 0 to 1, and reconnecting after quotes arrived
            // goes from 2 to 3; in both cases the next quotes in handleQuotes set state to 2.
            if (state == 0) {
                state = 1;
            } else if (state == 2) {
                state = 3;
            }
            if (this.serverConnection != null) {
                // This runs while holding lock, so every handler and handleQuotes block on lock
                // until the old connection is idle.
                serverConnection.waitUntilIdle();
            }

            if (connector != null) {
                connector.stop();
            }

            serverConnection = null;
            connectionParams = null;

        }

        connector = null;

        try {

            String address = this.settings.getServerUrl();

            String preferredHost = this.settings.getServerGroup();

            // When not secure, the server group is ignored and the URL is used instead.
            if (!this.secure) {
                // With secure on, both the SoapFetcher host and fetchAddress use getServerGroup
                // instead.
                preferredHost = address;
            }

            connector = new SoapFetcher(preferredHost, mainHandler);

            // The result arrives on mainHandler as arg 0.
            connector.fetchAddress(preferredHost);

        } catch (Exception e) {
            // Any exception, including one from missing settings, is reported only as a connection
            // error.
            postError(ResourceStrings.getString(StringIds.CONNECTION_ERROR));
        }

    }

    /**
     * State 0 is set first so every handler discards queued messages. Connection objects are kept,
     * not cleared.
     */
    public final void disconnect() {

        synchronized (this.lock) {
            state = 0;

            // As in connect, the wait happens under lock, and handlers see state 0 as soon as they
            // get the lock.
            if (this.serverConnection != null) {
                this.serverConnection.waitUntilIdle();
            }

            if (connector != null) {
                connector.stop();
            }
        }

    }

    /**
     * Code 30 is broadcast only after the disconnect has finished.
     */
    public final void logout() {
        this.disconnect();
        broadcast(new ChartTradeMessage(30));
    }

}
