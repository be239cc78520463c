package com.dorvovik.model;

import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Level;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.SymbolCode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stores favorites
 *
 */
public final class FavoritesStore {
	/**
	 * Prefix of the Key
	 */
	private final String keyPrefix = "favorites";
	/**
	 * Groups by id
	 */
	private Hashtable<Integer, Level> groupsById;
	/**
	 * The store
	 */
	private Preferences storage;
	/**
	 * Currency
	 */
	private String currency;
	/**
	 * Groups
	 */
	private Vector<Level> groups;
	/**
	 * Items
	 */
	private Vector<Asset> items;
	/**
	 * Items by name
	 */
	private Hashtable<String, Asset> itemsByName;
	/**
	 * Temporary entries by name.
	 * <p>
	 * These are kept in memory only
	 */
	private Hashtable<String, Quote> entriesByKey;

	/**
	 * Initializes the store
	 * 
	 * @param storage
	 *            The store
	 */
	public FavoritesStore(Preferences storage) {
		this.storage = storage;
		this.items = new Vector<Asset>();
		this.groups = new Vector<Level>();
		this.itemsByName = new Hashtable<String, Asset>();
		this.groupsById = new Hashtable<Integer, Level>();
		this.entriesByKey = new Hashtable<String, Quote>();
		this.currency = "";
	}

	/**
	 * Retrieves the available currency
	 * 
	 * @return The currency
	 */
	public final String getCurrency() {
		return this.currency;
	}

