/*
 * Sets up the shared TradeClient by hand: its cache becomes a FavoritesStore holding two assets
 * with quotes, and its trades a PositionManager over that store. The tests then check profit as
 * positions, quotes and display modes change. TradesAdapter is built against the same client to
 * compare the per-symbol view with the detailed one and to count its rows. TradeClient is a single
 * instance, so switches to points or aggregated mode carry over between calls unless set back.
 */
package com.dorvovik.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;
import com.dorvovik.ui.lists.TradesAdapter;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trades tab's profit arithmetic: money by profit mode, points by digits, totals with swap and commission. */
@RunWith(RobolectricTestRunner.class)
public class PositionManagerTest {
	/**
	 * Profit currency USD matches the USD account currency that session() sets.
	 */
	private static Asset asset(String name, int digits, int profitMode, double tickValue, double multiplier, double contract) {
		Asset a = new Asset();
		a.name = name;
		a.digits = digits;
		a.profitMode = profitMode;
		a.tickValue = tickValue;
		a.multiplier = multiplier;
		a.contractSize = contract;
		a.profitCurrency = "USD";
		return a;
	}

	private static Quote quote(String symbol, String bid, String ask) {
		Quote q = new Quote();
		q.symbol = symbol;
		q.bid = bid;
		q.ask = ask;
		return q;
	}

	private static Statement trade(int ticket, int cmd, double lots, String symbol, double price) {
		Statement s = new Statement();
		s.ticket = ticket;
		s.orderType = cmd;
		s.volume = lots;
		s.symbol = symbol;
		s.openPrice = price;
		return s;
	}

	/** A fresh session whose store holds EURUSD and DE40 with their quotes, and its trades. */
	private static TradeClient session() {
		Context context = RuntimeEnvironment.getApplication();
		TradeClient.init(context);
		TradeClient client = TradeClient.getInstance();
		client.cache = new FavoritesStore(new Preferences(context));
		client.cache.setCurrency("USD");
		// EURUSD has 5 digits, profit mode 0 and tick value 100000. DE40 has 1 digit, profit mode
		// 2, multiplier 25 and contract size 1.
		client.cache.setItems(new Vector<>(Arrays.asList(asset("EURUSD", 5, 0, 100000, 1, 100000),
				asset("DE40", 1, 2, 25, 25, 1))));
		client.cache.putEntry(quote("EURUSD", "1.10050", "1.10062"));
		client.cache.putEntry(quote("DE40", "18420.0", "18422.0"));
		ConnectionParams config = new ConnectionParams();
		config.key = new byte[16];
		config.host = "localhost";
		// The PositionManager reads quotes from client.cache, so later putEntry calls on that
		// store feed its refreshes.
		client.trades = new PositionManager(client.cache, config, new Handler(), new Handler());
		return client;
	}

