/* Stand-in for the broker's trading server (see Main); not part of the app. */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import stubserver.Broker.Account;

/**
 * One TCP connection: every byte ciphered as the client's StreamCipher does (one state per direction), lines
 * {@code command$\r\n} in and {@code fields|$\r\n} out (Cp1251), a reader thread and a writer thread.
 */
final class Conn implements Runnable {

	private static final String CLOSE = new String("close");

	private final Broker broker;
	private final Socket socket;
	private final Cipher in = new Cipher(), out = new Cipher();
	private final byte[] key;
	private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
	volatile Account account;
	volatile boolean main, pump; // main: gets trade_add/trade_del/margin; pump: gets quotes, news and mail
	private boolean refused;
	private static final long DEALER_MS = 1000;
	private static final ScheduledExecutorService DEALER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "dealer");
		t.setDaemon(true);
		return t;
	});
	private volatile ScheduledFuture<?> held; // the request the dealer is filling

	Conn(Broker broker, Socket socket, byte[] key) {
		this.broker = broker;
		this.socket = socket;
		this.key = key;
	}

	void start() {
		broker.conns.add(this);
		new Thread(this, "read " + socket.getPort()).start();
		new Thread(this::write, "write " + socket.getPort()).start();
	}

	void send(String line) {
		queue.add(line + "|$\r\n");
	}

	private void write() {
		try {
			OutputStream stream = socket.getOutputStream();
			for (String s; (s = queue.take()) != CLOSE;) {
				byte[] b = s.getBytes(Broker.CP1251);
				out.apply(key, b, b.length, true);
				stream.write(b);
				stream.flush();
			}
			socket.shutdownOutput();
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}

	@Override
	public void run() {
		try (Socket s = socket) {
			InputStream stream = s.getInputStream();
			byte[] buf = new byte[8192];
			StringBuilder text = new StringBuilder();
			for (int n; (n = stream.read(buf)) > 0;) {
				in.apply(key, buf, n, false);
				text.append(new String(buf, 0, n, Broker.CP1251));
				for (int end; (end = text.indexOf("\r\n")) >= 0;) {
					String line = text.substring(0, end);
					text.delete(0, end + 2);
					if (refused || !line.endsWith("$")) continue;
					try {
						handle(line.substring(0, line.length() - 1).split("\\|", -1));
					} catch (RuntimeException e) {
						System.out.println("bad line '" + line + "': " + e);
					}
				}
			}
		} catch (IOException e) {
			// closed
		} finally {
			broker.conns.remove(this);
			queue.add(CLOSE);
		}
	}

	private void handle(String[] f) {
		long now = Main.now();
		switch (f[0]) {
		case "auth": case "auth_nopump": case "cred_iphone":
			account = f.length > 2 ? broker.login(f[1], f[2]) : null;
			System.out.println(f[0] + " " + f[1] + (account == null ? " refused" : " ok"));
			if (f[0].equals("cred_iphone")) return; // the client reads no reply to it
			if (account == null) {
				send("auth|invalid");
				refused = true;
				queue.add(CLOSE);
			} else {
				send("auth|ok|" + account.currency + "|" + account.name + "|" + account.leverage + "|0");
			}
			return;
		case "ping": send("ping"); return;
		case "C0": send(broker.register(f, now)); return;
		}
		if (account == null) {
			if (f[0].startsWith("trade")) send("trade|error|send_login");
			return;
		}
		switch (f[0]) {
		case "symbols_v3": send(broker.market.symbolsLine()); break;
		case "symgroups": send(broker.market.groupsLine()); break;
		case "open_trades_list":
			synchronized (broker) {
				send(broker.tradesList(account));
				send(broker.marginLine(account));
				main = true;
			}
			break;
		case "ready":
			synchronized (broker) {
				if (main && !pump) {
					send("ready");
					send(broker.market.quotes(now));
					pump = true;
					broker.welcome(this);
				}
			}
			break;
		case "chartext":
			synchronized (broker) {
				send(broker.market.chart(f[1], Integer.parseInt(f[2]), Main.MAX_BARS));
			}
			break;
		case "C2": send(broker.newsBody(f[1])); break;
		case "C4": send(broker.history(account, Long.parseLong(f[1]), Long.parseLong(f[2]))); break;
		case "trade": case "trade_market": case "trade_close": case "trade_close_market":
		case "trade_update": case "trade_delete":
			System.out.println("account " + account.login + ": " + String.join("|", f));
			// The dealer accepts at once and takes a moment to fill, in which trade_cancel withdraws the request.
			Account a = account;
			send("trade|step|0|142");
			held = DEALER.schedule(() -> {
				for (String r : broker.trade(a, f, Main.now())) if (!r.equals("trade|step|0|142")) send(r);
			}, DEALER_MS, TimeUnit.MILLISECONDS);
			break;
		case "trade_cancel":
			boolean withdrawn = held != null && held.cancel(false);
			System.out.println("account " + account.login + ": trade_cancel" + (withdrawn ? ", request withdrawn" : ""));
			if (withdrawn) send("trade_cancel|0");
			break;
		default:
			break;
		}
	}

	/** One direction of the stream cipher: c[n] = p[n] ^ (key[n % 32] + c[n - 1]), with c[-1] = 0. */
	private static final class Cipher {
		private int index;
		private int prev;

		void apply(byte[] key, byte[] b, int length, boolean encrypt) {
			for (int i = 0; i < length; i++) {
				int input = b[i] & 0xFF, output = input ^ ((key[index++ & 31] + prev) & 0xFF);
				prev = encrypt ? output : input;
				b[i] = (byte) output;
			}
		}
	}
}
