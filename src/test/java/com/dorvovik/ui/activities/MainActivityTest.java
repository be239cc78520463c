/*
 * Covers the tab screen after a login. The first test checks the six tabs' icons, screens and
 * title texts, then the title bar button's search, whose results open in the current tab's screen.
 * The second checks recovery from a dropped connection. Searchables is installed as the
 * SearchManager shadow for the search test only, so the search dialog can find the searchable info
 * that the manifest declares. field() reads private fields by reflection; it holds the connection
 * from before the drop so it can be compared with the one after.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorvovik.host.Host;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.TradeConnection;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.ViewIds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** A device's search service: it finds each screen's searchable info in the manifest. */
	@Implements(SearchManager.class)
	public static class Searchables extends ShadowSearchManager {
		/**
		 * Builds the SearchableInfo from the activity's meta-data, read with GET_META_DATA. An
		 * activity missing from the package gives null, the same result as a screen with no
		 * search.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName screen) {
			try {
				Context app = RuntimeEnvironment.getApplication();
				return SearchableInfo.getActivityMetaData(app,
						app.getPackageManager().getActivityInfo(screen, PackageManager.GET_META_DATA), 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}

	/** Types the query into the search dialog that is showing and submits it; returns the screen that opens. */
	private static Activity search(Host host, String query) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The search field is looked up by the platform's own id name, because the dialog's layout
		// comes from the framework.
		SearchView field = dialog.findViewById(Resources.getSystem().getIdentifier("search_view", "id", "android"));
		// Passing true submits the query, which sends an ACTION_SEARCH intent carrying the query
		// as SearchManager.QUERY.
		field.setQuery(query, true);
		Activity results = host.run(100);
		assertEquals(Intent.ACTION_SEARCH, results.getIntent().getAction());
		assertEquals(query, results.getIntent().getStringExtra(SearchManager.QUERY));
		return results;
	}

	@Test
	@Config(shadows = Searchables.class)
	public void sixIconTabsTitledByNameAndSearchOfCurrentTab() throws Exception {
		Host host = new Host(System.out);
		TabActivity main = host.login("1001", "demo123");
		TabWidget tabs = main.getTabWidget();
		assertEquals(6, tabs.getTabCount());
		String[] names = { "Rates", "Favorites", "Trades", "History", "News", "Mail" };
		int[] icons = { DrawableIds.tabRates, DrawableIds.tabFavorites, DrawableIds.tabTrades, DrawableIds.tabHistory, DrawableIds.tabNews, DrawableIds.tabMail };
		Class<?>[] screens = { AllRatesActivity.class, FavRatesActivity.class, TradesActivity.class,
				HistoryActivity.class, NewsActivity.class, MailActivity.class };
		// Tabs are tapped from last to first, so every tap switches tabs, including the tap on the
		// rates tab, which is already shown after login.
		for (int i = 5; i >= 0; i--) {
			ImageView icon = (ImageView) tabs.getChildTabViewAt(i);
			// getCreatedFromResId ties each drawable to its resource id, so a swapped icon fails
			// the test.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			icon.performClick();
			assertTrue(screens[i].isInstance(main.getCurrentActivity()));
			assertEquals("Dorvovik Trader", ((TextView) main.findViewById(ViewIds.title_text)).getText().toString());
			assertEquals(names[i], ((TextView) main.findViewById(ViewIds.subtitle_text)).getText().toString());
		}
		// The title bar's search button runs the search of the tab shown: its results open in that tab's screen.
		main.findViewById(ViewIds.refresh_button).performClick();
		ListActivity rates = (ListActivity) search(host, "eur");
		assertTrue(rates instanceof AllRatesActivity);
		ListAdapter found = rates.getListAdapter();
		assertTrue(found.getCount() > 0);
		for (int i = 0; i < found.getCount(); i++)
			assertTrue(found.getItem(i).toString().contains("EUR"));
		host.back();

		// Index 4 is the News tab, in the order checked above.
		main.getTabWidget().getChildTabViewAt(4).performClick();
		main.findViewById(ViewIds.refresh_button).performClick();
		assertTrue(search(host, "news") instanceof NewsActivity);
	}

	@Test
	public void droppedConnectionReconnectsThroughConnectScreen() throws Exception {
		Host host = new Host(System.out);
		TabActivity main = host.login("1002", "secret42");
		main.getTabWidget().getChildTabViewAt(2).performClick();
		// The line goes silent; the connection then reports the drop as its reader does after 45 s of silence.
		TradeConnection connection = (TradeConnection) field(TradeClient.getInstance(), "serverConnection");
		// Waiting until the connection is idle and then running the host lets pending traffic
		// finish before the drop is set off.
		connection.waitUntilIdle();
		host.run(100);
		// dispatchClosed is private and is called directly, so the test does not wait out the
		// silence.
		Method closed = TradeConnection.class.getDeclaredMethod("dispatchClosed");
		closed.setAccessible(true);
		closed.invoke(connection);
		assertTrue(host.until(() -> host.top() instanceof ConnectActivity, 5));
		// During the reconnect the tab host is back on the rates tab, although the trades tab was
		// shown before the drop.
		assertEquals("rates", main.getTabHost().getCurrentTabTag());
		assertTrue(host.until(() -> host.top() == main, 20));
		assertEquals(2, TradeClient.getInstance().getState());
		// After the reconnect TradeClient holds a different connection object from the one that
		// was dropped.
		assertTrue(connection != field(TradeClient.getInstance(), "serverConnection"));
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the owner's exact class, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