	@Test
	public void profitFollowsQuotesInMoneyAndPoints() {
		TradeClient client = session();
		FavoritesStore store = client.cache;
		PositionManager trades = client.trades;

		Statement buy = trade(1, 0, 0.5, "EURUSD", 1.10000);
		buy.fees = -3;
		buy.interest = -1.5;
		Statement sell = trade(2, 1, 2, "DE40", 18430.0);
		Statement limit = trade(3, 2, 1, "EURUSD", 1.09);
		trades.setPositions(new Vector<>(Arrays.asList(buy, sell, limit)));
		// Order types 0 and 1 are counted as open, while type 2 goes to the pending list, where
		// the limit order is entry 0.
		assertEquals(2, trades.getOpenCount());
		assertSame(limit, trades.getPendingPosition(0));
		// A buy closes at the bid: 0.00050 x tick value 100000 x 0.5 lots.
		assertEquals(25.0, buy.profit, 1e-9);
		// A sell closes at the ask; futures mode: -8 x 2 lots x multiplier 25 / contract 1, sign turned.
		assertEquals(400.0, sell.profit, 1e-9);
		// The total adds each open trade's fees and interest to its profit; the pending order adds
		// nothing.
		assertEquals(25 - 3 - 1.5 + 400, trades.getTotalProfit(), 1e-9);

		// The EURUSD bid drops to 1.09980, so the buy's profit is (1.09980 - 1.10000) x 100000 x
		// 0.5 = -10.
		store.putEntry(quote("EURUSD", "1.09980", "1.09992"));
		// refreshOpen returns true because a price it watches changed.
		assertTrue(trades.refreshOpen());
		assertEquals(-10.0, buy.profit, 1e-9);
		assertEquals(-10 - 3 - 1.5 + 400, trades.getTotalProfit(), 1e-9);

		// Points: 5-digit forex counts pips (10^4), the index its 1 digit (10^1).
		TradeClient.getInstance().setPointsMode(true);
		trades.refreshAll();
		// In points mode lots are not applied. The buy is (1.09980 - 1.10000) x 10^4 = -2, and the
		// sell is (18430.0 - 18422.0) x 10^1 = 80.
		assertEquals(-2.0, buy.profit, 1e-9);
		assertEquals(80.0, sell.profit, 1e-9);
		TradeClient.getInstance().setPointsMode(false);

		// trade_del removes a position; with nothing open, no profit is left.
		trades.removePosition(2);
		// removePosition takes a ticket, not an index: ticket 2 is the DE40 sell.
		assertNull(trades.findPosition(2));
		assertEquals(1, trades.getOpenCount());
		trades.removePosition(1);
		// Once the buy is gone too, its fees and interest no longer count, so the total is exactly
		// 0.
		assertEquals(0.0, trades.getTotalProfit(), 0);
	}

	@Test
	public void perSymbolViewPricesAsTheDetailedView() {
		TradeClient client = session();
		client.trades.setPositions(new Vector<>(Arrays.asList(trade(1, 0, 0.5, "EURUSD", 1.10000),
				trade(2, 1, 2, "DE40", 18430.0))));
		double detailed = client.trades.getTotalProfit();
		// The trades tab's per-symbol rows: a buy at the bid, a sell at the ask, as above.
		client.setAggregated(true);
		// The adapter is not kept. The check is that building it in aggregated mode and refreshing
		// leaves the total equal to the detailed view's.
		new TradesAdapter(RuntimeEnvironment.getApplication(), client);
		client.trades.refreshAll();
		assertEquals(25.0 + 400.0, detailed, 1e-9);
		assertEquals(detailed, client.trades.getTotalProfit(), 1e-9);
	}

	@Test
	public void pendingOrdersWatchTheirOwnSideAndCarryNoProfit() {
		TradeClient client = session();
		Statement sellLimit = trade(3, 3, 1, "EURUSD", 1.2);
		client.trades.setPositions(new Vector<>(Arrays.asList(sellLimit)));
		// A sell order fills at the bid.
		assertTrue(client.trades.refreshOpen());
		// Type 3 is a sell order, so its current price tracks the bid 1.10050, not the ask.
		assertEquals(1.10050, sellLimit.currentPrice, 0);
		// An unchanged price changes nothing, in points as in money.
		client.setPointsMode(true);
		// A second refresh against the same quote returns false, even after the switch to points.
		assertFalse(client.trades.refreshOpen());
		client.setPointsMode(false);
		assertEquals(0.0, sellLimit.profit, 0);
	}

	@Test
	public void perSymbolViewListsASymbolTheServerDoesNotList() {
		TradeClient client = session();
		// A trade and an order in a symbol with neither asset nor quote: header and row for each.
		client.trades.setPositions(new Vector<>(Arrays.asList(trade(1, 0, 1, "OLD50", 120.0), trade(2, 2, 1, "OLD50", 110.0))));
		client.setAggregated(true);
		// getCount includes headers: two headers plus two rows, although OLD50 has neither an
		// asset nor a quote.
		assertEquals(4, new TradesAdapter(RuntimeEnvironment.getApplication(), client).getCount());
	}
}
