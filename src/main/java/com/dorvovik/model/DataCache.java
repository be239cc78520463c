/*
 * Keeps one ChartModel per symbol, created on first request with the symbol's digits and the
 * shared settings and handler, and passes incoming quotes to the matching chart. The cache holds
 * at most five charts, and clearOthers can cut it down to the symbol given to setSymbol.
 */
package com.dorvovik.model;

import android.os.Handler;

import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.ConnectionParams;

import java.util.Enumeration;
import java.util.Hashtable;

public final class DataCache {

	private FavoritesStore symbols;
	private Hashtable entries;
	private ConnectionParams config;
	private Handler handler;
	/**
	 * Symbol kept by clearOthers; while it is null, clearOthers empties the whole cache.
	 */
	private String symbol = null;

	public DataCache(FavoritesStore symbols, ConnectionParams config,
			Handler changeHandler) {
		this.symbols = symbols;
		this.config = config;
		handler = changeHandler;
		entries = new Hashtable();
	}

	public final ChartModel getEntry(String symbol) {
		ChartModel chart;
		if (entries.containsKey(symbol)) {
			chart = (ChartModel) entries.get(symbol);
		} else {
			Asset item = symbols.getItem(symbol);
			// Symbols unknown to the store fall back to five digits.
			int precision = (item == null ? 5 : item.digits);
			chart = new ChartModel(symbol, precision, config, handler);
			entries.put(symbol, chart);
		}
		// keep at most five charts, dropping one other than the requested
		if (entries.size() > 5) {
			// Hashtable key order is hash-based, so the chart evicted is whichever other key comes
			// first, not the oldest one.
			Enumeration i = entries.keys();
			boolean removed = false;
			while (i.hasMoreElements() && !removed) {
				String key = (String) i.nextElement();
				if (key.compareTo(symbol) != 0) {
					entries.remove(key);
					removed = true;
				}
			}
		}
		return chart;
	}

	public final void clearOthers() {
		Enumeration i = entries.keys();
		while (i.hasMoreElements()) {
			String key = (String) i.nextElement();
			if (symbol == null) {
				entries.remove(key);
			} else if (key.compareTo(symbol) != 0) {
				entries.remove(key);
			}
		}
	}

	/**
	 * Quotes for symbols with no cached chart are dropped, not cached.
	 */
	public final void update(Quote value) {
		if (entries.containsKey(value.symbol)) {
			((ChartModel) entries.get(value.symbol)).updateQuotes(value);
		}
	}

	public final void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
