/* Stand-in for the broker's trading server (see Main); not part of the app. */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Market.Sym;

/** Accounts, their trades and history, news and mail; every change goes out to the account's main connections. */
final class Broker {

	static final Charset CP1251 = Charset.forName("Cp1251");

	static final class Account {
		int login, leverage;
		String password, name, email, currency;
		double balance;
		final List<Trade> open = new ArrayList<>(); // positions (cmd 0, 1) and pending orders (cmd 2..5)
		final List<Trade> closed = new ArrayList<>(); // closed trades, deleted orders, balance rows (cmd 6)
		final Set<String> mailSent = new HashSet<>();
	}

	static final class Trade implements Cloneable {
		int ticket, cmd, vol; // vol in hundredths of a lot
		String sym = "", comment = "";
		long openTime, closeTime;
		double openPrice, sl, tp, closePrice, profit;

		Trade copy() {
			try { return (Trade) clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
		}
	}

	final Market market;
	final Map<Integer, Account> accounts = new LinkedHashMap<>();
	final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final File newsFile, mailFile;
	private final long started;
	private long newsStamp, mailStamp, lastMargin;
	private List<String[]> news = new ArrayList<>(), mail = new ArrayList<>();
	private final Set<String> newsSeen = new HashSet<>();
	private int nextTicket = 100001;

	Broker(File dir, Market market, long now) throws IOException {
		this.market = market;
		this.started = now;
		for (String[] f : Main.readTable(new File(dir, "accounts.txt"))) {
			add(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], Integer.parseInt(f[5]), Double.parseDouble(f[6]), now);
		}
		newsFile = new File(dir, "news.txt");
		mailFile = new File(dir, "mail.txt");
		reload(false);
	}

	private Account add(int login, String password, String name, String email, String currency, int leverage, double deposit, long now) {
		Account a = new Account();
		a.login = login; a.password = password; a.name = name; a.email = email; a.currency = currency; a.leverage = leverage;
		Trade d = new Trade();
		d.ticket = nextTicket++; d.cmd = 6; d.openTime = d.closeTime = now; d.profit = deposit; d.comment = "Deposit";
		a.closed.add(d);
		a.balance = deposit;
		accounts.put(login, a);
		return a;
	}

