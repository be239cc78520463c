/* Stand-in for the broker's trading server (see Main); not part of the app. */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** Symbols, groups and their prices: a random walk per tick over a generated minute and day history. */
final class Market {

	static final class Sym {
		String name, desc, profitCcy;
		int group, digits, tradeMode, profitMode, exec, minVol, maxVol, step, spread;
		double tickValue, multiplier, contract, start, sigma, bid, low, high;
		boolean up = true;
		long day;
		final List<double[]> days = new ArrayList<>(); // {time, open, high, low, close, volume}, older than minutes
		final List<double[]> minutes = new ArrayList<>();

		double point() { return Math.pow(10, -digits); }
		double ask() { return round(bid + spread * point()); }
		double round(double v) { return Math.round(v * Math.pow(10, digits)) / Math.pow(10, digits); }
		String fmt(double v) { return String.format(Locale.US, "%." + digits + "f", v); }
	}

	final Map<String, Sym> symbols = new LinkedHashMap<>();
	final List<String[]> groups = new ArrayList<>();
	private final Random random;

	Market(File file, Random random, int historyDays, int historyYears, long now) throws IOException {
		this.random = random;
		for (String[] f : Main.readTable(file)) {
			if (f[0].equals("group")) {
				groups.add(new String[] { f[1], f[2], f[3], f[4] });
				continue;
			}
			Sym s = new Sym();
			s.name = f[0]; s.desc = f[1]; s.group = Integer.parseInt(f[2]); s.digits = Integer.parseInt(f[3]);
			s.tradeMode = Integer.parseInt(f[4]); s.profitMode = Integer.parseInt(f[5]); s.exec = Integer.parseInt(f[6]);
			s.tickValue = Double.parseDouble(f[7]); s.multiplier = Double.parseDouble(f[8]);
			s.contract = Double.parseDouble(f[9]); s.profitCcy = f[10]; s.minVol = Integer.parseInt(f[11]);
			s.maxVol = Integer.parseInt(f[12]); s.step = Integer.parseInt(f[13]); s.start = Double.parseDouble(f[14]);
			s.spread = Integer.parseInt(f[15]);
			// relative move per minute
			s.sigma = Integer.parseInt(f[16]) * s.point() / s.start;
			generate(s, historyDays * 1440, historyYears * 365, now);
			symbols.put(s.name, s);
		}
	}

	/** A geometric random walk that ends at the start price: minute bars, then day bars before them. */
	private void generate(Sym s, int minutes, int days, long now) {
		double[] path = new double[minutes];
		for (int i = minutes - 1; i >= 0; i--) {
			path[i] = i == minutes - 1 ? 0 : path[i + 1] - s.sigma * random.nextGaussian();
		}
		long first = now - now % 60 - (minutes - 1) * 60L;
		double open = s.round(s.start * Math.exp(path[0] - s.sigma * random.nextGaussian()));
		for (int i = 0; i < minutes; i++) {
			double close = s.round(s.start * Math.exp(path[i]));
			double wick = s.start * s.sigma / 2;
			s.minutes.add(new double[] { first + i * 60L, open, s.round(Math.max(open, close) + Math.abs(random.nextGaussian()) * wick),
					s.round(Math.min(open, close) - Math.abs(random.nextGaussian()) * wick), close, 10 + random.nextInt(90) });
			open = close;
		}
		double daySigma = s.sigma * Math.sqrt(1440);
		double close = s.minutes.get(0)[1];
		long day = first - Math.floorMod(first, 86400);
		for (int i = 0; i < days; i++) {
			double o = s.round(close * Math.exp(-daySigma * random.nextGaussian()));
			double wick = close * daySigma / 2;
			s.days.add(0, new double[] { day - (i + 1) * 86400L, o, s.round(Math.max(o, close) + Math.abs(random.nextGaussian()) * wick),
					s.round(Math.min(o, close) - Math.abs(random.nextGaussian()) * wick), close, 5000 + random.nextInt(20000) });
			close = o;
		}
		s.bid = s.round(s.start);
		s.day = now - Math.floorMod(now, 86400);
		s.low = s.high = s.bid;
		for (double[] b : s.minutes) {
			if (b[0] >= s.day) { s.low = Math.min(s.low, b[3]); s.high = Math.max(s.high, b[2]); }
		}
	}

