/*
 * Builds RatesAdapter lists from the session's FavoritesStore, which the setup puts into
 * TradeClient's private "cache" field by reflection. The third constructor argument picks the
 * list: 0 lists every group, each behind a header row. 1 lists the favourites of the selected
 * server. 2 and 3 take a filter text. Rows are checked either as items or by drawing each view: a
 * header's first child text, or the first text a symbol row draws.
 */
package com.dorvovik.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import com.dorvovik.model.FavoritesStore;
import com.dorvovik.model.Preferences;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Level;
import com.dorvovik.model.data.Quote;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rates tab's rows: a header per group then its symbols; search and favourites rows without headers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RatesAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TradeClient session;
	private FavoritesStore store;

	/**
	 * Each symbol gets both an asset in the list and a quote in the store, so every row has a
	 * price to draw.
	 */
	private void symbol(Vector<Asset> assets, String name, int group) {
		Asset asset = new Asset();
		asset.name = name;
		asset.groupId = group;
		asset.digits = 5;
		assets.add(asset);
		Quote quote = new Quote();
		quote.symbol = name;
		quote.bid = "1.23450";
		quote.ask = "1.23460";
		quote.time = new Date();
		quote.lowValue = quote.highValue = "1.2";
		store.putEntry(quote);
	}

	/**
	 * A Level is a symbol group, matched to assets by id through Asset.groupId.
	 */
	private static Level group(int id, String title, String description) {
		Level level = new Level();
		level.id = id;
		level.title = title;
		level.description = description;
		return level;
	}

	@Before
	public void session() throws Exception {
		TradeClient.init(app);
		session = TradeClient.getInstance();
		store = new FavoritesStore(new Preferences(app));
		// The session's symbol store, as the login fills it.
		Field cache = TradeClient.class.getDeclaredField("cache");
		cache.setAccessible(true);
		cache.set(session, store);
		Vector<Asset> assets = new Vector<>();
		symbol(assets, "EURUSD", 1);
		symbol(assets, "GBPUSD", 1);
		symbol(assets, "XAUUSD", 12);
		store.setItems(assets);
		// Group 12 has an empty title, which makes its header fall back to the description "Spot
		// metals".
		store.setGroups(new Vector<>(Arrays.asList(group(1, "Forex", "Majors"), group(12, "", "Spot metals"))));
	}

	/**
	 * Collects getItem for every position. In the favourites and search lists these items compare
	 * equal to plain symbol-name strings.
	 */
	private static List<Object> items(RatesAdapter adapter) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i));
		return items;
	}

	/** What the row at this position shows. */
	private static String shown(RatesAdapter adapter, int position, View recycled) {
		View view = adapter.getView(position, recycled, null);
		if (view instanceof GroupHeaderView)
			return "header " + ((TextView) ((GroupHeaderView) view).getChildAt(0)).getText();
		// A symbol row is drawn on a recording canvas, and the first text it draws is the symbol
		// name.
		return RatesRowViewTest.texts(RatesRowViewTest.draw(view)).split(" ")[0];
	}

	@Test
	public void headerRowsCarryTheirGroupsTitleOrDescription() {
		RatesAdapter adapter = new RatesAdapter(app, session, 0);
		// Two group headers plus three symbols give five positions.
		assertEquals(5, adapter.getCount());
		// This symbol row is then offered as the recycled view at every position. Headers must
		// still come back as header views, and each symbol row must show its own symbol.
		View symbolRow = adapter.getView(1, null, null);
		assertTrue(symbolRow instanceof RatesRowView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(shown(adapter, i, symbolRow));
		assertEquals(Arrays.asList("header Forex", "EURUSD", "GBPUSD", "header Spot metals", "XAUUSD"), rows);
	}

	@Test
	public void searchAndFavouritesListSymbolsWithoutHeaders() {
		// "Us" matches all three names regardless of case, and "xyz" matches none, so that list is
		// empty.
		assertEquals(Arrays.asList("EURUSD", "GBPUSD", "XAUUSD"), items(new RatesAdapter(app, session, 2, "Us")));
		assertEquals(Arrays.asList(), items(new RatesAdapter(app, session, 2, "xyz")));
		// Favourites are stored under a server's label; here that is the label of the selected
		// server.
		String server = session.getSettings().getServers()[session.getSettings().getSelectedIndex()].label;
		for (String favourite : new String[] { "XAUUSD", "DROPPED", "EURUSD" })
			store.addFavorite(favourite, server);
		// A favourite stored under another server's label must not appear in this server's list.
		store.addFavorite("GBPUSD", "Other server");
		RatesAdapter favourites = new RatesAdapter(app, session, 1);
		// A favourite the server no longer lists is left out, and each row shows the symbol it stands for.
		assertEquals(Arrays.asList("XAUUSD", "EURUSD"), items(favourites));
		// With no view to recycle, position 1 draws a fresh row for EURUSD, the second favourite.
		assertEquals("EURUSD", shown(favourites, 1, null));
		// List 3 with "eur" keeps EURUSD only.
		assertEquals(Arrays.asList("EURUSD"), items(new RatesAdapter(app, session, 3, "eur")));
	}
}
