/*
 * Runs a TradeController against a ServerSocket on a free local port. Its reader threads decipher
 * each connection with a fresh StreamCipher on the same key and queue every line ending in $\r\n.
 * linesSentPerMode calls refresh, reset and refreshWithPrice and takes the queued lines in order,
 * each request after a login line. repliesPerStatus skips the socket: it hands reply lines to the
 * connection's dispatchFields and collects what the controller posts to its handler. tearDown
 * waits for the connection to go idle before closing the server.
 */
package com.dorvovik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;
import com.dorvovik.model.message.TextMessage;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lines the trade controller sends per mode, and how it answers each reply of the trade server. */
@RunWith(RobolectricTestRunner.class)
public class TradeControllerTest {
	/**
	 * Filled in setUp; the server's readers and the controller share this same array.
	 */
	private final byte[] key = new byte[32];
	/**
	 * Reader threads add lines and the test thread polls them, hence a blocking queue.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	/**
	 * Written only on the main looper and read after idling it.
	 */
	private final List<String> replies = new ArrayList<>();
	private ServerSocket server;
	private TradeController controller;

	@Before
	public void setUp() throws Exception {
		TradeClient.init(RuntimeEnvironment.getApplication());
		ResourceStrings.setContext(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 32; i++)
			key[i] = (byte) (i * 37 + 11);
		// A trade server that deciphers and notes each line it is sent, one connection after another.
		server = new ServerSocket(0);
		// Accepts until tearDown closes the server socket, at which point accept throws and the
		// loop ends.
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					// Each connection gets its own reader and, inside it, its own cipher, so every
					// connection deciphers from the start of its key stream.
					new Thread(() -> read(socket)).start();
				}
			} catch (Exception e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
		ConnectionParams config = new ConnectionParams();
		config.host = "127.0.0.1";
		config.port = server.getLocalPort();
		config.key = key;
		config.login = "1002";
		config.password = "secret42";
		controller = new TradeController(config, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				TextMessage m = new TextMessage(msg);
				// Arg 1 carries an error and the other args a message; both are reduced to "arg
				// text" so replies compare as strings.
				replies.add(m.getArg() + " " + (m.getArg() == 1 ? m.getError() : m.getMessage()));
			}
		});
	}

	private void read(Socket socket) {
		try (Socket s = socket; InputStream in = s.getInputStream()) {
			StreamCipher cipher = new StreamCipher(key);
			StringBuilder text = new StringBuilder();
			byte[] buffer = new byte[4096];
			// Each chunk is deciphered in place before it becomes text; read returns -1 at end of
			// stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				cipher.decrypt(buffer, n);
				text.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
				// A chunk may hold several lines or part of one, so text keeps the remainder until
				// its terminator arrives. The $ is dropped together with the CR LF.
				for (int end; (end = text.indexOf("$\r\n")) >= 0; text.delete(0, end + 3))
					lines.add(text.substring(0, end));
			}
		} catch (Exception e) {
			// closed
		}
	}

	@After
	public void tearDown() throws Exception {
		// Lets the connection finish its work before the server socket is closed.
		controller.connection.waitUntilIdle();
		server.close();
	}

	private String next() throws InterruptedException {
		// Waits up to five seconds per line; a missing line shows as "(nothing)" in the assertion
		// message rather than null.
		String line = lines.poll(5, TimeUnit.SECONDS);
		return line == null ? "(nothing)" : line;
	}

	private static Statement position() {
		Statement p = new Statement();
		p.ticket = 100001;
		p.orderType = 1;
		p.symbol = "EURUSD";
		p.volume = 0.5;
		p.openPrice = 1.08;
		p.currentPrice = 1.0862;
		p.stopLoss = 1.095;
		return p;
	}

	@Test
	public void linesSentPerMode() throws Exception {
		Asset instant = new Asset(), market = new Asset();
		market.executionMode = 2;
		Statement order = new Statement();
		order.symbol = "EURUSD";
		order.volume = 10; // hundredths of a lot, as the order screens fill it
		order.openPrice = 1.0852;
		order.stopLoss = 1.08;
		order.takeProfit = 1.09;
		// The login line carries the MD5 of the password as hex, zero-padded to 32 digits. next()
		// is lowercased before comparing, so hex case does not matter.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest("secret42".getBytes(StandardCharsets.US_ASCII))));

		controller.refresh(order, instant, 1);
		assertEquals("cred_iphone|1002|" + md5, next().toLowerCase());
		// Mode 1 on an asset with the default execution mode sends trade with the volume as a
		// double (10.0), then the price, S/L and T/P.
		assertEquals("trade|0|EURUSD|10.0|1.0852|1.08|1.09|0.0|0|", next());
		// Cancel goes on the same connection.
		controller.reset();
		assertEquals("trade_cancel|", next());
		// Execution mode 2 turns the command into trade_market; the next() before it drops the new
		// login line.
		controller.refresh(order, market, 1);
		next();
		assertEquals("trade_market|0|EURUSD|10.0|1.0852|1.08|1.09|0.0|0|", next());

		// Close at the position's current price, with the volume asked for or the whole volume.
		controller.refreshWithPrice(position(), instant, 2, 0.2);
		next();
		// A close volume of 0.2 lots goes out as 20 hundredths, while -1 sends the position's full
		// 0.5 lots as 50. The price sent is currentPrice 1.0862, not openPrice.
		assertEquals("trade_close|100001|1|EURUSD|20|1.0862|1.095|0.0|0|0", next());
		controller.refreshWithPrice(position(), instant, 2, -1);
		next();
		assertEquals("trade_close|100001|1|EURUSD|50|1.0862|1.095|0.0|0|0", next());
		controller.refreshWithPrice(position(), market, 2, 0.2);
		next();
		assertEquals("trade_close_market|100001|1|EURUSD|20|1.0862|1.095|0.0|0|0", next());
		controller.refreshWithPrice(position(), market, 2, -1);
		next();
		assertEquals("trade_close_market|100001|1|EURUSD|50|1.0862|1.095|0.0|0|0", next());

		// Mode 3 deletes and mode 4 updates. Both send openPrice 1.08 rather than currentPrice and
		// end with a field separator.
		controller.refresh(position(), instant, 3);
		next();
		assertEquals("trade_delete|100001|1|EURUSD|50|1.08|1.095|0.0|", next());
		controller.refresh(position(), instant, 4);
		next();
		assertEquals("trade_update|100001|1|EURUSD|50|1.08|1.095|0.0|", next());
	}

	/** Hands the controller a line as its connection reads it and returns what it tells the screens. */
	private String reply(String line) {
		// Appends the separator and terminator the way a read line ends, then idles the main
		// looper so the handler has run before replies is joined.
		replies.clear();
		controller.connection.dispatchFields(line + "|$");
		shadowOf(Looper.getMainLooper()).idle();
		return String.join("; ", replies);
	}

	@Test
	public void repliesPerStatus() {
		Asset asset = new Asset();
		asset.digits = 5;
		Statement buy = new Statement();
		buy.orderType = 0;
		buy.symbol = "EURUSD";
		// Sets the controller's fields directly, so replies can be answered without sending an
		// order first.
		controller.position = buy;
		controller.instrument = asset;
		controller.mode = 1;
		// Steps: accepted and in process are progress; other statuses are errors; 0 says nothing.
		assertEquals("2 Step 0: Order accepted", reply("trade|step|0|142"));
		assertEquals("2 Step 1: Order in process", reply("trade|step|1|143"));
		assertEquals("1 Invalid volume", reply("trade|step|0|131"));
		assertEquals("1 Off quotes", reply("trade|step|0|136"));
		assertEquals("1 Cancelled by client", reply("trade|step|0|144"));
		assertEquals("1 Requote", reply("trade|step|0|138"));
		// Status 0 posts nothing, so the joined string is empty.
		assertEquals("", reply("trade|step|0|0"));
		// A requote with prices: an order is resent at the new ask (buy), a close at the new bid.
		assertEquals("3 New prices: 1.08500 / 1.08512", reply("trade|step|0|138|1.08500|1.08512"));
		assertEquals(1.08512, buy.openPrice, 0);
		assertTrue(controller.stepReceived);
		controller.mode = 2;
		// In mode 2 the same kind of reply stores the bid 1.08400 as the client's close price.
		reply("trade|step|0|138|1.08400|1.08412");
		assertEquals(1.084, TradeClient.getInstance().getClosePrice(), 0);

		// The last field is a time. Only the text before and after its rendering is checked, not
		// the rendering itself.
		String done = reply("trade|done|100001|0|10|1.08512|1.08000|1.09000|1797278590");
		// Volume 10 hundredths prints as 0.10, and prices use the asset's 5 digits.
		assertTrue(done, done.startsWith("4 #100001 Buy 0.10 EURUSD at 1.08512, "));
		assertTrue(done, done.endsWith(", S/L: 1.08000, T/P: 1.09000"));
		String closed = reply("trade_close|done|100001|0|10|1.08500|-0.12|1797278590");
		assertTrue(closed, closed.startsWith("4 #100001 Buy 0.10 EURUSD closed at 1.08500, "));
		// The delete message takes its ticket from the controller's position, because the reply
		// carries none.
		buy.ticket = 100002;
		assertEquals("4 Order #100002 deleted", reply("trade_delete|done"));
		assertEquals("4 Request cancelled", reply("trade_cancel|0"));
		assertEquals("1 Trade login failed (send_login)", reply("trade|error|send_login"));
		assertEquals("1 Trade error: no money", reply("trade|error|no money"));
		assertEquals("1 Trade server busy, try later", reply("trade|busy"));
		// The connection failing reaches the screen as an error.
		replies.clear();
		// A plain text event from the connection reaches the screens as an error, arg 1.
		controller.connection.dispatchText("Connection error");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 Connection error", String.join("; ", replies));
	}
}