	/** Moves every price one step, with a light pull back to the start price, and feeds the minute bars. */
	void tick(long now, long tickMs) {
		for (Sym s : symbols.values()) {
			double sigma = s.sigma * Math.sqrt(tickMs / 60000.0);
			double next = s.round(s.bid * Math.exp(sigma * random.nextGaussian() + 0.001 * Math.log(s.start / s.bid)));
			if (next != s.bid) s.up = next > s.bid;
			s.bid = next;
			long minute = now - Math.floorMod(now, 60);
			double[] last = s.minutes.get(s.minutes.size() - 1);
			if (last[0] == minute) {
				last[2] = Math.max(last[2], next); last[3] = Math.min(last[3], next); last[4] = next; last[5]++;
			} else {
				s.minutes.add(new double[] { minute, next, next, next, next, 1 });
			}
			if (now - Math.floorMod(now, 86400) != s.day) {
				s.day = now - Math.floorMod(now, 86400);
				s.low = s.high = next;
			}
			s.low = Math.min(s.low, next);
			s.high = Math.max(s.high, next);
		}
	}

	/** One {@code p} line with 8 fields per symbol: name, bid, ask, U/D, spread, time, day low, day high. */
	String quotes(long now) {
		StringBuilder b = new StringBuilder("p");
		for (Sym s : symbols.values()) {
			b.append('|').append(s.name).append('|').append(s.fmt(s.bid)).append('|').append(s.fmt(s.ask()))
					.append('|').append(s.up ? 'U' : 'D').append('|').append(s.spread).append('|').append(now)
					.append('|').append(s.fmt(s.low)).append('|').append(s.fmt(s.high));
		}
		return b.toString();
	}

	String symbolsLine() {
		StringBuilder b = new StringBuilder("symbols_v3");
		for (Sym s : symbols.values()) {
			b.append('|').append(s.name).append('|').append(s.desc).append("|0|").append(s.group).append('|').append(s.digits)
					.append('|').append(s.tradeMode).append('|').append(s.profitMode).append("|0|").append(s.tickValue)
					.append('|').append(s.multiplier).append('|').append(s.contract).append('|').append(s.profitCcy)
					.append('|').append(s.exec).append('|').append(s.minVol).append('|').append(s.maxVol).append('|').append(s.step);
		}
		return b.toString();
	}

	String groupsLine() {
		StringBuilder b = new StringBuilder("symgroups");
		for (String[] g : groups) b.append('|').append(String.join("|", g));
		return b.toString();
	}

	/** Start of the bar holding time t: whole multiples of the timeframe, Monday weeks, calendar months. */
	static long barStart(long t, int minutes) {
		long day = Math.floorDiv(t, 86400);
		if (minutes == 10080) return (day - Math.floorMod(day - 4, 7)) * 86400; // day 4 was a Monday
		if (minutes == 43200) return LocalDate.ofEpochDay(day).withDayOfMonth(1).toEpochDay() * 86400;
		return t - Math.floorMod(t, minutes * 60L);
	}

	/** {@code chart|symbol|{time|open|dHigh|dLow|dClose|volume}...}, prices in points, the last maxBars bars. */
	String chart(String name, int minutes, int maxBars) {
		Sym s = symbols.get(name);
		if (s == null || minutes <= 0) return "chart|" + name;
		List<double[]> source = new ArrayList<>(minutes >= 1440 ? s.days : List.of());
		source.addAll(s.minutes);
		List<double[]> bars = new ArrayList<>();
		double[] bar = null;
		for (double[] m : source) {
			long start = barStart((long) m[0], minutes);
			if (bar != null && bar[0] == start) {
				bar[2] = Math.max(bar[2], m[2]); bar[3] = Math.min(bar[3], m[3]); bar[4] = m[4]; bar[5] += m[5];
			} else {
				bar = new double[] { start, m[1], m[2], m[3], m[4], m[5] };
				bars.add(bar);
			}
		}
		double scale = Math.pow(10, s.digits);
		StringBuilder b = new StringBuilder("chart|").append(name);
		for (double[] x : bars.subList(Math.max(0, bars.size() - maxBars), bars.size())) {
			long o = Math.round(x[1] * scale);
			b.append('|').append((long) x[0]).append('|').append(o).append('|').append(Math.round(x[2] * scale) - o)
					.append('|').append(Math.round(x[3] * scale) - o).append('|').append(Math.round(x[4] * scale) - o)
					.append('|').append((long) x[5]);
		}
		return b.toString();
	}
}