	synchronized Account login(String login, String md5) {
		try {
			Account a = accounts.get(Integer.parseInt(login));
			return a != null && Main.md5(a.password).equalsIgnoreCase(md5) ? a : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---- money -------------------------------------------------------------------------------

	private Sym sym(Trade t) { return market.symbols.get(t.sym); }

	/** The market price a position closes at (buy: bid, sell: ask), or a pending order is compared with (buy: ask, sell: bid). */
	private double closePrice(Trade t) {
		Sym s = sym(t);
		return (t.cmd == 0 || t.cmd == 3 || t.cmd == 5) ? s.bid : s.ask();
	}

	/** The same formulas the client uses for a position's profit. */
	private double profit(Trade t, double price) {
		Sym s = sym(t);
		double diff = (price - t.openPrice) * (t.cmd == 0 ? 1 : -1), lots = t.vol / 100.0;
		double p = s.profitMode == 2 ? diff * lots * s.multiplier / s.contract : diff * s.tickValue * lots;
		return Math.round(p * 100) / 100.0;
	}

	private double margin(Account a, Trade t) { return t.vol / 100.0 * sym(t).contract * t.openPrice / a.leverage; }

	private double[] money(Account a) { // {equity, margin}
		double equity = a.balance, margin = 0;
		for (Trade t : a.open) {
			if (t.cmd < 2) { equity += profit(t, closePrice(t)); margin += margin(a, t); }
		}
		return new double[] { equity, margin };
	}

	/** margin|balance|margin in use|credit: the client's account panel works out equity, free margin and level from them. */
	synchronized String marginLine(Account a) {
		double[] m = money(a);
		return String.format(Locale.US, "margin|%.2f|%.2f|%.2f", a.balance, m[1], 0.0);
	}

	// ---- records -----------------------------------------------------------------------------

	private String fmt(Trade t, double v) {
		Sym s = sym(t);
		return s != null ? s.fmt(v) : String.format(Locale.US, "%.2f", v);
	}

	/** 13 fields: ticket, open time, cmd, volume, symbol, open price, S/L, T/P, commission, swap, 0, profit, comment. */
	private String record(Trade t) {
		double p = t.cmd < 2 ? profit(t, closePrice(t)) : 0;
		return t.ticket + "|" + t.openTime + "|" + t.cmd + "|" + t.vol + "|" + t.sym + "|" + fmt(t, t.openPrice) + "|" + fmt(t, t.sl)
				+ "|" + fmt(t, t.tp) + "|0.00|0.00|0|" + String.format(Locale.US, "%.2f", p) + "|" + t.comment;
	}

	synchronized String tradesList(Account a) {
		StringBuilder b = new StringBuilder("trades_list");
		for (Trade t : a.open) b.append('|').append(record(t));
		return b.toString();
	}

	/** {@code C4} with 14 fields per trade closed (or order deleted, or balance row) between from and to. */
	synchronized String history(Account a, long from, long to) {
		StringBuilder b = new StringBuilder("C4");
		for (Trade t : a.closed) {
			if (t.closeTime < from || t.closeTime > to) continue;
			b.append('|').append(t.ticket).append('|').append(t.openTime).append('|').append(t.closeTime).append('|').append(t.cmd)
					.append('|').append(t.sym).append('|').append(t.vol).append('|').append(fmt(t, t.openPrice)).append('|')
					.append(fmt(t, t.sl)).append('|').append(fmt(t, t.tp)).append('|').append(fmt(t, t.closePrice))
					.append("|0.00|0.00|").append(String.format(Locale.US, "%.2f", t.profit)).append('|').append(t.comment);
		}
		return b.toString();
	}

	/** Sends a line and a fresh margin line to the account's main connections. */
	private void changed(Account a, String line) {
		String m = marginLine(a);
		for (Conn c : conns) {
			if (c.main && c.account == a) { c.send(line); c.send(m); }
		}
	}

	// ---- trading -----------------------------------------------------------------------------

	private static String step(int status) { return "trade|step|0|" + status; }

	/** Instant execution takes a requested price up to the spread (plus the deviation asked for) off the current one. */
	private static boolean offPrice(Sym s, double requested, double current, double deviation) {
		return Math.abs(requested - current) > (s.spread + deviation + 0.5) * s.point();
	}

	private static String requote(Sym s) { return step(138) + "|" + s.fmt(s.bid) + "|" + s.fmt(s.ask()); }

	private static double num(String s) { return s.isEmpty() ? 0 : Double.parseDouble(s); }

	private Trade find(Account a, String ticket) {
		int id = Integer.parseInt(ticket);
		for (Trade t : a.open) if (t.ticket == id) return t;
		return null;
	}

	/** Limits below and stops above the market for buys, the other way round for sells. */
	private static boolean priceOk(Sym s, int cmd, double price) {
		double ref = cmd % 2 == 0 ? s.ask() : s.bid;
		return cmd == 2 || cmd == 5 ? price < ref : price > ref;
	}

	/** S/L below and T/P above the reference price for the buy side; the other way round for the sell side. */
	private boolean stopsOk(Trade t, double sl, double tp) {
		double ref = t.cmd < 2 ? closePrice(t) : t.openPrice;
		int dir = t.cmd % 2 == 0 ? 1 : -1;
		return (sl == 0 || (ref - sl) * dir > 0) && (tp == 0 || (tp - ref) * dir > 0);
	}

	/** Runs one trade command and returns the replies for the trade connection. */
	synchronized List<String> trade(Account a, String[] f, long now) {
		List<String> out = new ArrayList<>();
		try {
			switch (f[0]) {
			case "trade_cancel": out.add("trade_cancel|0"); break;
			case "trade_close": case "trade_close_market": close(a, f, f[0].endsWith("market"), now, out); break;
			case "trade_update": update(a, f, now, out); break;
			case "trade_delete": delete(a, f, now, out); break;
			default: open(a, f, f[0].equals("trade_market"), now, out);
			}
		} catch (RuntimeException e) { // unreadable fields
			out.add(step(3));
		}
		return out;
	}

	private void open(Account a, String[] f, boolean atMarket, long now, List<String> out) {
		Trade t = new Trade();
		t.cmd = Integer.parseInt(f[1]);
		Sym s = market.symbols.get(f[2]);
		t.vol = (int) Math.round(num(f[3]));
		double price = num(f[4]), sl = num(f[5]), tp = num(f[6]), deviation = num(f[7]);
		if (s == null || t.cmd < 0 || t.cmd > 5) { out.add(step(3)); return; }
		if (s.tradeMode != 2) { out.add(step(133)); return; }
		if (t.vol < s.minVol || t.vol > s.maxVol || (t.vol - s.minVol) % s.step != 0) { out.add(step(131)); return; }
		if (t.cmd < 2) {
			double current = t.cmd == 0 ? s.ask() : s.bid;
			if (!atMarket && offPrice(s, price, current, deviation)) { out.add(requote(s)); return; }
			price = current;
		} else if (!priceOk(s, t.cmd, price)) { out.add(step(129)); return; }
		t.sym = s.name; t.openPrice = s.round(price); t.openTime = now;
		if (!stopsOk(t, sl, tp)) { out.add(step(130)); return; }
		t.sl = sl; t.tp = tp;
		double[] m = money(a);
		if (t.cmd < 2 && m[0] - m[1] < margin(a, t)) { out.add(step(134)); return; }
		t.ticket = nextTicket++;
		a.open.add(t);
		out.add(step(142));
		out.add("trade|step|1|143");
		out.add(done(t, now));
		changed(a, "trade_add|" + record(t));
	}

	private String done(Trade t, long now) {
		return "trade|done|" + t.ticket + "|" + t.cmd + "|" + t.vol + "|" + fmt(t, t.openPrice) + "|" + fmt(t, t.sl) + "|" + fmt(t, t.tp) + "|" + now;
	}

	private void close(Account a, String[] f, boolean atMarket, long now, List<String> out) {
		Trade t = find(a, f[1]);
		if (t == null || t.cmd > 1) { out.add(step(3)); return; }
		Sym s = sym(t);
		int vol = (int) Math.round(num(f[4]));
		if (vol <= 0 || vol > t.vol) { out.add(step(131)); return; }
		double current = closePrice(t);
		if (!atMarket && offPrice(s, num(f[5]), current, 0)) { out.add(requote(s)); return; }
		Trade c = closeOut(a, t, vol, current, now, "");
		out.add(step(142));
		out.add("trade|step|1|143");
		out.add("trade_close|done|" + t.ticket + "|" + t.cmd + "|" + vol + "|" + s.fmt(current) + "|" + c.profit + "|" + now);
	}

	/** Closes vol of a position at price; a smaller volume leaves the rest open under the same ticket. */
	private Trade closeOut(Account a, Trade t, int vol, double price, long now, String comment) {
		Trade c = t.copy();
		c.vol = vol; c.closePrice = price; c.closeTime = now; c.profit = profit(c, price); c.comment = comment;
		a.balance += c.profit;
		a.closed.add(c);
		if (vol < t.vol) {
			t.vol -= vol;
			c.ticket = nextTicket++;
			c.comment = "partial close of #" + t.ticket;
			changed(a, "trade_add|" + record(t));
		} else {
			a.open.remove(t);
			changed(a, "trade_del|" + t.ticket);
		}
		System.out.println("account " + a.login + ": closed " + vol + " of #" + t.ticket + " at " + price + ", profit " + c.profit);
		return c;
	}

	private void update(Account a, String[] f, long now, List<String> out) {
		Trade t = find(a, f[1]);
		if (t == null) { out.add(step(3)); return; }
		Trade n = t.copy();
		if (t.cmd > 1) {
			n.openPrice = sym(t).round(num(f[5]));
			if (!priceOk(sym(t), t.cmd, n.openPrice)) { out.add(step(129)); return; }
		}
		n.sl = num(f[6]); n.tp = num(f[7]);
		if (!stopsOk(n, n.sl, n.tp)) { out.add(step(130)); return; }
		t.openPrice = n.openPrice; t.sl = n.sl; t.tp = n.tp;
		out.add(done(t, now));
		changed(a, "trade_add|" + record(t));
	}

	private void delete(Account a, String[] f, long now, List<String> out) {
		Trade t = find(a, f[1]);
		if (t == null || t.cmd < 2) { out.add(step(3)); return; }
		a.open.remove(t);
		t.closeTime = now; t.closePrice = closePrice(t); t.comment = "deleted";
		a.closed.add(t);
		out.add("trade_delete|done");
		changed(a, "trade_del|" + t.ticket);
	}

	/** One price step: pending orders that the price reached open, S/L and T/P close, quotes go out. */
	synchronized void tick(long now, long tickMs) {
		market.tick(now, tickMs);
		for (Account a : accounts.values()) {
			for (Trade t : new ArrayList<>(a.open)) {
				double px = closePrice(t);
				if (t.cmd > 1) {
					if (t.cmd == 2 || t.cmd == 5 ? px <= t.openPrice : px >= t.openPrice) {
						t.cmd %= 2; t.openTime = now;
						changed(a, "trade_add|" + record(t));
					}
				} else {
					int dir = t.cmd == 0 ? 1 : -1;
					boolean sl = t.sl != 0 && (px - t.sl) * dir <= 0, tp = t.tp != 0 && (t.tp - px) * dir <= 0;
					if (sl || tp) closeOut(a, t, t.vol, px, now, sl ? "[sl]" : "[tp]");
				}
			}
		}
		String quotes = market.quotes(now);
		boolean margins = now - lastMargin >= 5;
		for (Conn c : conns) {
			if (c.pump) c.send(quotes);
			if (margins && c.main && c.account.open.stream().anyMatch(t -> t.cmd < 2)) c.send(marginLine(c.account));
		}
		if (margins) { lastMargin = now; reload(true); }
	}

	// ---- news, mail, registration ------------------------------------------------------------

	private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(CP1251)); }