	/**
	 * Finds the index of an item
	 * 
	 * @param groupId
	 *            The group id
	 * @return The index of the item / -1
	 */
	private int indexOfItem(int groupId) {
		// This matches on the group id and returns the first matching position in items.
		// setGroups passes group ids here, so items must be set before groups.
		Iterator<Asset> iterator = this.items.iterator();
		Asset check;
		int i = 0;
		while (iterator.hasNext()) {
			check = iterator.next();
			if (check.groupId == groupId) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Retrieves a list of item names by type.
	 * 
	 * @param type
	 *            The type
	 * @return The list of items
	 */
	public final Vector<String> getNamesByType(int type) {
		Iterator<Asset> iterator = this.items.iterator();
		Asset check;
		Vector<String> result = new Vector<String>();
		while (iterator.hasNext()) {
			check = iterator.next();
			// This filters on the same group id, and names come back in item order.
			if (check.groupId == type) {
				result.addElement(check.name);
			}
		}
		return result;
	}

	/**
	 * Stores an entry in the store
	 * 
	 * @param quote
	 *            The entry
	 */
	public synchronized final void putEntry(Quote quote) {
		// A later quote with the same symbol replaces the earlier one. Entries live in memory only
		// and are never written to storage.
		this.entriesByKey.put(quote.symbol, quote);
	}

	/**
	 * Retrieves an entry from the store
	 * 
	 * @param code
	 *            The code
	 * @return The entry or null
	 */
	public synchronized final Quote getEntry(String code) {
		Quote stored = this.entriesByKey.get(code);
		if (stored == null) {
			return null;
		}

		// A copy is handed out so callers cannot change the stored quote.
		return (Quote) stored.clone();
	}

	/**
	 * Builds conversion data for the given ticker
	 * 
	 * @param ticker
	 *            The ticker
	 * @param currency
	 *            The currency
	 * @return The conversion data
	 */
	private SymbolCode buildConversion(String ticker, String currency) {
		// The direct pair is tried first, then the inverse. Example: ticker "EUR" with currency
		// "GBP" looks for "EURGBP" (compact false), then "GBPEUR" (compact true). If neither
		// exists, the result stays empty.
		SymbolCode rate = new SymbolCode();

		String name;
		name = ticker + currency;
		Asset asset = this.findItem(name);
		if (asset != null) {
			rate.code = asset.name;
			rate.compact = false;
		} else {
			name = currency + ticker;
			asset = this.findItem(name);
			if (asset != null) {
				rate.code = asset.name;
				rate.compact = true;
			}
		}

		return rate;
	}

	/**
	 * Retrieves an item by its name, or else an item whose longer name
	 * contains it
	 * 
	 * @param name
	 *            The name
	 * @return The item or null
	 */
	private Asset findItem(String name) {
		// On a miss this falls back to any item whose name contains the wanted one, with both
		// names at least six characters long. Hashtable order is not defined, so with several
		// candidates the winner is not fixed.
		Asset asset = this.itemsByName.get(name);
		if (asset == null) {
			Enumeration<String> keys = this.itemsByName.keys();
			Asset check;
			String key;
			boolean found = false;
			while (keys.hasMoreElements() && !found) {
				key = keys.nextElement();
				check = this.itemsByName.get(key);
				if (check.name.length() >= 6 && name.length() >= 6
						&& check.name.contains(name)) {
					found = true;
					asset = check;
				}
			}
		}

		return asset;
	}

	/**
	 * Looks up the conversion data for an item name
	 *
	 * @param name
	 *            Item name
	 * @param currency
	 *            Currency
	 * @param strong
	 *            Whether only the second part of the name is tried
	 * @return The conversion data
	 */
	private SymbolCode lookupConversion(String name, String currency,
			boolean strong) {
		SymbolCode rate;
		if (name.length() < 3) {
			// too short to split
			rate = new SymbolCode();
			rate.disabled = true;
			rate.code = name;
		} else {
			// The name is read as two parts. Example: "EURGBP" gives "EUR" and "GBP", "EURGB"
			// gives "EUR" and "GB", and a three-letter name gives an empty second part.
			String currencyStart = name.substring(0, 3);
			String currencyEnd;
			if (name.length() > 5) {
				currencyEnd = name.substring(3, 6);
			} else {
				currencyEnd = name.substring(3);
			}

			if (currencyEnd.equals(currency)) {
				// the pair contains currency
				// so we map the currency to itself
				rate = new SymbolCode();
				rate.disabled = true;
				rate.code = currencyEnd + currencyEnd;
			} else {
				rate = this.buildConversion(currencyEnd, currency);

				// The first part is tried only when strong is false, and a hit there is marked
				// flagged.
				if (rate.isEmpty() && !strong) {
					rate = this.buildConversion(currencyStart, currency);
					if (!rate.isEmpty()) {
						rate.flagged = true;
					}
				}
			}
		}

		return rate;
	}

	/**
	 * Stores items
	 */
	public final void setItems(Vector<Asset> source) {
		Iterator<Asset> iterator = source.iterator();
		Asset check;
		// Both collections are rebuilt from source. A repeated name keeps both entries in items
		// but only the last one in the name index.
		this.items.clear();
		this.itemsByName.clear();
		while (iterator.hasNext()) {
			check = iterator.next();
			this.items.addElement(check);
			this.itemsByName.put(check.name, check);
		}

		// update new items
		Iterator<Asset> localIterator = items.iterator();
		Asset asset;
		while (localIterator.hasNext()) {
			asset = localIterator.next();
			// A currency-0 item first tries its own parts against the account currency. It then
			// tries "USD", adding a second leg from the first rate's short code to the account
			// currency.
			if (asset.profitMode == 0) {
				// use a direct or inverse name
				asset.primaryRate = this.lookupConversion(asset.name,
						this.currency, true);
				if (asset.primaryRate.isEmpty()) {
					asset.primaryRate = this.lookupConversion(asset.name, "USD",
							false);
					if (!asset.primaryRate.isEmpty()) {
						asset.secondaryRate = this.buildConversion(
								asset.primaryRate.getShortCode(), this.currency);
						continue;
					}
				} else {
					// great, we have our rate, continue
					continue;
				}

				// try strong if we have a weak value
				asset.primaryRate = this.lookupConversion(asset.name,
						this.currency, true);
				if (asset.primaryRate.isEmpty()) {
					asset.primaryRate = this.lookupConversion(asset.name, "USD",
							false);
					if (!asset.primaryRate.isEmpty()) {
						asset.secondaryRate = this.buildConversion(
								asset.primaryRate.getShortCode(), this.currency);
					} else {
						// keep the empty rate
						continue;
					}
				} else {
					// great, we have our rate, continue
					continue;
				}
			} else {
				if (this.currency.compareTo(asset.profitCurrency) == 0) {
					asset.primaryRate = new SymbolCode();
					asset.primaryRate.disabled = true;
					// we have our rate, continue
					continue;
				} else {
					// try to see if we have a position to facilitate the
					// conversion
					asset.primaryRate = this.buildConversion(asset.profitCurrency,
							this.currency);
					if (asset.primaryRate.isEmpty()) {
						// try hub conversion
						asset.primaryRate = this.buildConversion(asset.profitCurrency,
								"USD");
						// Either leg may still be empty, and no further fallback is tried.
						asset.secondaryRate = this.buildConversion("USD",
								this.currency);

					} else {
						// great, we have our rate, continue
						continue;
					}
				}
			}
		}
	}

	/**
	 * Stores groups
	 *
	 */
	public final void setGroups(Vector<Level> source) {
		Iterator<Level> iterator = source.iterator();
		Level level, check;
		boolean inserted;
		Hashtable<Integer, Integer> positions = new Hashtable<Integer, Integer>();
		Integer offset;
		this.groups.clear();
		this.groupsById.clear();
		while (iterator.hasNext()) {
			level = iterator.next();
			// group exists?
			offset = this.indexOfItem(level.id);
			if (offset == -1) {
				// points to nothing - skip
				continue;
			}
			// insert group in order, by increasing position
			inserted = false;
			for (int i = 0; i < this.groups.size(); i++) {
				check = this.groups.get(i);
				// The comparison is strict, so a group tying an existing position goes after it.
				// Every listed group has its position stored, so this lookup always finds a value.
				if (offset < positions.get(check.id)) {
					// insert
					this.groups.insertElementAt(level, i);
					inserted = true;
					// exit
					break;
				}
			}

			if (!inserted) {
				// append
				this.groups.addElement(level);
			}

			// A repeated id is listed twice, but the id index keeps only the last one.
			this.groupsById.put(level.id, level);
			positions.put(level.id, offset);

		}

	}

	/**
	 * Adds a favorite
	 * 
	 * @param selection
	 *            Selection
	 * @param groupName
	 *            Group name
	 */
	public final void addFavorite(String selection, String groupName) {
		// Removing first moves an existing entry to the end instead of duplicating it. The list is
		// written back at once under "favorites:" plus the group name.
		String key = this.keyPrefix + ":" + groupName;
		Vector<String> values = this.storage.getStringList(key);
		values.removeElement(selection);
		values.addElement(selection);
		this.storage.putStringList(key, values);
	}

	/**
	 * Removes a favorite
	 * 
	 * @param selection
	 *            Selection
	 * @param groupName
	 *            Group name
	 */
	public final void removeFavorite(String selection, String groupName) {
		String key = this.keyPrefix + ":" + groupName;
		Vector<String> values = this.storage.getStringList(key);
		values.removeElement(selection);
		this.storage.putStringList(key, values);
	}

	/**
	 * Moves favorite up
	 * 
	 * @param selection
	 *            Selection
	 * @param groupName
	 *            Group name
	 */
	public final void moveFavoriteUp(String selection, String groupName) {
		String key = this.keyPrefix + ":" + groupName;
		Vector<String> values = this.storage.getStringList(key);
		int pos = values.indexOf(selection);
		// Nothing changes when the selection is missing or already first, and storage is not
		// rewritten.
		if (pos != -1 && pos != 0) {
			values.removeElement(selection);
			values.insertElementAt(selection, pos - 1);
			this.storage.putStringList(key, values);
		}
	}

	/**
	 * Moves favorite down
	 * 
	 * @param selection
	 *            Selection
	 * @param groupName
	 *            Group name
	 */
	public final void moveFavoriteDown(String selection, String groupName) {
		String key = this.keyPrefix + ":" + groupName;
		Vector<String> values = this.storage.getStringList(key);
		int pos = values.indexOf(selection);
		// Nothing changes when the selection is missing or already last, and storage is not
		// rewritten.
		if (pos != -1 && pos != values.size() - 1) {
			values.removeElement(selection);
			values.insertElementAt(selection, pos + 1);
			this.storage.putStringList(key, values);
		}
	}

	/**
	 * Retrieves group by id
	 * 
	 * @param id
	 *            The id
	 * @return The group pointer or null
	 */
	public final Level getGroupById(int id) {
		return this.groupsById.containsKey(id) ? this.groupsById.get(id) : null;
	}

	/**
	 * Retrieves item by name
	 * 
	 * @param name
	 *            Item name
	 * @return The item or null
	 */
	public final Asset getItem(String name) {
		return this.itemsByName.containsKey(name) ? this.itemsByName.get(name)
				: null;
	}

	/**
	 *
	 * Sets a new currency
	 *
	 * @param currency
	 *            Currency
	 */
	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Retrieves the ids of the displayed groups
	 * 
	 * @return The list of group ids
	 */
	public final Vector<Integer> getGroupIds() {
		Iterator<Level> iterator = this.groups.iterator();
		Level group;
		Vector<Integer> names = new Vector<Integer>();
		while (iterator.hasNext()) {
			group = iterator.next();
			// Ids come back in the display order built by setGroups.
			names.addElement(group.id);
		}

		return names;
	}

	/**
	 * Retrieves favorites for a group
	 * 
	 * @param groupName
	 *            Group name
	 * @return Favorites
	 */
	public final Vector<String> getFavorites(String groupName) {
		String key = this.keyPrefix + ":" + groupName;
		return this.storage.getStringList(key);
	}
}
