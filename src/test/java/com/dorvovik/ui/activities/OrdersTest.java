/*
 * Works through order jobs on the signed-in tab screen. fromRates() taps a symbol's rate row and a
 * popup item, and fromTrades() opens a position's edit screen. pick() and adjust() set prices and
 * volume the way a user would, and answer() waits for the server's reply dialog. open() places a
 * position or pending order directly through the trade controller as setup, catching its ticket
 * from a handler message, and drop() closes or deletes whatever a test left so that no late reply
 * reaches the next test. @Before logs in afresh for every test, and session() reads the shared
 * TradeClient instance that holds the trades and the quote cache.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvovik.R;
import com.dorvovik.host.Host;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.Statement;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.ui.stuff.TradeButton;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order jobs as a user does them, from the rates tab's popup and the trades tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private Host host;
	/**
	 * The tab screen returned by the login; every helper switches its tabs to reach the list it
	 * needs.
	 */
	private TabActivity main;

	@Before
	public void logIn() throws Exception {
		host = new Host(System.out);
		main = host.login("1002", "secret42");
	}

	/** Taps the symbol's row in the rates tab and the popup item with this label; returns the screen it opens. */
	private Activity fromRates(String symbol, String label) {
		main.getTabHost().setCurrentTab(0);
		// Running the host lets the rates tab show and its list start filling.
		host.run(100);
		ListView list = ((ListActivity) main.getCurrentActivity()).getListView();
		// The symbol's row can arrive after the tab appears, so it is waited for.
		assertTrue(host.until(() -> row(list, symbol) >= 0, 10));
		int p = row(list, symbol);
		// Selecting the row and laying the list out at 480 by 800 makes the row a real child view.
		// getChildAt counts from the first visible position, hence the subtraction.
		list.setSelection(p);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
		// The row tap opens a popup window. Its items are searched by label from index 1, so child
		// 0 is never clicked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.tooltip_items);
		for (int i = 1; i < items.getChildCount(); i++)
			if (label.equals(((TextView) items.getChildAt(i).findViewById(R.id.tooltip_item_text)).getText().toString()))
				items.getChildAt(i).performClick();
		// The host run gives the screen the popup item started time to come up, and returns it.
		return host.run(100);
	}

	/** Taps the order's row in the trades tab; returns the edit screen. */
	private Activity fromTrades(int ticket) {
		main.getTabHost().setCurrentTab(2);
		host.run(100);
		ListView list = ((ListActivity) main.getCurrentActivity()).getListView();
		assertTrue(host.until(() -> row(list, String.valueOf(ticket)) >= 0, 10));
		// The row position is read once the ticket's row exists.
		int p = row(list, String.valueOf(ticket));
		// As a user sees it: a position's price has come with a quote since it was opened.
		assertTrue(host.until(() -> session().getTrades().findPosition(ticket).orderType > 1
				|| session().getTrades().findPosition(ticket).currentPrice != 0, 5));
		// The row is clicked with a null view; only the position and id are passed on.
		list.performItemClick(null, p, p);
		Activity edit = host.run(100);
		assertTrue(edit instanceof EditOrderActivity);
		return edit;
	}

	private static int row(ListView list, String item) {
		// Items are compared with equals, so rows must hold strings. Gives -1 when no row matches.
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i)))
				return i;
		return -1;
	}

	/** Taps a price field, turns the picker's first decimal wheel by steps and taps OK. */
	private PickerActivity pick(Activity screen, int field, int steps) {
		// Tapping a price field opens the picker. After the wheel turn, OK must return to the same
		// screen, which assertSame checks.
		screen.findViewById(field).performClick();
		PickerActivity picker = (PickerActivity) host.run(100);
		WheelView wheel = picker.findViewById(R.id.wheel_decimals_1);
		wheel.setCurrentItem(wheel.getCurrentItem() + steps);
		picker.findViewById(R.id.picker_ok_button).performClick();
		assertSame(screen, host.run(100));
		return picker;
	}

	/** Taps the volume's quick-adjust icon and the popup's item (1: -10, 2: -1, 3: +1, 4: +10 steps); returns the volume. */
	private static String adjust(Activity screen, int item) {
		// The latest popup window is the one the icon just opened; the item index picks the step
		// shown in the comment above.
		screen.findViewById(R.id.info_icon).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tooltip_items)).getChildAt(item).performClick();
		return text(screen, R.id.volume_edit);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for the dialog after this one (the server's answer) and returns it. */
	private Dialog answer(Dialog progress) {
		// The answer is any showing dialog other than the progress one; the progress dialog itself
		// may keep changing its text.
		assertTrue(host.until(() -> dialog() != progress && dialog().isShowing(), 10));
		return dialog();
	}

	/** The text of the latest message toast. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static TradeClient session() {
		return TradeClient.getInstance();
	}

	private static Set<Integer> tickets() {
		Set<Integer> tickets = new HashSet<>();
		for (int i = 0; i < session().getTrades().getOpenCount(); i++)
			tickets.add(session().getTrades().getOpenPosition(i).ticket);
		for (int i = 0; i < session().getTrades().getPendingCount(); i++)
			tickets.add(session().getTrades().getPendingPosition(i).ticket);
		return tickets;
	}

	/** Opens a position (or places a pending order at price) as setup for the jobs that start from one; returns its ticket. */
	private int open(String symbol, int cmd, int lots100, double price) {
		String[] done = new String[1];
		// The handler runs on the main looper and keeps the trade text of every message whose arg
		// is 27, overwriting the earlier one; other messages are ignored.
		session().addHandler("orders-test", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ChartTradeMessage m = new ChartTradeMessage(msg);
				if (m.getArg() == 27)
					done[0] = m.getTradeMessage();
			}
		});
		Statement s = new Statement();
		s.orderType = cmd;
		s.symbol = symbol;
		// volume takes lots100 unchanged; a value of 1 shows as 0.01 on the edit screen.
		s.volume = lots100;
		// A buy (cmd 0) opens at the ask from the quote cache; any other kind uses the price
		// passed in.
		s.openPrice = cmd == 0 ? Double.parseDouble(session().getCache().getEntry(symbol).ask) : price;
		// The order goes straight to the trade controller with 1 as its last argument, while
		// drop() uses 2 and 3 for closing and deleting.
		session().getTrades().getTradeController().refresh(s, session().getCache().getItem(symbol), 1);
		// Waits until an answer has arrived and the ticket it names is among the trades.
		assertTrue(host.until(() -> done[0] != null && session().getTrades().findPosition(ticketOf(done[0])) != null, 10));
		// Removing the handler stops later messages from reaching done.
		session().removeHandler("orders-test");
		return ticketOf(done[0]);
	}

	/** Closes or deletes what a test left, one after another, so that no answer comes after the test. */
	private void drop(int... tickets) {
		for (int ticket : tickets) {
			Statement s = session().getTrades().findPosition(ticket);
			// A position needs a current price before it can be closed, while a pending order
			// (type above 1) needs none. A ticket that is already gone skips the wait at once.
			host.until(() -> s == null || s.orderType > 1 || s.currentPrice != 0, 5);
			// Open positions (types 0 and 1) are closed with 2, and pending orders deleted with 3,
			// at price -1.
			if (s != null)
				session().getTrades().getTradeController().refreshWithPrice(s, session().getCache().getItem(s.symbol),
						s.orderType < 2 ? 2 : 3, -1);
			host.until(() -> session().getTrades().findPosition(ticket) == null, 5);
		}
		// The final run lets any last answer arrive while this test is still running.
		host.run(500);
	}

	private static int ticketOf(String result) {
		// Worked example: "#123 Buy …" gives 123, the text from index 1 up to the first space.
		return Integer.parseInt(result.substring(1, result.indexOf(' ')));
	}

	@Test
	public void instantOrderOpensPositionShownInTrades() {
		InstantOrderActivity screen = (InstantOrderActivity) fromRates("EURUSD", "Instant order");
		assertEquals("Instant execution", text(screen, R.id.subtitle_text));
		assertEquals("Euro vs US Dollar", text(screen, R.id.symbol_label));
		// Live prices: the Buy button shows the ask of each new quote.
		TradeButton buy = screen.findViewById(R.id.buy_button);
		Quote first = screen.quote;
		// A new Quote object on the screen shows that quotes keep arriving.
		assertTrue(host.until(() -> screen.quote != first, 5));
		// The button's private value field is read by reflection and must equal the new ask.
		assertEquals(Double.parseDouble(screen.quote.ask), (double) ReflectionHelpers.getField(buy, "value"), 1e-9);

		// Zero volume: its message, nothing sent.
		screen.findViewById(R.id.buy_button).performClick();
		// The volume starts at zero, so the first Buy only shows this message and opens no
		// progress dialog.
		assertEquals("Volume adjusted to the allowed step, check and retry", toast());
		assertNull(screen.progressDialog);

		// Volume: typed values snap to the step within min and max; the quick-adjust popup moves it.
		EditText volume = screen.findViewById(R.id.volume_edit);
		// Done on the keyboard applies the check: 500 is capped at 100.00 and 0.001 is raised to
		// 0.01, both shown with two decimals.
		volume.setText("500");
		volume.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("100.00", volume.getText().toString());
		volume.setText("0.001");
		volume.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("0.01", volume.getText().toString());
		// From 0.01, item 4 adds ten steps of 0.01 to reach 0.11 and item 3 adds one to reach
		// 0.12. Item 2 takes one back to 0.11 and item 1 takes ten back to 0.01. A last +1 sets
		// the 0.02 the order is sent with.
		assertEquals("0.11", adjust(screen, 4));
		assertEquals("0.12", adjust(screen, 3));
		assertEquals("0.11", adjust(screen, 2));
		assertEquals("0.01", adjust(screen, 1));
		assertEquals("0.02", adjust(screen, 3));

		// T/P from the picker: seeded with the ask, one hundredth higher.
		PickerActivity picker = pick(screen, R.id.take_profit_edit, 1);
		double tp = Double.parseDouble(text(screen, R.id.take_profit_edit));
		// picker.value still holds the seed after the picker has closed, so the result can be
		// compared with it.
		assertEquals(picker.value + 0.01, tp, 1e-9);

		screen.findViewById(R.id.buy_button).performClick();
		Dialog progress = dialog();
		// The progress dialog opens at once, and its button reads Cancel while the order is
		// handled.
		assertEquals("Sending order…", text(progress, R.id.dialog_message));
		assertEquals("Cancel", text(progress, R.id.ok_button));
		// The progress dialog's text moves through numbered steps while the server handles the
		// order.
		assertTrue(host.until(() -> text(progress, R.id.dialog_message).equals("Step 0: Order accepted"), 5));
		Dialog result = answer(progress);
		String message = text(result, R.id.dialog_message);
		// After the answer, the progress dialog's text stays at step 1.
		assertEquals("Step 1: Order in process", text(progress, R.id.dialog_message));
		// The message must end with the take profit in five decimals. Locale.US makes the decimal
		// separator a dot.
		assertTrue(message, message.startsWith("#") && message.contains(" Buy 0.02 EURUSD at ")
				&& message.endsWith(String.format(Locale.US, ", T/P: %.5f", tp)));
		int ticket = ticketOf(message);
		result.findViewById(R.id.ok_button).performClick();
		host.run(100);
		// OK on the answer closes the order screen.
		assertTrue(screen.isDestroyed());
		// The main screen shows the trades tab, where the position is.
		assertEquals(2, main.getTabHost().getCurrentTab());
		ListView trades = ((ListActivity) main.getCurrentActivity()).getListView();
		assertTrue(host.until(() -> row(trades, String.valueOf(ticket)) >= 0, 5));
		assertEquals(tp, session().getTrades().findPosition(ticket).takeProfit, 1e-9);
		drop(ticket);
	}

	@Test
	public void instantOrderRequoteAcceptedOrRefused() {
		// A separate position is opened first, so that the refusing pass has something to close.
		int other = open("EURUSD", 0, 1, 0);
		Set<Integer> before = tickets();
		// Pass 0 refuses the requote and pass 1 accepts it.
		for (int accept = 0; accept < 2; accept++) {
			InstantOrderActivity screen = (InstantOrderActivity) fromRates("EURUSD", "Instant order");
			((EditText) screen.findViewById(R.id.volume_edit)).setText("0.01");
			// The price the user tapped is old by the time the order arrives: the server requotes.
			Quote old = (Quote) screen.quote.clone();
			// An ask 0.001 below the live one, written with five decimals, is the outdated price
			// the server requotes.
			old.ask = String.format(Locale.US, "%.5f", Double.parseDouble(old.ask) - 0.001);
			screen.quote = old;
			screen.findViewById(R.id.buy_button).performClick();
			Dialog requote = answer(dialog());
			assertEquals("Requote (5 s)", text(requote, R.id.dialog_title));
			assertTrue(text(requote, R.id.dialog_message).startsWith("New prices: "));
			// The new ask is the part of the message after " / ".
			String ask = text(requote, R.id.dialog_message).split(" / ")[1];
			// After one second of host time the countdown in the title drops from 5 to 4.
			host.run(1000);
			assertEquals("Requote (4 s)", text(requote, R.id.dialog_title));
			if (accept == 0) {
				requote.findViewById(R.id.second_button).performClick();
				// second_button refuses the requote. After 1.5 s the dialog is gone and the set of
				// tickets is unchanged.
				host.run(1500);
				assertFalse(requote.isShowing());
				assertEquals(before, tickets());
				// Back leaves the order screen before the trades tab is used.
				host.back();
				// A close after the refusal goes at the position's own price and fills.
				fromTrades(other).findViewById(R.id.action_button).performClick();
				Dialog closed = answer(dialog());
				assertTrue(text(closed, R.id.dialog_message).startsWith("#" + other + " Buy 0.01 EURUSD closed at "));
				closed.findViewById(R.id.ok_button).performClick();
				host.run(100);
			} else {
				requote.findViewById(R.id.first_button).performClick();
				// Accepting puts the requoted ask into the order before it is sent again.
				assertEquals(Double.parseDouble(ask), screen.statement.openPrice, 0);
				Dialog result = answer(dialog());
				assertTrue(text(result, R.id.dialog_message).contains(" Buy 0.01 EURUSD at "));
				drop(ticketOf(text(result, R.id.dialog_message)));
			}
		}
	}

	@Test
	public void instantOrderCancelMenuAndChart() {
		InstantOrderActivity screen = (InstantOrderActivity) fromRates("EURUSD", "Instant order");
		((EditText) screen.findViewById(R.id.volume_edit)).setText("0.01");
		Set<Integer> before = tickets();
		screen.findViewById(R.id.sell_button).performClick();
		Dialog progress = dialog();
		assertTrue(host.until(() -> text(progress, R.id.dialog_message).equals("Step 0: Order accepted"), 5));
		// The progress dialog's button reads Cancel. Tapping it after the order is accepted
		// changes the text to the cancelling message, and the answer reports the cancellation.
		progress.findViewById(R.id.ok_button).performClick();
		assertEquals("Cancelling order…", text(progress, R.id.dialog_message));
		Dialog result = answer(progress);
		assertEquals("Request cancelled", text(result, R.id.dialog_message));
		// The 1.5 s wait shows that no position appears late.
		host.run(1500);
		assertEquals(before, tickets());
		result.findViewById(R.id.ok_button).performClick();
		host.run(100);

		screen = (InstantOrderActivity) fromRates("EURUSD", "Instant order");
		screen.findViewById(R.id.chart_button).performClick();
		Activity chart = host.run(100);
		assertTrue(chart instanceof ChartActivity);
		// The chart screen is opened for the order screen's symbol.
		assertEquals("EURUSD", chart.getIntent().getStringExtra("symbol"));
		host.back();
		assertSame(screen, host.top());
		// The menu switches to the pending-order screen.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals("Pending order", menu.getItem(0).getTitle().toString());
		screen.onOptionsItemSelected(menu.getItem(0));
		Activity pending = host.run(100);
		assertTrue(pending instanceof PendingOrderActivity);
		assertEquals("Euro vs US Dollar", text(pending, R.id.symbol_label));
	}

	@Test
	public void pendingOrdersOfFourKinds() {
		int[] buttons = { R.id.buy_limit_button, R.id.sell_limit_button, R.id.buy_stop_button, R.id.sell_stop_button };
		String[] kinds = { "Buy Limit", "Sell Limit", "Buy Stop", "Sell Stop" };
		int[] steps = { -1, 1, 1, -1 }; // the entry price a hundredth below or above the bid
		int[] placed = new int[4];
		for (int i = 0; i < 4; i++) {
			PendingOrderActivity screen = (PendingOrderActivity) fromRates("EURUSD", "Pending order");
			assertEquals("Pending order", text(screen, R.id.subtitle_text));
			((EditText) screen.findViewById(R.id.volume_edit)).setText("0.01");
			// Only on the first pass is the button tapped before a price is set, to see the
			// zero-price refusal.
			if (i == 0) {
				// A zero entry price: its message, nothing sent.
				screen.findViewById(buttons[i]).performClick();
				assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
				assertNull(screen.progressDialog);
			}
			pick(screen, R.id.price_edit, steps[i]);
			// The entry price as the field shows it is the one the answer must quote.
			String entry = text(screen, R.id.price_edit);
			screen.findViewById(buttons[i]).performClick();
			Dialog result = answer(dialog());
			String message = text(result, R.id.dialog_message);
			assertTrue(message, message.contains(" " + kinds[i] + " 0.01 EURUSD at " + entry));
			placed[i] = ticketOf(message);
			result.findViewById(R.id.ok_button).performClick();
			host.run(100);
			assertTrue(screen.isDestroyed());
			// It is among the pending orders of the trades tab.
			assertEquals(2, main.getTabHost().getCurrentTab());
			ListView trades = ((ListActivity) main.getCurrentActivity()).getListView();
			int ticket = placed[i];
			assertTrue(host.until(() -> row(trades, String.valueOf(ticket)) >= 0, 5));
			// Order types 2 to 5 follow the button order: Buy Limit, Sell Limit, Buy Stop and Sell
			// Stop.
			assertEquals(i + 2, session().getTrades().findPosition(ticket).orderType);
		}
		// The menu switches to the instant-order screen.
		PendingOrderActivity screen = (PendingOrderActivity) fromRates("EURUSD", "Pending order");
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals("Instant order", menu.getItem(0).getTitle().toString());
		screen.onOptionsItemSelected(menu.getItem(0));
		assertTrue(host.run(100) instanceof InstantOrderActivity);
		// All four orders are deleted one after another, each waited out before the next.
		drop(placed);
	}

	@Test
	public void modifyPositionStopsShowInTrades() {
		int ticket = open("EURUSD", 0, 1, 0);
		EditOrderActivity edit = (EditOrderActivity) fromTrades(ticket);
		Statement order = session().getTrades().findPosition(ticket);
		assertEquals("#" + ticket, text(edit, R.id.order_ticket));
		assertEquals("EURUSD", text(edit, R.id.symbol_label));
		assertEquals("Buy 0.01", text(edit, R.id.order_type_volume));
		// The open time is formatted as dd.MM.yyyy HH:mm in the default time zone and locale.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(order.startDate), text(edit, R.id.open_time));
		assertEquals(session().getCache().getEntry("EURUSD").bid, text(edit, R.id.current_rate));
		assertEquals(String.format(Locale.US, "%.2f", order.profit), text(edit, R.id.profit_label));
		View modify = edit.findViewById(R.id.modify_button);
		// Modify stays disabled until a stop level is changed.
		assertFalse(modify.isEnabled());
		pick(edit, R.id.stop_loss_edit, -1);
		assertTrue(modify.isEnabled());
		pick(edit, R.id.take_profit_edit, 1);
		String sl = text(edit, R.id.stop_loss_edit), tp = text(edit, R.id.take_profit_edit);
		modify.performClick();
		Dialog result = answer(dialog());
		assertTrue(text(result, R.id.dialog_message).endsWith(", S/L: " + sl + ", T/P: " + tp));
		result.findViewById(R.id.ok_button).performClick();
		host.run(100);
		assertTrue(edit.isDestroyed());
		// The position in the trades is updated after the answer, so the new levels are waited
		// for.
		assertTrue(host.until(() -> session().getTrades().findPosition(ticket).stopLoss == Double.parseDouble(sl)
				&& session().getTrades().findPosition(ticket).takeProfit == Double.parseDouble(tp), 5));
		drop(ticket);
	}

	@Test
	public void closePositionPartlyThenAfterRequote() {
		// lots100 2 opens 0.02 lots, so closing 0.01 leaves 0.01.
		int ticket = open("EURUSD", 0, 2, 0);
		EditOrderActivity edit = (EditOrderActivity) fromTrades(ticket);
		assertEquals("Close", text(edit, R.id.action_button));
		((EditText) edit.findViewById(R.id.volume_edit)).setText("0.01");
		edit.findViewById(R.id.action_button).performClick();
		Dialog result = answer(dialog());
		assertTrue(text(result, R.id.dialog_message), text(result, R.id.dialog_message).startsWith("#" + ticket + " Buy 0.01 EURUSD closed at "));
		result.findViewById(R.id.ok_button).performClick();
		assertTrue(host.until(() -> session().getTrades().findPosition(ticket).volume == 0.01, 5));

		// The close price is old by the time the request arrives: the server offers the new one.
		edit = (EditOrderActivity) fromTrades(ticket);
		// Lowering the order's current price by 0.001 makes the close request outdated.
		edit.order.currentPrice -= 0.001;
		edit.findViewById(R.id.action_button).performClick();
		Dialog requote = answer(dialog());
		assertEquals("Requote (5 s)", text(requote, R.id.dialog_title));
		// The bid is the part between "New prices: " and " / ".
		String bid = text(requote, R.id.dialog_message).substring("New prices: ".length()).split(" / ")[0];
		requote.findViewById(R.id.first_button).performClick();
		result = answer(dialog());
		assertTrue(text(result, R.id.dialog_message).startsWith("#" + ticket + " Buy 0.01 EURUSD closed at "));
		// The close went through at the bid the requote offered.
		assertEquals(Double.parseDouble(bid), session().getClosePrice(), 0);
		assertTrue(host.until(() -> session().getTrades().findPosition(ticket) == null, 5));
	}

	@Test
	public void modifyAndDeletePendingOrder() {
		double bid = Double.parseDouble(session().getCache().getEntry("EURUSD").bid);
		// A Buy Limit (type 2) 0.01 below the bid, rounded to five decimals. For example, a bid of
		// 1.08512 gives 1.07512.
		int ticket = open("EURUSD", 2, 1, Math.round((bid - 0.01) * 1e5) / 1e5);
		EditOrderActivity edit = (EditOrderActivity) fromTrades(ticket);
		assertEquals("Delete", text(edit, R.id.action_button));
		assertEquals("Buy Limit 0.01", text(edit, R.id.order_type_volume));
		// The volume of a pending order cannot be edited.
		assertFalse(edit.findViewById(R.id.volume_edit).isEnabled());
		pick(edit, R.id.price_edit, -1);
		String price = text(edit, R.id.price_edit);
		edit.findViewById(R.id.modify_button).performClick();
		Dialog result = answer(dialog());
		assertTrue(text(result, R.id.dialog_message).startsWith("#" + ticket + " Buy Limit 0.01 EURUSD at " + price));
		result.findViewById(R.id.ok_button).performClick();
		assertTrue(host.until(() -> session().getTrades().findPosition(ticket).openPrice == Double.parseDouble(price), 5));

		edit = (EditOrderActivity) fromTrades(ticket);
		edit.findViewById(R.id.action_button).performClick();
		result = answer(dialog());
		// Delete removes the order, and the answer names its ticket.
		assertEquals("Order #" + ticket + " deleted", text(result, R.id.dialog_message));
		assertTrue(host.until(() -> session().getTrades().findPosition(ticket) == null, 5));
	}

	@Test
	public void orderOfUnlistedSymbolShownLocked() {
		double bid = Double.parseDouble(session().getCache().getEntry("GBPUSD").bid);
		int ticket = open("GBPUSD", 2, 1, Math.round((bid - 0.01) * 1e5) / 1e5);
		// The symbol list the server sent lacks the order's symbol.
		Hashtable<String, Asset> listed = ReflectionHelpers.getField(session().getCache(), "itemsByName");
		// Removing the entry from the private itemsByName table hides the symbol. The finally
		// block puts it back so that drop() can still find it.
		Asset pound = listed.remove("GBPUSD");
		try {
			EditOrderActivity edit = (EditOrderActivity) fromTrades(ticket);
			assertEquals("#" + ticket, text(edit, R.id.order_ticket));
			// The action and the price are both disabled for a symbol the list lacks.
			assertFalse(edit.findViewById(R.id.action_button).isEnabled());
			assertFalse(edit.findViewById(R.id.price_edit).isEnabled());
			host.back();
		} finally {
			listed.put("GBPUSD", pound);
		}
		drop(ticket);
	}

	@Test
	public void pickerSplitsJoinsAndResets() {
		// Silver: three digits, the last one a fractional pip on its own wheel.
		InstantOrderActivity screen = (InstantOrderActivity) fromRates("XAGUSD", "Instant order");
		String bid = screen.quote.bid;
		screen.findViewById(R.id.stop_loss_edit).performClick();
		PickerActivity picker = (PickerActivity) host.run(100);
		assertEquals(Double.parseDouble(bid), picker.value, 0);
		assertEquals(bid, shown(picker));
		// For silver, wheel_decimals_2 holds the lone last digit.
		WheelView last = picker.findViewById(R.id.wheel_decimals_2);
		last.setCurrentItem(last.getCurrentItem() + 3);
		String picked = shown(picker);
		// Each wheel turns on its own: the last digit goes round without carrying.
		assertEquals(bid.substring(0, bid.length() - 1) + (bid.charAt(bid.length() - 1) - '0' + 3) % 10, picked);
		picker.findViewById(R.id.picker_ok_button).performClick();
		host.run(100);
		assertEquals(picked, text(screen, R.id.stop_loss_edit));
		// Seeded with the field's value; the second button resets it to zero, clearing the field.
		screen.findViewById(R.id.stop_loss_edit).performClick();
		picker = (PickerActivity) host.run(100);
		assertEquals(picked, shown(picker));
		picker.findViewById(R.id.picker_reset_button).performClick();
		// Reset shows zero with the symbol's three decimals.
		assertEquals("0.000", shown(picker));
		picker.findViewById(R.id.picker_ok_button).performClick();
		host.run(100);
		assertEquals("0.000", text(screen, R.id.stop_loss_edit));
	}

	/** The value the picker's wheels show: the middle row of each wheel left in it. */
	private static String shown(PickerActivity picker) {
		ViewGroup wheels = picker.findViewById(R.id.wheel_container);
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < wheels.getChildCount(); i++)
			value.append(((TextView) ((ViewGroup) wheels.getChildAt(i)).getChildAt(2)).getText());
		return value.toString();
	}
}
