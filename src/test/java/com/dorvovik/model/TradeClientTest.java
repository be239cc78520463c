/*
 * Drives TradeClient.connect against the server prepared by StandIn.ensure and records every
 * message the client broadcasts to a handler named test. That handler runs on the main looper, so
 * until() idles the looper and sleeps between checks. The After step disconnects the shared
 * instance so the next test starts from a disconnected client.
 */
package com.dorvovik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvovik.host.StandIn;
import com.dorvovik.model.message.ChartTradeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeClientTest {
	/** The connect chain's broadcasts: address, key, socket up, auth ok, symbols, groups, trades, margin, ready, quotes. */
	private static final List<Integer> STEPS = Arrays.asList(0, 2, 4, 8, 9, 10, 11, 14, 15, 16);

	/**
	 * Filled by the handler on the main looper, which only runs when until() idles it from the
	 * test thread.
	 */
	private final List<ChartTradeMessage> seen = new ArrayList<>();

	private TradeClient connect(String login, String password) throws Exception {
		StandIn.ensure();
		TradeClient client = TradeClient.getInstance();
		client.getSettings().setLogin(login);
		client.getSettings().setTempPassword(password);
		// Bound to the main looper, so messages reach seen only when that looper is idled.
		client.addHandler("test", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				seen.add(new ChartTradeMessage(message));
			}
		});
		client.connect();
		return client;
	}

	private boolean until(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 500 times with 20 ms sleeps, about ten seconds in all, idling the main
		// looper each round so queued messages are handled.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checks once more after the loop, so a condition met during the last round still counts.
		return condition.getAsBoolean();
	}

	private List<Integer> args() {
		List<Integer> args = new ArrayList<>();
		for (ChartTradeMessage message : seen)
			args.add(message.getArg());
		return args;
	}

	@After
	public void disconnect() {
		TradeClient.getInstance().disconnect();
	}

	@Test
	public void connectWithGoodAccountFillsModelAndStepsInOrder() throws Exception {
		TradeClient client = connect("1002", "secret42");
		// Right after connect returns the state is 1; it must be 2 once step 16 has arrived.
		assertEquals(1, client.getState());
		assertTrue(args().toString(), until(() -> args().contains(16)));
		assertEquals(2, client.getState());
		List<Integer> steps = new ArrayList<>(args());
		steps.retainAll(STEPS);
		// subList ignores any later repeats of these values after the first ten.
		assertEquals(STEPS, steps.subList(0, STEPS.size()));

		FavoritesStore store = client.getCache();
		assertEquals("USD", store.getCurrency());
		assertEquals("Euro vs US Dollar", store.getItem("EURUSD").description);
		assertEquals(3, store.getGroupIds().size());
		assertNotNull(store.getEntry("EURUSD").bid);
		assertNotNull(client.getQuotes().getEntry("EURUSD"));
		assertTrue(client.getTrades().getBalance() > 0);
	}

	@Test
	public void wrongPasswordEndsInAuthFailed() throws Exception {
		TradeClient client = connect("1002", "wrong");
		assertTrue(args().toString(), until(() -> args().contains(6)));
		ChartTradeMessage last = seen.get(seen.size() - 1);
		assertEquals(6, last.getArg());
		assertEquals(ResourceStrings.getString(com.dorvovik.res.StringIds.AUTH_FAILED), last.getError());
		// With a wrong password the chain stops after step 4 at 6, and the state stays 1.
		assertEquals(Arrays.asList(0, 2, 4, 6), args());
		assertEquals(1, client.getState());
	}
}
