/*
 * Drives the main tabbed screen through Host under Robolectric. Each test logs in, waits for the
 * rate list to fill, then acts on rows through their quick popups and checks the resulting screen,
 * list order or dialog. The static helpers are layered: items reads the adapter, row scrolls a
 * symbol on screen and returns its view, tap clicks that row, and choose picks a popup entry by
 * label. The instance helpers choose, opens and assertChart combine these, so every tap needs the
 * symbol already listed. Native graphics mode lets the drawn pixels be compared.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dorvovik.host.Host;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.lists.GroupHeaderView;
import com.dorvovik.ui.lists.RatesRowView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The rates and favourites tabs as MainActivity joins them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatesTabsTest {
	/**
	 * A Host per test instance, printing to standard output; logins, back presses and waits all go
	 * through it.
	 */
	private final Host host = new Host(System.out);

	/**
	 * Reads the items by position in order, so header entries sit among the symbol strings;
	 * indexOf then finds a symbol by equals on its string item.
	 */
	private static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			items.add(list.getItemAtPosition(i));
		return items;
	}

	/**
	 * Scrolls to the symbol and idles the main looper 100 ms so layout runs. getChildAt counts
	 * only on-screen children, hence the subtraction: position 9 with first visible 6 gives child
	 * 3.
	 */
	private static View row(ListView list, String symbol) {
		int p = items(list).indexOf(symbol);
		assertTrue(symbol + " listed", p >= 0);
		list.setSelection(p);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	/** Taps the symbol's row: its quick popup opens. */
	static void tap(ListView list, String symbol) {
		// The position is looked up again because row returns only the view; the item id passed is
		// the position itself.
		int p = items(list).indexOf(symbol);
		list.performItemClick(row(list, symbol), p, p);
	}

	/** Taps the item with this label in the quick popup that is showing. */
	static void choose(String label) {
		// This is the most recent popup, which could be one left from an earlier tap if this tap
		// opened none, so isShowing is checked first.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup entries = (ViewGroup) popup.getContentView().findViewById(ViewIds.tooltip_items);
		// Starts at child 1, skipping the container's first child; the 1 + 4 count in the popup
		// test follows the same layout.
		for (int i = 1; i < entries.getChildCount(); i++) {
			View entry = entries.getChildAt(i);
			if (label.equals(((TextView) entry.findViewById(ViewIds.tooltip_item_text)).getText().toString())) {
				entry.performClick();
				// Choosing an entry must also close the popup.
				assertFalse(popup.isShowing());
				return;
			}
		}
		fail("no popup item " + label);
	}

	private void choose(ListView list, String symbol, String label) {
		tap(list, symbol);
		choose(label);
		// Gives the chosen action 200 ms to take effect before callers read lists or the top
		// screen.
		host.run(200);
	}

	/** Opens the popup item's screen, checks it is for the symbol, and goes back. */
	private void opens(ListView list, String symbol, String label, Class<? extends Activity> screen) {
		// The tabs screen is kept so the back press can be shown to return to it.
		Activity tabs = host.top();
		choose(list, symbol, label);
		assertEquals(screen, host.top().getClass());
		assertEquals(symbol, host.top().getIntent().getStringExtra("symbol"));
		host.back();
		assertEquals(tabs, host.top());
	}

	/** Chart: the chart screen is started for the symbol (its own tests open it; it needs the native library). */
	private static void assertChart(ListView list, String symbol) {
		tap(list, symbol);
		choose("Chart");
		// Only the started intent is checked; the chart activity itself is not created here.
		Intent chart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals(symbol, chart.getStringExtra("symbol"));
	}

	private static Bitmap picture(View view) {
		// Uses the view's laid-out size, so the view must already have been measured and laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The symbol's row is drawn anew when a new quote for it arrives. */
	private void assertLive(ListView list, String symbol) {
		// Keeps the cached quote time and a picture of the row; the test passes only once both the
		// time and the drawn pixels have changed.
		TradeClient session = TradeClient.getInstance();
		java.util.Date shown = session.getCache().getEntry(symbol).time;
		Bitmap before = picture(row(list, symbol));
		// row is fetched again on each check, since the list may hand out a different child view
		// after scrolling.
		assertTrue(host.until(() -> !session.getCache().getEntry(symbol).time.equals(shown)
				&& !picture(row(list, symbol)).sameAs(before), 10));
	}

	private ListView favourites(TabActivity main) {
		// Tab 1 holds favourites; tab 0 is rates, which is why tests cast the current activity to
		// AllRatesActivity right after login.
		main.getTabHost().setCurrentTab(1);
		host.run(200);
		return ((FavRatesActivity) main.getCurrentActivity()).getListView();
	}

	@Test
	public void ratesTabShowsGroupsAndLivePrices() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		ListView list = ((AllRatesActivity) main.getCurrentActivity()).getListView();
		assertTrue(host.until(() -> list.getCount() > 0, 10));
		host.picture("rates");
		// Each group's header, then a rate row per symbol of the group.
		List<String> shown = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for each position, so the
			// view type tells headers from rate rows whatever is on screen; a header's label is
			// its first child's text.
			View row = rows.getView(i, null, list);
			shown.add(row instanceof GroupHeaderView ? "header " + ((TextView) ((ViewGroup) row).getChildAt(0)).getText()
					: row instanceof RatesRowView ? (String) rows.getItem(i) : "?");
		}
		assertEquals(Arrays.asList("header Forex", "EURUSD", "GBPUSD", "AUDUSD", "NZDUSD", "header Metals", "XAUUSD",
				"XAGUSD", "header Indices", "US30", "DE40"), shown);
		assertLive(list, "EURUSD");
	}

	@Test
	public void ratesPopupOpensScreensAndAddsFavourites() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		ListView list = ((AllRatesActivity) main.getCurrentActivity()).getListView();
		assertTrue(host.until(() -> list.getCount() > 0, 10));
		// A group's header opens no popup.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		opens(list, "GBPUSD", "Instant order", InstantOrderActivity.class);
		// Market execution symbols get the other trade item.
		opens(list, "US30", "Market order", InstantOrderActivity.class);
		opens(list, "XAUUSD", "Pending order", PendingOrderActivity.class);
		assertChart(list, "DE40");
		// Afterwards the favourites list holds only AUDUSD, so favourites start empty at this
		// login.
		choose(list, "AUDUSD", "Add to favourites");
		assertEquals(Arrays.asList("AUDUSD"), items(favourites(main)));
	}

	/** The quick popup of a low row stands on the row's top, items included; shown again, it lists each item once. */
	@Test
	public void ratesPopupSitsOnItsRowAndShowsItsItemsOnce() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		AllRatesActivity rates = (AllRatesActivity) main.getCurrentActivity();
		ListView list = rates.getListView();
		assertTrue(host.until(() -> list.getCount() > 0, 10));
		// at[1] is the row's top on screen. The popup window's y must equal that top minus the
		// content's measured height, so its bottom meets the row: a row at 900 with 300-high
		// content gives y 600.
		int[] at = new int[2];
		row(list, "DE40").getLocationOnScreen(at);
		tap(list, "DE40");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		content.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		assertEquals(at[1] - content.getMeasuredHeight(), ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).y);
		popup.dismiss();
		// Showing again reuses the same content view; 1 + 4 children means four entries after the
		// leading child, with none added twice.
		rates.ratePopup.showTooltip();
		assertEquals(1 + 4, ((ViewGroup) content.findViewById(ViewIds.tooltip_items)).getChildCount());
	}

	@Test
	public void favouritesPopupActsAndKeepsTheListForTheNextLogin() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		ListView rates = ((AllRatesActivity) main.getCurrentActivity()).getListView();
		assertTrue(host.until(() -> rates.getCount() > 0, 10));
		// Added in this order, the favourites list keeps that insertion order.
		for (String symbol : new String[] { "EURUSD", "XAUUSD", "US30", "GBPUSD" })
			choose(rates, symbol, "Add to favourites");
		ListView list = favourites(main);
		host.picture("favourites");
		assertEquals(Arrays.asList("EURUSD", "XAUUSD", "US30", "GBPUSD"), items(list));
		assertLive(list, "US30");
		// Move up swaps US30 with the row above it, turning EURUSD XAUUSD US30 GBPUSD into EURUSD
		// US30 XAUUSD GBPUSD.
		choose(list, "US30", "Move up");
		assertEquals(Arrays.asList("EURUSD", "US30", "XAUUSD", "GBPUSD"), items(list));
		choose(list, "EURUSD", "Move down");
		assertEquals(Arrays.asList("US30", "EURUSD", "XAUUSD", "GBPUSD"), items(list));
		choose(list, "XAUUSD", "Remove from favourites");
		assertEquals(Arrays.asList("US30", "EURUSD", "GBPUSD"), items(list));
		// Back asks whether to exit; firstButton confirms, leaving no top screen, so the next
		// login shows whether the edited order was kept.
		host.back();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.firstButton).performClick();
		host.run(200);
		assertEquals(null, host.top());

		main = host.login("1001", "demo123");
		ListView again = favourites(main);
		// The saved three may arrive after login, hence the wait before comparing the order.
		assertTrue(host.until(() -> again.getCount() == 3, 10));
		assertEquals(Arrays.asList("US30", "EURUSD", "GBPUSD"), items(again));
		opens(again, "EURUSD", "Instant order", InstantOrderActivity.class);
		opens(again, "GBPUSD", "Pending order", PendingOrderActivity.class);
		assertChart(again, "US30");
	}

	@Test
	public void searchListsMatchingSymbolsOnEitherTab() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		ListView rates = ((AllRatesActivity) main.getCurrentActivity()).getListView();
		assertTrue(host.until(() -> rates.getCount() > 0, 10));
		choose(rates, "US30", "Add to favourites");
		choose(rates, "EURUSD", "Add to favourites");
		// Each pair is a query and the expected symbols joined by spaces. "Us" matches every
		// symbol containing US in any case, except DE40, and "xyz" yields an empty list; headers
		// are absent from results.
		String[][] searches = { { "Us", "EURUSD GBPUSD AUDUSD NZDUSD XAUUSD XAGUSD US30" }, { "xyz", "" } };
		for (String[] search : searches) {
			// The refresh button is pressed before each search intent is sent.
			main.findViewById(ViewIds.refresh_button).performClick();
			// The system's search box then sends the query to the tab's screen.
			main.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(main, main.getCurrentActivity().getClass())
					.putExtra(SearchManager.QUERY, search[0]));
			host.run(200);
			// From the rates tab a search opens a new AllRatesActivity on top, which back then
			// closes.
			assertTrue(host.top() instanceof AllRatesActivity);
			assertEquals(search[1], String.join(" ", (List) items(((AllRatesActivity) host.top()).getListView())));
			host.back();
		}
		// Favourites hold US30 and EURUSD, so "eur" leaves only EURUSD, showing the search on this
		// tab covers favourites alone.
		favourites(main);
		main.findViewById(ViewIds.refresh_button).performClick();
		main.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(main, main.getCurrentActivity().getClass())
				.putExtra(SearchManager.QUERY, "eur"));
		host.run(200);
		assertTrue(host.top() instanceof FavRatesActivity);
		host.picture("search");
		assertEquals(Arrays.asList("EURUSD"), items(((FavRatesActivity) host.top()).getListView()));
		host.back();
		assertEquals(main, host.top());
	}

	@Test
	public void backOnATabAsksWhetherToExit() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		host.back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		host.picture("exit");
		// secondButton declines: the dialog closes and the tabs stay. On the favourites tab back
		// asks again, and firstButton exits.
		dialog.findViewById(ViewIds.secondButton).performClick();
		host.run(200);
		assertFalse(dialog.isShowing());
		assertEquals(main, host.top());
		favourites(main);
		host.back();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(ViewIds.firstButton).performClick();
		host.run(200);
		assertEquals(null, host.top());
	}
}
