/*
 * Drives the chart screen through Robolectric the way a user would. A test logs in once, opens a
 * symbol's chart by tapping its row in the rates list and choosing Chart from the popup, then
 * waits until the chart view turns visible before acting on it. Helpers find the clickable views
 * inside the latest popup, tap toolbar menus by position, render the chart into a bitmap and feed
 * it synthetic touches, and every step advances the host by some runs so replies and UI work can
 * land. The fields main, screen and chart carry state between helpers, so open must run before any
 * helper that reads chart or screen. TradeClient.getInstance() is shared, so the tests read and
 * change one session.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dorvovik.host.Host;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.ViewIds;
import com.dorvovik.xap.common.ResourceId;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.preferences.ThemePreferences;
import com.dorvovik.xap.studies.TickSeries;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The chart screen opened from a rates row as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {
	private final Host host = new Host(System.out);
	/**
	 * The tab screen returned by login; while it is null, open logs in, and later opens in the
	 * same test reuse it.
	 */
	private TabActivity main;
	/**
	 * screen and chart are set only when open finds a ChartActivity on top, otherwise they keep
	 * what an earlier open set.
	 */
	private ChartActivity screen;
	private FinanceChart chart;

	/** Opens the symbol's chart through the rates row's quick popup (logging in first). */
	private ChartActivity open(String symbol) throws Exception {
		if (main == null)
			main = host.login("1001", "demo123");
		ListView list = ((AllRatesActivity) main.getCurrentActivity()).getListView();
		// Fails the test if the rates list is still empty when host.until gives up.
		assertTrue(host.until(() -> list.getCount() > 0, 10));
		int p = 0;
		// Assumes the symbol is in the list: the scan has no bound.
		while (!symbol.equals(list.getItemAtPosition(p)))
			p++;
		list.setSelection(p);
		host.run(100);
		// After setSelection scrolls the row into view, the list position maps to a child index by
		// subtracting the first visible position, e.g. row 12 with row 8 first visible is child 4.
		list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
		// null because the row click has already shown the popup.
		pick(null, "Chart"); // the screen opens; the bars come in the next runs
		if (host.top() instanceof ChartActivity) {
			screen = (ChartActivity) host.top();
			chart = (FinanceChart) screen.findViewById(ViewIds.financeChart);
		}
		return screen;
	}

	/** Waits until the bars are drawn. */
	private void loaded() {
		// The chart only turns VISIBLE once bars arrive; right after creation it is GONE.
		assertTrue(host.until(() -> chart.getVisibility() == View.VISIBLE, 20));
		host.run(200);
		draw(); // a frame on screen, as a device draws it
	}

	private static List<View> items() {
		// Asserting isShowing makes a stale, closed popup fail the test instead of being searched.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		List<View> found = new ArrayList<>();
		collect(popup.getContentView(), found);
		return found;
	}

	private static void collect(View view, List<View> found) {
		// Depth-first in tree order, which is the order the position-based pick and
		// items().get(...) rely on.
		if (view.hasOnClickListeners())
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), found);
	}

	/** Taps the popup item with this label; button null: the popup already shows. */
	private void pick(View button, String label) {
		if (button != null)
			button.performClick();
		// One run lets a popup opened by the click appear before it is searched.
		host.run(1);
		for (View item : items()) {
			ArrayList<View> out = new ArrayList<>();
			item.findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
			// FIND_VIEWS_WITH_TEXT matches any text containing the label, ignoring case, so the
			// exact compare keeps "M1" from picking "M15" or "MN1".
			if (!out.isEmpty() && label.contentEquals(((TextView) out.get(0)).getText())) {
				item.performClick();
				host.run(1);
				return;
			}
		}
		throw new AssertionError("no popup item " + label);
	}

	/** Taps the toolbar button and the menu's item at this position (menus of icons). */
	private void pick(int button, int position) {
		screen.findViewById(button).performClick();
		items().get(position).performClick();
		host.run(100);
	}

	private Bitmap draw() {
		// Sized to the chart's current layout; a chart not yet laid out (width or height 0) makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// View.draw paints in scrolled content coordinates, so shifting by -scrollX puts the
		// visible part of a horizontally scrolled chart into the bitmap.
		canvas.translate(-chart.getScrollX(), 0);
		chart.draw(canvas);
		return bitmap;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		chart.dispatchTouchEvent(event);
		// The event goes back to the pool once dispatch returns; the chart must not keep it.
		event.recycle();
		host.run(50);
	}

	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// A drag is down, a move to the midpoint, a move to the end, then up, e.g. (60,60) to
		// (120,120) passes (90,90); equal ends make a tap with zero-length moves.
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Whether the chart shows the order line of this ticket. */
	private boolean line(int ticket) {
		// Expects every drawing in this range to be an OrderLine.
		for (Object drawing : chart.getDrawingsBetween(0, Double.MAX_VALUE))
			if (((com.dorvovik.xap.chart.OrderLine) drawing).getTicket() == ticket)
				return true;
		return false;
	}

	private int drawings(String symbol) {
		// Counts the drawings saved in the chart settings for the symbol, not what is on screen.
		return chart.getSettings().getList("drawings", symbol).size();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A symbol whose M1 bars the session has not loaded yet (the session outlives one test here). */
	private static String uncached(String other) {
		// Returns the first candidate, other than other, with no chart for period 1 yet, so two
		// calls in one test give two different symbols.
		for (String symbol : new String[] { "NZDUSD", "AUDUSD", "XAGUSD", "US30", "DE40", "XAUUSD", "GBPUSD" })
			if (!symbol.equals(other) && TradeClient.getInstance().getQuotes().getEntry(symbol).getChart(1) == null)
				return symbol;
		throw new AssertionError("every chart loaded");
	}

	/** What the chart screen shows right after it is created, before any reply can come. */
	private final List<String> created = new ArrayList<>();

	@Test
	public void loadingDialogThenCandlesWithAxesAndCancelCloses() throws Exception {
		main = host.login("1001", "demo123");
		// An array so the callback can read a flag the test changes after registering it.
		boolean[] cancel = { true };
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPostCreated(Activity activity, android.os.Bundle state) {
				// Taken as the loading dialog: the latest dialog right after the chart screen's
				// creation.
				Dialog dialog = ShadowDialog.getLatestDialog();
				screen = (ChartActivity) activity;
				// Entries read like "true Loading chart data… 8", 8 being View.GONE.
				created.add(dialog.isShowing() + " " + ((TextView) dialog.findViewById(com.dorvovik.R.id.dialog_message)).getText()
						+ " " + activity.findViewById(ViewIds.financeChart).getVisibility());
				if (cancel[0])
					dialog.cancel(); // the user cancels the loading dialog at once
			}
			public void onActivityCreated(Activity a, android.os.Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// An uncached symbol makes the screen really wait for bars, so the dialog is still up when
		// it is cancelled.
		String cancelled = uncached(null);
		open(cancelled);
		host.run(200);
		// Cancelling the loading dialog finishes the chart screen and returns to the tabs.
		assertTrue(screen.isDestroyed());
		assertTrue(host.top() instanceof TabActivity);

		cancel[0] = false;
		String symbol = uncached(cancelled);
		open(symbol);
		// The callbacks stay registered, so both opens were recorded, each with the dialog up and
		// the chart hidden.
		assertEquals(java.util.Arrays.asList("true Loading chart data… " + View.GONE, "true Loading chart data… " + View.GONE), created);
		loaded();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Chart - " + symbol + " - M1", text(ViewIds.subtitleText));
		// Ordinal 0 is candles.
		assertEquals(0, chart.getChartTypeOrdinal());
		TickSeries bars = chart.getData();
		assertTrue(bars.getLastSeriesLength() > 50);
		double close = bars.getPrice();
		// The vertical axis range must enclose the latest price.
		assertTrue(chart.getMainPanel().getVerticalAxis().getMin() < close
				&& close < chart.getMainPanel().getVerticalAxis().getMax());
		host.picture("chart-candles");
	}

	@Test
	public void chartTypesFromTheToolbar() throws Exception {
		open("EURUSD");
		loaded();
		Bitmap before = draw();
		// menu order: candles, bars, area, line; ordinals: candles 0, bars 1, line 2, area 3
		int[] ordinal = { 1, 3, 2, 0 };
		int[] position = { 1, 2, 3, 0 };
		for (int i = 0; i < 4; i++) {
			pick(ResourceId.chartTypeButton, position[i]);
			assertEquals(ordinal[i], chart.getChartTypeOrdinal());
			Bitmap now = draw();
			// Each type must change the pixels drawn by the type before it.
			assertFalse("type " + ordinal[i] + " looks as before", now.sameAs(before));
			before = now;
			if (i == 1)
				host.picture("chart-area");
		}
	}

	@Test
	public void nineTimeframesLoadAndAreRemembered() throws Exception {
		open("EURUSD");
		loaded();
		String[] labels = { "M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1", "MN1" };
		// Starts at index 1, so the loop goes from M5 to MN1.
		for (int i = 1; i < 9; i++) {
			pick(screen.findViewById(ResourceId.timeframeButton), labels[i]);
			loaded();
			assertEquals(labels[i], ((Button) screen.findViewById(ResourceId.timeframeButton)).getText().toString());
			// The subtitle shows "MN" for the monthly timeframe while the button shows "MN1".
			assertEquals("Chart - EURUSD - " + (i == 8 ? "MN" : labels[i]), text(ViewIds.subtitleText));
			assertEquals(labels[i], chart.getData().timeframeLabel());
		}
		// Reopening after Back must come up on the last timeframe chosen, MN1.
		host.back();
		open("EURUSD");
		loaded();
		assertEquals("MN1", ((Button) screen.findViewById(ResourceId.timeframeButton)).getText().toString());
		assertEquals("MN1", chart.getData().timeframeLabel());
	}

	@Test
	public void zoomMenuItemsZoomInAndOut() throws Exception {
		open("EURUSD");
		loaded();
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		int shown = chart.getVisibleCount();
		// The first two items must lower the number of visible bars and the last two raise it,
		// each against the step before.
		for (int id : new int[] { 0, 1, 2, 3 }) { // x1 in, x10 in, x1 out, x10 out
			screen.onOptionsItemSelected(menu.findItem(id));
			host.run(50);
			int now = chart.getVisibleCount();
			assertTrue(id + ": " + shown + " -> " + now, id < 2 ? now < shown : now > shown);
			shown = now;
		}
	}

	@Test
	public void liveTicksMoveTheLastBarAndOrderLinesShow() throws Exception {
		open("EURUSD");
		loaded();
		TickSeries bars = chart.getData();
		int count = bars.getLastSeriesLength();
		double close = bars.getPrice();
		// Waits for a live tick to change the last price or add a bar.
		assertTrue(host.until(() -> bars.getPrice() != close || bars.getLastSeriesLength() > count, 15));
		// the account's open EURUSD positions are drawn as order lines
		TradeClient session = TradeClient.getInstance();
		List<Integer> tickets = new ArrayList<>();
		for (int i = 0; i < session.getTrades().getOpenCount(); i++)
			if ("EURUSD".equals(session.getTrades().getOpenPosition(i).symbol))
				tickets.add(session.getTrades().getOpenPosition(i).ticket);
		int open = tickets.size();
		// At this point only order lines are drawn, one per open EURUSD position.
		assertEquals(open, chart.getDrawingsBetween(0, Double.MAX_VALUE).size());
		// a buy opened meanwhile (sent as the order screen sends it) adds its line
		Statement buy = new Statement();
		buy.symbol = "EURUSD";
		buy.volume = 1;
		buy.openPrice = Double.parseDouble(session.getCache().getEntry("EURUSD").ask);
		session.getTrades().getTradeController().refresh(buy, session.getCache().getItem("EURUSD"), 1);
		assertTrue(host.until(() -> chart.getDrawingsBetween(0, Double.MAX_VALUE).size() == open + 1, 10));
		// closed as the edit screen's Close sends it (again on a requote, as its accept does), the line goes
		Statement added = null;
		for (int i = 0; i < session.getTrades().getOpenCount(); i++)
			if ("EURUSD".equals(session.getTrades().getOpenPosition(i).symbol) && !tickets.contains(session.getTrades().getOpenPosition(i).ticket))
				added = session.getTrades().getOpenPosition(i);
		int ticket = added.ticket;
		assertTrue(line(ticket));
		// Up to three close attempts, each waiting for the line to go, since one close may not
		// take.
		for (int i = 0; i < 3 && line(ticket); i++) {
			session.getTrades().getTradeController().refreshWithPrice(added, session.getCache().getItem("EURUSD"), 2, added.volume);
			host.until(() -> !line(ticket), 5);
		}
		assertFalse(line(ticket));
		assertEquals(null, session.getTrades().findPosition(added.ticket));
	}

	@Test
	public void crosshairDrawingsMoveDeleteAndResizeKeptPerSymbol() throws Exception {
		open("EURUSD");
		loaded();
		// crosshair: the loupe shows over the touched bar
		pick(ResourceId.modeButton, 1);
		touch(MotionEvent.ACTION_DOWN, 150, 100);
		draw();
		PopupWindow loupe = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(loupe.isShowing());
		touch(MotionEvent.ACTION_UP, 150, 100);
		// each of the nine tools draws one drawing
		for (int tool = 0; tool < 9; tool++) {
			// Position 2 opens the tool menu, whose item tool picks one tool.
			pick(ResourceId.modeButton, 2);
			items().get(tool).performClick();
			host.run(100);
			// Each tool draws 10 px further right, so drawings do not share anchors and the count
			// rises by one each time.
			drag(60 + tool * 10, 60, 120 + tool * 10, 120);
			assertEquals(tool + 1, drawings("EURUSD"));
		}
		host.picture("chart-drawings");
		// move: drag the last drawing's end anchor
		String before = chart.getSettings().getList("drawings", "EURUSD").toString();
		pick(ResourceId.modeButton, 3);
		// Starts at (200,120), where the last tool's drag ended: 120 + 8 * 10.
		drag(200, 120, 220, 150);
		assertNotEquals(before, chart.getSettings().getList("drawings", "EURUSD").toString());
		// delete: tap a drawing's anchor
		pick(ResourceId.modeButton, 4);
		// A tap where the move left that anchor, so one of the nine drawings is removed.
		drag(220, 150, 220, 150);
		assertEquals(8, drawings("EURUSD"));
		// resize: drag the indicator panel's top border
		pick(ResourceId.modeButton, 5);
		String heights = chart.getSettings().getList("view", "panel_heights").toString();
		// Drags up from y 244, taken as the indicator panel's top border.
		drag(160, 244, 160, 200);
		assertNotEquals(heights, chart.getSettings().getList("view", "panel_heights").toString());
		// kept per symbol
		host.back();
		open("GBPUSD");
		loaded();
		// Drawings are saved per symbol: GBPUSD has none while EURUSD keeps its 8.
		assertEquals(0, drawings("GBPUSD"));
		host.back();
		open("EURUSD");
		loaded();
		assertEquals(8, drawings("EURUSD"));
	}

	@Test
	public void presetThemesRecolourAndCustomOpensTheThemeScreen() throws Exception {
		open("EURUSD");
		loaded();
		// Pixel (5,5) samples the chart's background colour.
		int before = draw().getPixel(5, 5);
		for (int theme = 0; theme < 5; theme++) {
			pick(ResourceId.themeButton, theme);
			int now = draw().getPixel(5, 5);
			// Theme 0 may match the colours already in use, so only later themes must differ from
			// the one before.
			if (theme > 0)
				assertNotEquals("theme " + theme, before, now);
			before = now;
		}
		screen.findViewById(ResourceId.themeButton).performClick();
		// Item 5, after the five presets, starts the theme screen instead of recolouring.
		items().get(5).performClick();
		android.content.Intent custom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ThemePreferences.class.getName(), custom.getComponent().getClassName());
	}
}
