/*
 * Keeps an account's positions priced from the FavoritesStore quotes. Statements with orderType
 * above 1 are pending orders that only track a price; the rest are open positions whose profit is
 * recomputed in points or in money and converted through up to two cross rates. Every add, remove
 * or reload re-splits and refreshes the lists, then sums the totals, and in aggregated mode the
 * snapshot Position map replaces the lists. Margin, balance and free margin are only stored for
 * callers.
 */
package com.dorvovik.model;

import android.os.Handler;

import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Position;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;
import com.dorvovik.model.data.SymbolCode;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class PositionManager {

	private FavoritesStore symbols;
	/**
	 * Open statements get openFlag 1 and pending ones get -1, both derived from orderType before
	 * insertion.
	 */
	private Vector openPositions;
	private Vector pendingPositions;
	private Map snapshots;
	private Map instruments;
	private TradeController tradeController;
	private HistoryModel history;
	private double margin;
	private double totalProfit;
	private double roundedProfit;
	private double rawProfit;
	private double freeMargin;
	private double balance;

	public PositionManager(FavoritesStore symbols, ConnectionParams params,
			Handler tradeHandler, Handler historyHandler) {
		this.symbols = symbols;
		openPositions = new Vector();
		pendingPositions = new Vector();
		tradeController = new TradeController(params, tradeHandler);
		history = new HistoryModel(params, historyHandler);
	}

	// converts the position profit through a cross rate
	private void convertProfit(Statement position, SymbolCode entry,
			boolean currencySpecial) {
		// Profit stays unchanged when the rate entry is missing, disabled or empty, or has no
		// quote. Otherwise a flagged entry first divides profit by the current price. Odd order
		// types take the ask unless currencySpecial is set, and others take the bid. A compact
		// entry divides by the rate and others multiply: profit 50 at bid 1.2 becomes 60.
		if (entry != null && !entry.disabled && !entry.isEmpty()) {
			Quote item = symbols.getEntry(entry.code);
			if (item != null) {
				if (entry.flagged) {
					position.profit /= position.currentPrice;
				}
				double rate;
				if (!currencySpecial && (position.orderType % 2) != 0) {
					rate = Double.parseDouble(item.ask);
				} else {
					rate = Double.parseDouble(item.bid);
				}
				if (entry.compact) {
					position.profit /= rate;
				} else {
					position.profit *= rate;
				}
			}
		}
	}

	/**
	 * changed=true forces the totals to be recomputed; the result is true when totals were
	 * recomputed or a pending price moved.
	 */
	private boolean refreshPositions(boolean changed) {
		if (TradeClient.getInstance().isAggregated() && snapshots != null) {
			Set<String> keys = snapshots.keySet();
			for (String key : keys) {
				Position position = (Position) snapshots.get(key);
				position.updateProfit();
				snapshots.put(key, position);
			}
			recalculateTotals();
			return true;
		}
		int status;
		Iterator iter = openPositions.iterator();
		while (iter.hasNext()) {
			status = calculatePosition((Statement) iter.next());
			// A missing quote aborts the pass, leaving later open positions stale and the totals
			// not recomputed.
			if (status == -1) {
				return false;
			} else if (status == 1) {
				changed = true;
			}
		}
		if (changed) {
			recalculateTotals();
			return true;
		}
		// Pending orders are checked only when nothing open changed; the first moved price ends
		// the pass, and missing quotes are ignored here.
		iter = pendingPositions.iterator();
		while (iter.hasNext()) {
			status = calculatePosition((Statement) iter.next());
			if (status > 0) {
				return true;
			}
		}
		return false;
	}

	// returns -1 when quotes are missing, 1 when the position changed, else 0
	private int calculatePosition(Statement position) {
		int result;
		// Pending orders follow the bid for odd order types and the ask for even ones.
		if (position.orderType > 1) {
			Asset item = symbols.getItem(position.symbol);
			Quote entry = symbols.getEntry(position.symbol);
			if (item == null || entry == null) {
				return -1;
			}
			double bid = Double
					.parseDouble(position.orderType % 2 != 0 ? entry.bid : entry.ask);
			if (bid != position.currentPrice) {
				position.currentPrice = bid;
				return 1;
			}
			return 0;
		}
		double oldProfit = position.profit;
		Asset item = symbols.getItem(position.symbol);
		Quote entry = symbols.getEntry(position.symbol);
		if (item == null || entry == null) {
			return -1;
		}
		// Order type 0 is valued at the bid and any other open type at the ask; points mode
		// recomputes profit even when the price is unchanged.
		double bid = Double.parseDouble(position.orderType == 0 ? entry.bid
				: entry.ask);
		if (bid == position.currentPrice
				&& !TradeClient.getInstance().isPointsMode()) {
			return 0;
		}
		position.currentPrice = bid;
		if (TradeClient.getInstance().isPointsMode()) {
			switch (item.profitMode) {
			case 0:
				// For 3 or 5 digit symbols one digit is dropped from the scale: digits 5, open
				// 1.10000, current 1.10025 gives 0.00025 × 10^4 = 2.5 points for type 0. Other
				// profitMode values keep the old profit.
				int spreadBase = 0;
				if (item.digits == 3 || item.digits == 5) {
					spreadBase = 1;
				}
				if (position.orderType == 0) {
					position.profit = (position.currentPrice - position.openPrice)
							* Math.pow(10.0, item.digits - spreadBase);
				} else {
					position.profit = (position.openPrice - position.currentPrice)
							* Math.pow(10.0, item.digits - spreadBase);
				}
				break;
			case 1:
				if (position.orderType == 0) {
					position.profit = (position.currentPrice - position.openPrice)
							* Math.pow(10.0, item.digits);
				} else {
					position.profit = (position.openPrice - position.currentPrice)
							* Math.pow(10.0, item.digits);
				}
				break;
			case 2:
				if (position.orderType == 0) {
					position.profit = (position.currentPrice - position.openPrice)
							* Math.pow(10.0, item.digits);
				} else {
					position.profit = (position.openPrice - position.currentPrice)
							* Math.pow(10.0, item.digits);
				}
				break;
			}
			if (position.profit != oldProfit) {
				result = 1;
			} else {
				result = 0;
			}
		} else {
			// Money profit example: mode 0, price difference 0.0010, tickValue 10, volume 2 gives
			// 0.02. Mode 2 uses volume × multiplier / contractSize instead, and odd order types
			// are negated afterwards.
			switch (item.profitMode) {
			case 0:
				position.profit = (position.currentPrice - position.openPrice)
						* item.tickValue * position.volume;
				break;
			case 1:
				position.profit = (position.currentPrice - position.openPrice)
						* item.tickValue * position.volume;
				break;
			case 2:
				position.profit = (position.currentPrice - position.openPrice)
						* position.volume * item.multiplier
						/ item.contractSize;
				break;
			}
			if ((position.orderType % 2) != 0) {
				position.profit *= -1.0;
			}
			boolean currencyCHF = false;
			if (item.profitMode == 1) {
				currencyCHF = true;
			}
			// profitMode 1 forces the bid in convertProfit; the secondary rate converts the result
			// of the primary one.
			convertProfit(position, item.primaryRate, currencyCHF);
			convertProfit(position, item.secondaryRate, currencyCHF);
			if (position.profit != oldProfit) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}

	private void recalculateTotals() {
		totalProfit = 0.0;
		roundedProfit = 0.0;
		rawProfit = 0.0;
		// Aggregated totals add profit, marketValue and costBasis of each snapshot, and list
		// totals add profit, interest and fees. The rounded and raw sums take only marketValue or
		// only interest.
		if (TradeClient.getInstance().isAggregated() && snapshots != null) {
			Set<String> keys = snapshots.keySet();
			for (String key : keys) {
				Position p = (Position) snapshots.get(key);
				totalProfit += p.profit + p.marketValue + p.costBasis;
				// Rounds to cents by adding half a cent and truncating: 12.346 gives 12.35, but
				// -12.346 gives -12.34 because the cast truncates toward zero.
				roundedProfit += (long) (p.marketValue * 100.0 + 0.5) / 100.0;
				rawProfit += p.marketValue;
			}
		} else {
			for (Statement position : (Vector<Statement>) openPositions) {
				totalProfit += position.profit + position.interest
						+ position.fees;
				roundedProfit += (long) (position.interest * 100.0 + 0.5) / 100.0;
				rawProfit += position.interest;
			}
		}
	}

	public final double getBalance() {
		return balance;
	}

	public final void setBalance(double balance) {
		this.balance = balance;
	}

	public final void removePosition(int id) {
		Statement p = findPosition(id);
		if (p != null) {
			((p.openFlag == 1) ? openPositions : pendingPositions)
					.removeElement(p);
			refreshPositions(true);
		}
	}

	public final void addPosition(Statement position) {
		position.openFlag = ((position.orderType > 1) ? -1 : 1);
		Statement existing = findPosition(position.ticket);
		Vector newPositions = (position.openFlag == 1 ? openPositions
				: pendingPositions);
		Vector oldPositions = (position.openFlag != 1 ? openPositions
				: pendingPositions);
		// An existing ticket is replaced in place when it stays in its list. A statement moving
		// between lists, such as a pending order that became open, is appended to the new list and
		// removed from the old one.
		if (existing == null) {
			newPositions.add(position);
		} else {
			int index = newPositions.indexOf(existing);
			if (index != -1) {
				newPositions.setElementAt(position, index);
			} else {
				newPositions.add(position);
			}
			oldPositions.remove(existing);
		}
		refreshPositions(true);
	}

	public final void setSnapshots(Map snapshots) {
		this.snapshots = snapshots;
	}

	public final void setPositions(Vector positions) {
		openPositions.clear();
		pendingPositions.clear();
		for (Statement position : (Vector<Statement>) positions) {
			position.openFlag = ((position.orderType > 1) ? -1 : 1);
			if (position.openFlag == 1) {
				openPositions.addElement(position);
			} else {
				pendingPositions.addElement(position);
			}
		}
		refreshPositions(true);
	}

	public final double getFreeMargin() {
		return freeMargin;
	}

	/**
	 * Unlike getPendingPosition there is no range check, so Vector.get throws outside
	 * 0..getOpenCount()-1.
	 */
	public final Statement getOpenPosition(int index) {
		return (Statement) openPositions.get(index);
	}

	public final void setFreeMargin(double freeMargin) {
		this.freeMargin = freeMargin;
	}

	public final void setInstruments(Map instruments) {
		this.instruments = instruments;
	}

	public final double getMargin() {
		return margin;
	}

	public final Statement getPendingPosition(int index) {
		// An index past the end gives null; a negative one still throws.
		if (index < pendingPositions.size()) {
			return (Statement) pendingPositions.get(index);
		} else {
			return null;
		}
	}

	public final void setMargin(double margin) {
		this.margin = margin;
	}

	public final double getTotalProfit() {
		return totalProfit;
	}

	public final Statement findPosition(int id) {
		// Open positions are searched first, and the first matching ticket wins.
		Iterator iterator = openPositions.iterator();
		while (iterator.hasNext()) {
			Statement p = (Statement) iterator.next();
			if (p.ticket == id) {
				return p;
			}
		}
		iterator = pendingPositions.iterator();
		while (iterator.hasNext()) {
			Statement p = (Statement) iterator.next();
			if (p.ticket == id) {
				return p;
			}
		}
		return null;
	}

	public final int getOpenCount() {
		return openPositions.size();
	}

	public final int getPendingCount() {
		return pendingPositions.size();
	}

	/**
	 * Zeroed prices make the next refresh treat every open position as moved.
	 */
	public final void resetPrices() {
		if (openPositions != null) {
			Iterator e = openPositions.iterator();
			while (e.hasNext()) {
				Statement p = (Statement) e.next();
				p.currentPrice = 0.0;
			}
		}
	}

	/**
	 * changed=false recomputes the totals only if an open position moved.
	 */
	public final boolean refreshOpen() {
		return refreshPositions(false);
	}

	public final boolean refreshAll() {
		return refreshPositions(true);
	}

	public final TradeController getTradeController() {
		return tradeController;
	}

	public final HistoryModel getHistory() {
		return history;
	}
}
