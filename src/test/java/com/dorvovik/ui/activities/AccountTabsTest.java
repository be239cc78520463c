/*
 * Logs into accounts on the server Host works with and drives MainActivity's tabs under
 * Robolectric with native graphics. Real orders are placed through the session's TradeController,
 * and the tests wait with host.until for the server to act. Every ticket a test opens is recorded,
 * then closed or deleted in the After step before disconnecting. Aggregated and points mode are
 * reset there too, because TradeClient is one shared instance. Besides checking lists, dialogs and
 * intents, the tests save screenshots through host.picture. The mail test registers a new demo
 * account through the login screen.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.dorvovik.host.Host;
import com.dorvovik.host.StandIn;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Alert;
import com.dorvovik.model.data.MailMessage;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.MessageDialog;
import com.dorvovik.ui.lists.DetailRowView;
import com.dorvovik.ui.lists.TotalsView;
import com.dorvovik.ui.lists.TradesAdapter;
import com.dorvovik.ui.lists.TradesRowBalance;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kankan.wheel.widget.WheelView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The trades, history, news and mail tabs as MainActivity joins them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTabsTest {
	private final Host host = new Host(System.out);

	/** Tickets the test opened, closed or deleted again afterwards so the shared account stays as it was. */
	private final List<Integer> opened = new ArrayList<>();

	/**
	 * For each recorded ticket still present, waits until it is pending or has a price, since a
	 * close is sent at currentPrice. It then sends mode 3 (delete) for an order or mode 2 (close)
	 * for a trade, and waits for the ticket to disappear.
	 */
	@After
	public void disconnect() {
		for (int ticket : opened) {
			Statement left = session().getTrades().findPosition(ticket);
			if (left != null && host.until(() -> left.orderType > 1 || left.currentPrice != 0, 10)) {
				session().getTrades().getTradeController().refresh(left, session().getCache().getItem(left.symbol),
						left.orderType > 1 ? 3 : 2);
				host.until(() -> session().getTrades().findPosition(ticket) == null, 10);
			}
		}
		session().disconnect();
		session().setAggregated(false);
		session().setPointsMode(false);
	}

	private static TradeClient session() {
		return TradeClient.getInstance();
	}

	/**
	 * Collects open and pending tickets; comparing the sets before and after a send reveals the
	 * ticket the server gave.
	 */
	private static Set<Integer> tickets() {
		Set<Integer> all = new HashSet<>();
		for (int i = 0; i < session().getTrades().getOpenCount(); i++)
			all.add(session().getTrades().getOpenPosition(i).ticket);
		for (int i = 0; i < session().getTrades().getPendingCount(); i++)
			all.add(session().getTrades().getPendingPosition(i).ticket);
		return all;
	}

	/** Sends a trade command through the session's TradeController; once the server has done it the app shows the trades tab. */
	private void send(Statement order, int mode) {
		// Switching to tab 0 first means that reaching tab 2 shows the app reacted to this request
		// rather than already being there.
		TabActivity main = (TabActivity) host.top();
		main.getTabHost().setCurrentTab(0);
		session().getTrades().getTradeController().refresh(order, session().getCache().getItem(order.symbol), mode);
		assertTrue(host.until(() -> main.getTabHost().getCurrentTab() == 2, 15));
	}

	/** Sends an order through the session's own TradeController and returns the ticket the server gave it. */
	private int trade(String symbol, int cmd, int lots100, double price) {
		Set<Integer> before = tickets();
		Quote quote = session().getCache().getEntry(symbol);
		Statement order = new Statement();
		order.orderType = cmd;
		order.symbol = symbol;
		order.volume = lots100;
		// With price 0, a buy takes the quote's ask and a sell its bid; volume is in hundredths of
		// a lot.
		order.openPrice = price != 0 ? price : Double.parseDouble(cmd == 0 ? quote.ask : quote.bid);
		send(order, 1);
		// Waits until some ticket not seen before appears; the first new one is recorded for
		// cleanup and returned.
		assertTrue(host.until(() -> !before.containsAll(tickets()), 15));
		Set<Integer> now = tickets();
		now.removeAll(before);
		opened.add(now.iterator().next());
		return now.iterator().next();
	}

	private Activity tab(TabActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		host.run(300);
		return main.getCurrentActivity();
	}

	/** Delivers a search to a tab screen as the system does after the search bar. */
	private Activity search(Activity tab, String query) {
		// An ACTION_SEARCH intent aimed at the tab's own class carries the query. host.run returns
		// whatever activity is then on top.
		tab.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(tab, tab.getClass())
				.putExtra(SearchManager.QUERY, query));
		return host.run(300);
	}

	/**
	 * List items are tickets as strings, so the ticket is compared by its text; returns -1 if
	 * absent.
	 */
	private static int rowOf(ListView list, Object item) {
		for (int i = 0; i < list.getCount(); i++)
			if (String.valueOf(item).equals(list.getItemAtPosition(i)))
				return i;
		return -1;
	}

	/** Back on a tab (the device hands the key to the tab's screen) asks whether to exit; the second button stays. */
	private void backAsks(Activity tab) {
		tab.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChoiceDialog && dialog.isShowing());
		assertEquals("Exit", ((TextView) dialog.findViewById(ViewIds.title)).getText().toString());
		dialog.findViewById(ViewIds.secondButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(tab.isFinishing());
	}

	/** Where the panel's current slide leaves it (its downward offset in pixels). */
	private static float slidAtEnd(View panel) {
		Animation slide = panel.getAnimation();
		assertTrue(slide.getFillAfter());
		// Initializes with the panel's size, starts at time 0 and samples just past the duration,
		// so the fill-after end state is what is read.
		slide.initialize(panel.getWidth(), panel.getHeight(), panel.getWidth(), panel.getHeight());
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(slide.getDuration() + 1, end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	@Test
	public void tradesTab() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		// EURUSD buy of 0.10 lots at market, then a GBPUSD buy limit of 0.20 lots at 1.1.
		int position = trade("EURUSD", 0, 10, 0);
		int pending = trade("GBPUSD", 2, 20, 1.1);
		TradesActivity trades = (TradesActivity) tab(main, 2);
		ListView list = trades.getListView();
		int row = rowOf(list, position);
		// Row 0 is an empty header, and the open trade sits above the pending order.
		assertTrue(row > 0 && row < rowOf(list, pending));
		assertEquals("", list.getItemAtPosition(0));

		// The profit follows the quotes: (bid - open price) x tick value x lots.
		Statement open = session().getTrades().findPosition(position);
		double first = open.currentPrice;
		// Waits for a new quote so the check below runs on a refreshed profit.
		assertTrue(host.until(() -> open.currentPrice != first, 20));
		// Tick value 100000 x 0.1 lots (volume 10 hundredths).
		assertEquals((open.currentPrice - open.openPrice) * 100000 * 0.1, open.profit, 1e-6);
		host.picture("trades");

		// The account panel: balance, floating profit, credit and the margin in use (the server's margin line).
		TradesRowBalance panelRow = (TradesRowBalance) ((ViewGroup) trades.findViewById(ViewIds.balance_panel)).getChildAt(0);
		trades.updateList();
		// Reads private fields of the row by name, so renaming them in TradesRowBalance breaks
		// these checks.
		assertEquals(session().getTrades().getBalance(), (double) ReflectionHelpers.getField(panelRow, "opening"), 0);
		assertEquals(session().getTrades().getTotalProfit(), (double) ReflectionHelpers.getField(panelRow, "change"), 0);
		// Credit is 0 on this account.
		assertEquals(0.0, (double) ReflectionHelpers.getField(panelRow, "adjustment"), 0);
		double margin = ReflectionHelpers.getField(panelRow, "total");
		assertTrue(margin > 0 && margin < session().getTrades().getBalance());

		// The account panel starts hidden and slides in and out when tapped.
		assertTrue(trades.balanceHidden);
		trades.findViewById(ViewIds.balance_panel).performClick();
		host.run(500);
		assertFalse(trades.balanceHidden);
		assertEquals(0, slidAtEnd(trades.findViewById(ViewIds.balance_panel)), 0);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) list.getLayoutParams()).bottomMargin);
		host.picture("trades-panel");
		trades.findViewById(ViewIds.balance_panel).performClick();
		assertTrue(trades.balanceHidden);
		// Hidden, the panel ends slid down but for its 47dp handle, which stays tappable.
		View panel = trades.findViewById(ViewIds.balance_panel);
		assertTrue(panel.getHeight() > 100);
		// 47dp is converted by the display density, and the 0.5 px tolerance covers rounding.
		assertEquals(panel.getHeight() - 47 * trades.getResources().getDisplayMetrics().density, slidAtEnd(panel), 0.5);

		// Menu: points, then money again, then the per-symbol view.
		Menu menu = new RoboMenu(trades);
		trades.onPrepareOptionsMenu(menu);
		assertEquals("Aggregated view", menu.getItem(0).getTitle().toString());
		assertEquals("Show points", menu.getItem(1).getTitle().toString());
		trades.onOptionsItemSelected(menu.getItem(1));
		assertTrue(session().isPointsMode());
		// Points mode: the EURUSD price difference x 10^4, with no lots factor.
		assertEquals((open.currentPrice - open.openPrice) * 10000, open.profit, 1e-6);
		trades.onPrepareOptionsMenu(menu);
		assertEquals("Show profit", menu.getItem(1).getTitle().toString());
		trades.onOptionsItemSelected(menu.getItem(1));
		assertFalse(session().isPointsMode());
		trades.onPrepareOptionsMenu(menu);
		trades.onOptionsItemSelected(menu.getItem(0));
		assertTrue(list.getAdapter() instanceof TradesAdapter);
		host.run(300);
		host.picture("trades-per-symbol");
		// In the per-symbol view a tap on row 1 opens an info dialog instead of an order screen,
		// and the tab host stays on top after OK.
		list.performItemClick(null, 1, 1);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof MessageDialog && info.isShowing());
		info.findViewById(ViewIds.okButton).performClick();
		assertSame(main, host.top());

		trades.onPrepareOptionsMenu(menu);
		// With the per-symbol view on, the menu holds only the item that leaves it, so points
		// cannot be toggled there.
		assertEquals(1, menu.size());
		trades.onOptionsItemSelected(menu.getItem(0));
		assertFalse(session().isAggregated());
		list.performItemClick(null, rowOf(list, position), 1);
		Activity edit = host.run(300);
		assertTrue(edit instanceof EditOrderActivity);
		// The order screen receives the ticket under the extra "order".
		assertEquals(position, edit.getIntent().getIntExtra("order", 0));
	}

	/** Draws the view 480 wide. */
	private static Bitmap picture(View view) {
		// Height is left unspecified so the view picks its own; the bitmap is 200 high, so
		// anything below that is cut off.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void tradesRowsDrawWithoutALoginOrFromALayout() {
		// A pending order's row drawn before any session exists.
		DetailRowView row = new DetailRowView(RuntimeEnvironment.getApplication());
		Statement order = new Statement();
		order.symbol = "EURUSD";
		order.orderType = 2;
		row.bind(order, 5);
		TradeClient session = session();
		// Clearing the instance shows the row draws with no TradeClient. The finally restores it
		// so the After step still finds a session.
		ReflectionHelpers.setStaticField(TradeClient.class, "instance", null);
		try {
			picture(row);
		} finally {
			ReflectionHelpers.setStaticField(TradeClient.class, "instance", session);
		}
		// The account panel inflated from a layout, with or without a style, looks as the one the tab builds.
		Bitmap built = picture(new TradesRowBalance(RuntimeEnvironment.getApplication()));
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		// sameAs compares pixels, so all three constructors must draw the same panel.
		assertTrue(built.sameAs(picture(new TradesRowBalance(RuntimeEnvironment.getApplication(), attrs))));
		assertTrue(built.sameAs(picture(new TradesRowBalance(RuntimeEnvironment.getApplication(), attrs, 0))));
	}

	@Test
	public void historyTab() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		// XAUUSD sell of 0.01 lots, closed with mode 2 once it has a price so that it reaches
		// history.
		int ticket = trade("XAUUSD", 1, 1, 0);
		Statement position = session().getTrades().findPosition(ticket);
		assertTrue(host.until(() -> position.currentPrice != 0, 15));
		send(position, 2);
		assertTrue(host.until(() -> !tickets().contains(ticket), 15));

		HistoryActivity history = (HistoryActivity) tab(main, 3);
		// Creating the options menu opens the period picker.
		history.onCreateOptionsMenu(new RoboMenu(history));
		Activity picker = host.run(300);
		assertTrue(picker instanceof HistorySelectPeriodActivity);
		host.picture("history-period");
		// A start after the end is refused with its message.
		WheelView yearTo = picker.findViewById(ViewIds.year_to);
		yearTo.setCurrentItem(yearTo.getCurrentItem() - 1);
		picker.findViewById(ViewIds.ok_button).performClick();
		assertEquals("The start date is after the end date", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(ViewIds.toast_text)).getText().toString());
		assertSame(picker, host.top());
		// Restoring the year makes the range valid, and OK returns to the tab host.
		yearTo.setCurrentItem(yearTo.getCurrentItem() + 1);
		picker.findViewById(ViewIds.ok_button).performClick();
		assertSame(main, host.run(300));

		ListView list = history.getListView();
		assertTrue(host.until(() -> list.getCount() > 0, 15));
		boolean found = false;
		for (Object item : history.historyQuery.getItems())
			found |= ((Statement) item).ticket == ticket && ((Statement) item).orderType == 1;
		assertTrue(found);
		// One extra row, the totals footer, sits at the end.
		assertEquals(history.historyQuery.getItems().size() + 1, list.getCount());
		assertTrue(list.getAdapter().getView(list.getCount() - 1, null, list) instanceof TotalsView);
		host.picture("history");

		HistoryActivity results = (HistoryActivity) search(history, "xau");
		ListView matches = results.getListView();
		// Search results hold fewer items than the full history and have no totals row.
		assertTrue(matches.getCount() > 0 && matches.getCount() < list.getCount() - 1);
		for (int i = 0; i < matches.getCount(); i++)
			assertFalse(matches.getAdapter().getView(i, null, matches) instanceof TotalsView);
	}

	@Test
	public void newsTab() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		NewsActivity news = (NewsActivity) tab(main, 4);
		ListView list = news.getListView();
		assertTrue(host.until(() -> list.getCount() >= 3, 10));
		for (int i = 1; i < list.getCount(); i++)
			assertFalse(news.newsAdapter.itemAt(i).createdAt.after(news.newsAdapter.itemAt(i - 1).createdAt));
		Alert first = news.newsAdapter.itemAt(0);
		assertEquals("US indices open higher", first.title);
		host.picture("news");

		list.performItemClick(null, 0, 0);
		assertTrue(host.until(() -> host.top() instanceof HtmlActivity, 10));
		assertEquals(first.title, host.top().getIntent().getStringExtra("title"));
		// Opening an item marks it read.
		assertTrue(first.read);
		WebView page = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
		// The body is handed to the WebView as data with a base URL.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The main US indices opened higher"));
		host.picture("news-body");
	}

	@Test
	public void searchFiltersEachTab() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		int euro = trade("EURUSD", 0, 10, 0);
		trade("AUDUSD", 0, 10, 0);
		Activity trades = search(tab(main, 2), "eur");
		ListView list = ((TradesActivity) trades).getListView();
		// Search results keep the empty header row at position 0.
		assertEquals("", list.getItemAtPosition(0));
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(session().getTrades().findPosition(Integer.parseInt((String) list.getItemAtPosition(i)))
					.symbol.contains("EUR"));
		// A tap in the results opens that row's order.
		list.performItemClick(null, rowOf(list, euro), 1);
		assertEquals(euro, host.run(300).getIntent().getIntExtra("order", 0));
		// Two backs: out of the order screen, then out of the search results.
		host.back();
		host.back();
		assertSame(main, host.top());

		NewsActivity news = (NewsActivity) search(tab(main, 4), "gold");
		assertEquals(1, news.getListView().getCount());
		assertEquals("Gold steadies after two-day slide", news.newsAdapter.itemAt(0).title);
		host.back();
		assertSame(main, host.top());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		TabActivity main = host.login("1001", "demo123");
		// Tabs 2 to 5 are trades, history, news and mail; back on each asks first.
		for (int t = 2; t < 6; t++)
			backAsks(tab(main, t));
		main.getCurrentActivity().onBackPressed();
		// The first button confirms the exit.
		ShadowDialog.getLatestDialog().findViewById(ViewIds.firstButton).performClick();
		host.run(300);
		assertTrue(main.isFinishing());
	}

	/**
	 * Set by registerAndLogIn from the confirmation dialog, and used by mailTab to log in again.
	 */
	private String login;

	/** Opens a demo account through the login screen's registration form and logs in with it. */
	private TabActivity registerAndLogIn() throws Exception {
		StandIn.ensure();
		host.launch();
		host.run(2100).findViewById(ViewIds.demo_button).performClick();
		Activity form = host.run(100);
		ViewGroup fields = form.findViewById(ViewIds.formLayout);
		String[] values = { "Name*", "Mail Reader", "Country*", "Testland", "City*", "Testville", "Phone*", "12345",
				"E-mail*", "reader@example.com", "Deposit*", "5000" };
		// Fills each EditText whose hint matches a label; values holds label and text in pairs.
		for (int i = 0; i < fields.getChildCount(); i++)
			for (int v = 0; v < values.length; v += 2)
				if (fields.getChildAt(i) instanceof EditText
						&& values[v].equals(String.valueOf(((EditText) fields.getChildAt(i)).getHint())))
					((EditText) fields.getChildAt(i)).setText(values[v + 1]);
		((Spinner) form.findViewById(ViewIds.countrySpinner)).setSelection(1);
		host.run(100);
		// Selects item 1, 2 and so on in the form's spinners in order, so each gets a choice past
		// its first entry.
		for (int i = 0, seen = 0; i < fields.getChildCount(); i++)
			if (fields.getChildAt(i) instanceof Spinner)
				((Spinner) fields.getChildAt(i)).setSelection(++seen);
		host.run(100);
		form.findViewById(ViewIds.submitButton).performClick();
		assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton) != null
				&& String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.message)).getText())
						.contains("Login: "), 20));
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.message)).getText().toString();
		// Keeps the non-space text after "Login: " up to the line break; (?s) lets .* cross lines.
		login = message.replaceAll("(?s).*Login: (\\S+)\n.*", "$1");
		ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
		host.run(100).findViewById(ViewIds.login_button).performClick();
		assertTrue(host.until(() -> host.top() instanceof TabActivity
				&& ((TabActivity) host.top()).getCurrentActivity() != null, 20));
		return (TabActivity) host.top();
	}

	@Test
	public void mailTab() throws Exception {
		TabActivity main = registerAndLogIn();
		MailActivity mail = (MailActivity) tab(main, 5);
		ListView list = mail.getListView();
		assertTrue(host.until(() -> list.getCount() > 0, 15));
		MailMessage welcome = mail.mailAdapter.getEntry(0);
		assertEquals("Welcome to your demo account", welcome.type);
		assertFalse(welcome.read);
		host.picture("mail");

		assertEquals(1, ((MailActivity) search(mail, "happy trading")).getListView().getCount());
		host.back();
		assertEquals(0, ((MailActivity) search(mail, "no such words")).getListView().getCount());
		host.back();

		list.performItemClick(null, 0, 0);
		Activity viewer = host.run(300);
		assertTrue(viewer instanceof HtmlMailActivity);
		// Taken as it is, not as a URL: the header's "?" and any "#" or "%" stay in the page.
		assertTrue(shadowOf((WebView) viewer.findViewById(1)).getLastLoadDataWithBaseURL().data
				.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\" ?><p>Welcome! This demo account trades on simulated prices."));
		host.picture("mail-viewer");
		// View id 2 is the viewer's control that returns to the tab host.
		viewer.findViewById(2).performClick();
		assertSame(main, host.run(300));
		assertTrue(mail.mailAdapter.getEntry(0).read);

		// Kept across restarts: the server sends each mail once, the app keeps it read.
		mail.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.firstButton).performClick();
		host.run(300);
		// Confirming exit destroys the tab host before the second login.
		assertTrue(main.isDestroyed());
		TabActivity again = host.login(login, "Mail Reader");
		MailActivity kept = (MailActivity) tab(again, 5);
		// Still one mail: it was not delivered twice, and it keeps its read flag from the first
		// session.
		assertEquals(1, kept.getListView().getCount());
		assertEquals("Welcome to your demo account", kept.mailAdapter.getEntry(0).type);
		assertTrue(kept.mailAdapter.getEntry(0).read);
	}
}
