/*
 * Runs an encrypted, line-based session with a trading server. Public request methods build
 * pipe-separated commands and queue them. start creates the StreamCipher from the key, marks the
 * connection active and runs the reader Runnable, built with this connection, on a new thread. The
 * package-level readLine, writeLine, poll and dispatch methods give that Runnable line framing,
 * encryption, queued commands and delivery of ErrorMessage objects to every registered Handler.
 * The state moves between idle, active, waiting and closing under the object lock, and a
 * registered idle listener fires once when the state returns to idle.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import com.dorvovik.format.Base64Codec;
import com.dorvovik.format.Md5Hasher;
import com.dorvovik.model.data.Statement;
import com.dorvovik.model.message.ErrorMessage;

public final class TradeConnection {

	/**
	 * States: idle before start, active after start, waiting through startWaiting, and closing
	 * when a caller asks to stop.
	 */
	final int STATE_IDLE = 0;

	private final int STATE_ACTIVE = 1;

	final int STATE_WAITING = 2;

	final int STATE_CLOSING = 3;

	private final int BUFFER_SIZE = 32 * 1024;

	private int state;

	/**
	 * Passed to a new StreamCipher on each start.
	 */
	private byte[] key;

	StreamCipher cipher;

	String host;

	int port;

	private Vector listeners;

	private Vector pendingCommands;	

	private Updater idleListener;

	/**
	 * Created once with this connection and run on a new thread by every start call.
	 */
	private Runnable reader = new SocketConnector(this);

	byte[] readBuffer;

	Date lastReceived;

	Date lastSent;

	/**
	 * Only stores settings; the cipher and command queue do not exist until start.
	 */
	public TradeConnection(byte[] key, String host, int port) {
		this.key = key;
		this.host = host;
		this.port = port;
		this.state = STATE_IDLE;
		this.listeners = new Vector();		
		this.readBuffer = new byte[BUFFER_SIZE];
		this.lastSent = new Date();
		this.lastReceived = new Date();
	}

	/**
	 * Returns the next buffered line if it ends with '$', otherwise null.
	 * When no complete line is buffered, reads and decrypts available input.
	 */
	String readLine(InputStream in, StringBuilder buffer) throws IOException {
		// Example: a buffer holding abc$ CRLF xy returns abc$ and leaves xy, while ok CRLF is
		// removed and gives null, so lines without the trailing $ are dropped. At most one read of
		// up to 32 KB happens per call, and only when available() is nonzero, so the call does not
		// block; null means try again.
		int end = buffer.indexOf("\r\n");
		if (end == -1) {
			if (in.available() != 0) {
				int count = in.read(this.readBuffer);
				if (count > 0) {
					this.cipher.decrypt(this.readBuffer, count);
					// Bytes are decrypted in place before being decoded as Cp1251, and
					// lastReceived changes only when bytes arrive.
					buffer.append(new String(this.readBuffer, 0, count, "Cp1251"));
					this.lastReceived.setTime(System.currentTimeMillis());
				}
			}
			return null;
		}
		String line = buffer.substring(0, end);
		buffer.delete(0, end + 2);
		if (line.length() == 0 || line.charAt(line.length() - 1) != '$')
			return null;
		return line;
	}

	/** Encrypts and sends one command terminated by "$\r\n". */
	void writeLine(OutputStream out, String line) throws IOException {
		// Callers pass the command without its terminator: trade_cancel| goes out as
		// trade_cancel|$ followed by CRLF.
		String text = line + "$" + '\r' + '\n';
		byte[] bytes;
		try {
			bytes = text.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// Encryption happens in place after ASCII encoding; lastSent records when the last write
		// was flushed.
		this.cipher.encrypt(bytes, bytes.length);
		out.write(bytes);
		out.flush();
		this.lastSent.setTime(System.currentTimeMillis());
	}

	void dispatchText(String text) {
		ErrorMessage message = new ErrorMessage(1);
		message.setError(text);
		dispatch(message);
	}

	/**
	 * String.split drops trailing empty strings, so a|b| yields the two args a and b.
	 */
	void dispatchFields(String line) {
		ErrorMessage message = new ErrorMessage(3);
		message.setArgs(line.split("\\|"));
		dispatch(message);
	}

	void dispatchConnected() {
		dispatch(new ErrorMessage(0));
	}

	void dispatchClosed() {
		dispatch(new ErrorMessage(5));
	}

	/**
	 * Succeeds only from the active state; from any other state it returns false and changes
	 * nothing.
	 */
	boolean startWaiting() {
		return compareAndSetState(STATE_ACTIVE, STATE_WAITING);
	}

	/**
	 * The same message object is sent to every registered Handler in registration order.
	 */
	private void dispatch(ErrorMessage message) {
		Handler handler;
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			handler = (Handler) e.nextElement();
			message.send(handler);
		}
	}
	
	private synchronized void enqueue(String command) {
		this.pendingCommands.add(command);
	}

	/**
	 * The test and the write happen under the object lock, so no other state change can fall
	 * between them.
	 */
	private synchronized boolean compareAndSetState(int expect, int update) {
		boolean result = false;
		if (this.state == expect) {
			this.state = update;
			result = true;
		}
		return result;
	}

	/**
	 * Entering idle fires the pending idle listener once and then clears it.
	 */
	synchronized void setState(int state) {
		this.state = state;
		if (this.state == STATE_IDLE && this.idleListener != null) {
			this.idleListener.update();
			this.idleListener = null;
		}
	}

	final synchronized int getState() {
		return this.state;
	}

	/**
	 * Returns queued commands first in, first out, or null when none are waiting.
	 */
	final synchronized String poll() {
		if (this.pendingCommands.isEmpty())
			return null;
		String s = (String) this.pendingCommands.get(0);
		this.pendingCommands.remove(0);
		return s;
	}

	/**
	 * The cipher and a fresh empty queue are made before the reader starts. Request methods need
	 * that queue, so they must be called after start, and anything queued before an earlier start
	 * is discarded.
	 */
	public final void start() {
		this.cipher = new StreamCipher(this.key);
		setState(STATE_ACTIVE);

		this.pendingCommands = new Vector();
		new Thread(this.reader).start();
	}

	public final void requestNews(int id) {
		enqueue("C2|" + id);
	}	
	
	public final void requestHistory(long start, long end) {
		enqueue("C4|" + String.valueOf(start) + "|" + String.valueOf(end));
	}

	/**
	 * Removing first keeps each Handler registered only once; re-adding moves it to the end of the
	 * dispatch order.
	 */
	public final void addListener(Handler listener) {
		this.listeners.removeElement(listener);
		this.listeners.addElement(listener);
	}

	public final void requestOpenTrades() {
		enqueue("open_trades_list");
	}

	/**
	 * Volume is sent as stored, while the close, update and delete commands send it in hundredths.
	 */
	public final void sendTrade(Statement trade) {
		enqueue("trade|" + trade.orderType + "|" + trade.symbol + "|"
				+ trade.volume + "|" + trade.openPrice + "|"
				+ trade.stopLoss + "|" + trade.takeProfit + "|" + trade.interest
				+ "|0|");
	}

	/**
	 * Volume goes out in rounded hundredths, so 0.25 becomes 25; the close price is read from the
	 * TradeClient singleton when the command is built.
	 */
	public final void sendTradeClose(Statement trade, double volume) {
		enqueue("trade_close|" + trade.ticket + "|" + trade.orderType + "|"
				+ trade.symbol + "|"
				+ Math.round(volume * 100) + "|"
				+ TradeClient.getInstance().getClosePrice() + "|" + trade.stopLoss
				+ "|" + trade.takeProfit + "|0|0");
	}

	public final void sendTradeCloseRaw(Statement trade) {
		enqueue("trade_close|" + trade.ticket + "|" + trade.orderType + "|"
				+ trade.symbol + "|"
				+ Math.round(trade.volume * 100.0) + "|"
				+ TradeClient.getInstance().getClosePrice() + "|" + trade.stopLoss
				+ "|" + trade.takeProfit + "|0|0");
	}	
	

	public final void sendTradeUpdate(Statement trade) {
		enqueue("trade_update|" + trade.ticket + "|" + trade.orderType + "|"
				+ trade.symbol + "|"
				+ Math.round(trade.volume * 100.0) + "|"
				+ trade.openPrice + "|" + trade.stopLoss + "|" + trade.takeProfit
				+ "|");
	}

	public final void sendTradeDelete(Statement trade) {
		enqueue("trade_delete|" + trade.ticket + "|" + trade.orderType + "|"
				+ trade.symbol + "|"
				+ Math.round(trade.volume * 100.0) + "|"
				+ trade.openPrice + "|" + trade.stopLoss + "|" + trade.takeProfit
				+ "|");
	}

	/**
	 * If the connection is already idle, the listener runs at once on the calling thread;
	 * otherwise the state becomes closing and setState fires the listener when idle is reached.
	 */
	public final void setIdleListener(Updater listener) {
		this.idleListener = listener;
		// Comparing idle with idle acts as an atomic test for the idle state.
		if (compareAndSetState(STATE_IDLE, STATE_IDLE)) {
			if (this.idleListener != null) {
				this.idleListener.update();
				this.idleListener = null;
			}
		} else {
			setState(STATE_CLOSING);
		}
	}

	/**
	 * Blocks the caller, checking every 100 ms, until another thread sets idle; an interrupt ends
	 * the wait early.
	 */
	public final void waitUntilIdle() {
		if (compareAndSetState(STATE_IDLE, STATE_IDLE))
			return;
		setState(STATE_CLOSING);
		try {
			while (getState() != STATE_IDLE) {
				Thread.sleep(100L);
			}
		} catch (InterruptedException ie) {
		}
	}

	public final void requestSymbolGroups() {
		enqueue("symgroups");
	}	
	
	public final void requestSymbols() {
		enqueue("symbols_v3");
	}

	public final void sendRegistration(String name, String group,
			String country, String state, String city,
			String zipcode, String address, String phone,
			String email, int leverage, double deposit) {
		// Each text field is Base64-encoded so separators in user input cannot split the command;
		// leverage and deposit are sent as plain numbers.
		String msg = "C0|"+Base64Codec.encodeBase64(name) + "|"
				+ Base64Codec.encodeBase64(group) + "|"
				+ Base64Codec.encodeBase64(country) + "|"
				+ Base64Codec.encodeBase64(state) + "|"
				+ Base64Codec.encodeBase64(city) + "|"
				+ Base64Codec.encodeBase64(zipcode) + "|"
				+ Base64Codec.encodeBase64(address) + "|"
				+ Base64Codec.encodeBase64(phone) + "|"
				+ Base64Codec.encodeBase64(email) + "|" + leverage + "|"
				+ deposit;
		Log.d("C0-", msg);
		enqueue(msg);
	}

	public final void sendTradeCancel() {
		enqueue("trade_cancel|");
	}

	/**
	 * The three auth commands differ only in their first word; each sends the login as given and
	 * the password as its MD5 digest from Md5Hasher.
	 */
	public final void sendAuthNoPump(String user, String pass) {
		enqueue("auth_nopump|" + user + "|"
				+ Md5Hasher.md5(pass));
	}
	
	public final void sendAuth(String user, String pass) {
		enqueue("auth|" + user + "|"
				+ Md5Hasher.md5(pass));
	}

	public final void sendCredentials(String user, String pass) {
		enqueue("cred_iphone|" + user + "|"
				+ Md5Hasher.md5(pass));
	}

	public final void sendReady() {
		enqueue("ready");
	}

	public final void sendMarketTrade(Statement trade) {
		enqueue("trade_market|" + trade.orderType + "|" + trade.symbol + "|"
				+ trade.volume + "|" + trade.openPrice + "|"
				+ trade.stopLoss + "|" + trade.takeProfit + "|" + trade.interest
				+ "|0|");
	}

	public final void sendChartText(String symbol, int timeframe) {
		enqueue("chartext|" + symbol + "|" + timeframe);
	}

	/**
	 * Uses the volume passed in, while sendMarketClose uses the trade's own volume; both send
	 * hundredths.
	 */
	public final void sendMarketTradeClose(Statement trade, double volume) {
		enqueue("trade_close_market|" + trade.ticket + "|" + trade.orderType
				+ "|" + trade.symbol + "|"
				+ Math.round(volume * 100) + "|"
				+ TradeClient.getInstance().getClosePrice() + "|" + trade.stopLoss
				+ "|" + trade.takeProfit + "|0|0");
	}

	public final void sendMarketClose(Statement trade) {
		enqueue("trade_close_market|" + trade.ticket + "|" + trade.orderType
				+ "|" + trade.symbol + "|"
				+ Math.round(trade.volume * 100.0) + "|"
				+ TradeClient.getInstance().getClosePrice() + "|" + trade.stopLoss
				+ "|" + trade.takeProfit + "|0|0");
	}	
	
	
}
