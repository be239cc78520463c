/*
 * Exercises FavoritesStore over a Preferences built on the Robolectric application, so anything a
 * store writes is visible to a later store built the same way. The first test feeds assets with
 * setItems and then groups with setGroups, and checks the header order and the symbol names listed
 * per group. The second test adds, moves and removes favourites per server name and reads them
 * back through a fresh store. The third test checks that a conversion rate is linked even when the
 * symbol names contain dots.
 */
package com.dorvovik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Level;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The symbol groups behind the rates tab's header rows, and the favourites stored per server. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {
	/**
	 * Builds a bare Asset with only name and groupId set; every other field keeps its default.
	 */
	private static Asset asset(String name, int group) {
		Asset asset = new Asset();
		asset.name = name;
		asset.groupId = group;
		return asset;
	}

	private static Level group(int id, String title) {
		Level level = new Level();
		level.id = id;
		level.title = title;
		level.description = "";
		return level;
	}

	@Test
	public void groupsFollowTheirFirstSymbolAndListTheirSymbolsInOrder() {
		FavoritesStore store = new FavoritesStore(new Preferences(RuntimeEnvironment.getApplication()));
		store.setItems(new Vector<>(Arrays.asList(asset("XAUUSD", 2), asset("EURUSD", 1), asset("XAGUSD", 2),
				asset("GBPUSD", 1))));
		// Group 3 has no symbol: it gets no header.
		store.setGroups(new Vector<>(Arrays.asList(group(1, "Forex"), group(3, "Indices"), group(2, "Metals"))));
		// Header order follows the first appearance of each group in the item list, not the group
		// ids or the group list. XAUUSD (group 2) comes before EURUSD (group 1), so the result is
		// [2, 1].
		assertEquals(Arrays.asList(2, 1), store.getGroupIds());
		assertEquals(Arrays.asList("XAUUSD", "XAGUSD"), store.getNamesByType(2));
		assertEquals(Arrays.asList("EURUSD", "GBPUSD"), store.getNamesByType(1));
		assertEquals("Metals", store.getGroupById(2).title);
		assertNull(store.getGroupById(3));
	}

	@Test
	public void favouritesAreKeptPerServerAcrossStores() {
		Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
		FavoritesStore store = new FavoritesStore(prefs);
		for (String symbol : new String[] { "EURUSD", "US30", "XAUUSD", "EURUSD" })
			store.addFavorite(symbol, "Demo");
		store.addFavorite("GBPUSD", "Live");
		// Adding EURUSD a second time moves it to the end instead of duplicating it, so the four
		// adds give US30, XAUUSD, EURUSD. The Live favourite does not appear under Demo.
		assertEquals(Arrays.asList("US30", "XAUUSD", "EURUSD"), store.getFavorites("Demo"));
		// Moves at either end change nothing, because US30 is already first and EURUSD already
		// last. Only moving XAUUSD up swaps it with US30. Removing GBPUSD, which Demo does not
		// hold, is ignored.
		store.moveFavoriteUp("US30", "Demo");
		store.moveFavoriteDown("EURUSD", "Demo");
		store.moveFavoriteUp("XAUUSD", "Demo");
		store.removeFavorite("GBPUSD", "Demo");
		assertEquals(Arrays.asList("XAUUSD", "US30", "EURUSD"), store.getFavorites("Demo"));
		store.moveFavoriteDown("US30", "Demo");
		store.removeFavorite("XAUUSD", "Demo");
		// The store is never saved explicitly, yet a new store over new Preferences sees [EURUSD,
		// US30]. That list follows from US30 moving down and XAUUSD being removed, so each change
		// is written through as it happens.
		FavoritesStore next = new FavoritesStore(new Preferences(RuntimeEnvironment.getApplication()));
		assertEquals(Arrays.asList("EURUSD", "US30"), next.getFavorites("Demo"));
		assertEquals(Arrays.asList("GBPUSD"), next.getFavorites("Live"));
		next.removeFavorite("GBPUSD", "Live");
		// Removing the only favourite leaves an empty list, not null.
		assertEquals(Arrays.asList(), next.getFavorites("Live"));
	}

	@Test
	public void symbolsWithSeparatorsStillFindTheirConversion() {
		FavoritesStore store = new FavoritesStore(new Preferences(RuntimeEnvironment.getApplication()));
		store.setCurrency("EUR");
		Asset pair = asset("GB.JPY", 1);
		store.setItems(new Vector<>(Arrays.asList(pair, asset("GB.USD", 1))));
		// With the account currency EUR, the dotted pair GB.JPY gets GB.USD as its primary rate.
		// The link is set during setItems on the caller's own Asset object.
		assertEquals("GB.USD", pair.primaryRate.code);
	}
}