	private static String clean(String s) { return s.replaceAll("[|\r\n]", " ").trim(); }

	private long time(String[] item) { return started - Long.parseLong(item[1]) * 60; }

	/** Re-reads news and mail when their files change; new items go out to the connections that take them. */
	private void reload(boolean push) {
		try {
			if (newsFile.lastModified() != newsStamp) {
				newsStamp = newsFile.lastModified();
				news = Main.readTable(newsFile);
				news.sort(Comparator.comparingLong(this::time));
				for (String[] n : news) {
					if (newsSeen.add(n[0]) && push) for (Conn c : conns) if (c.pump) c.send(newsLine(n));
				}
			}
			if (mailFile.lastModified() != mailStamp) {
				mailStamp = mailFile.lastModified();
				mail = Main.readTable(mailFile);
				mail.sort(Comparator.comparingLong(this::time));
				if (push) for (Conn c : conns) if (c.pump) deliverMail(c);
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("news/mail not read: " + e);
		}
	}

	private String newsLine(String[] n) { return "C1|" + n[0] + "|" + time(n) + "|" + b64(n[2]) + "|" + b64(n[3]); }

	private void deliverMail(Conn c) {
		for (String[] m : mail) {
			if ((m[2].equals("*") || m[2].equals(String.valueOf(c.account.login))) && c.account.mailSent.add(m[0])) {
				c.send("C3|" + time(m) + "|" + m[0] + "|" + b64(m[3]) + "|" + b64(m[4]) + "|" + b64(m[5]));
			}
		}
	}

	/** The latest 20 headlines and the account's undelivered mail, once its main connection is ready. */
	synchronized void welcome(Conn c) {
		for (String[] n : news.subList(Math.max(0, news.size() - 20), news.size())) c.send(newsLine(n));
		deliverMail(c);
	}

	synchronized String newsBody(String id) {
		for (String[] n : news) if (n[0].equals(id)) return "C2|" + id + "|" + b64(n[4]);
		return "C2|" + id + "|" + b64("XO_NO_NEWS");
	}

	/**
	 * C0|name|group|country|state|city|zip|address|phone|email (Base64)|leverage|deposit. The client logs the new
	 * account in with the name it is sent back as its password, so that is the account's password.
	 */
	synchronized String register(String[] f, long now) {
		try {
			String name = clean(new String(Base64.getDecoder().decode(f[1]), CP1251));
			String email = clean(new String(Base64.getDecoder().decode(f[9]), CP1251));
			int leverage = Integer.parseInt(f[10]);
			double deposit = Double.parseDouble(f[11]);
			if (name.isEmpty() || leverage <= 0 || deposit <= 0) return "C0|error|invalid";
			int login = accounts.keySet().stream().mapToInt(Integer::intValue).max().orElse(1000) + 1;
			add(login, name, name, email, "USD", leverage, deposit, now);
			System.out.println("registered demo account " + login);
			return "C0|ok|" + login + "|" + name + "|" + email;
		} catch (RuntimeException e) {
			return "C0|error|invalid";
		}
	}
}
