/*
 * Builds bar series by hand and gives each study a JsonSettings made by params() under the key
 * "i". It then runs calculate() and reads the study's output series by name. The first three tests
 * check single bars against arithmetic worked in their comments. updateFollowsCalculate takes
 * eleven studies over sixty sine-shaped bars and adds four ticks, calling update() after each. It
 * then calculates a fresh study over the same series and requires every output series to match on
 * all 61 bars.
 */
package com.dorvovik.xap.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each study over eight hourly bars, against values worked out by hand from the study's own arithmetic; then the
 * live path: ticks added to the bars give with update() what calculate() gives over the whole history.
 */
@RunWith(RobolectricTestRunner.class)
public class StudiesTest {
	@Before
	public void loadLibrary() throws Exception {
		// the studies' arithmetic runs in the native library, which FinanceChart's static block loads
		Class.forName("com.dorvovik.xap.plot.FinanceChart");
	}

	private static final double[] OPEN = { 10, 10, 12, 13, 11, 14, 15, 13 };
	private static final double[] HIGH = { 12, 13, 14, 13, 15, 16, 15, 17 };
	private static final double[] LOW = { 9, 10, 11, 10, 12, 13, 12, 14 };
	private static final double[] CLOSE = { 10, 12, 13, 11, 14, 15, 13, 16 };
	/**
	 * 1700000000 % 3600 = 800, so T0 = 1699999200, a whole hour, and bar i starts exactly i hours
	 * later.
	 */
	private static final double T0 = 1700000000 - 1700000000 % 3600;
	private static final double E = 1e-9;

	private static final String[] KEYS = { "timeStamps", "openData", "highData", "lowData", "closeData", "volData",
			"hl2Data", "hlc3Data", "hlcc4Data" };

	/** Appends an hourly bar as BuildChartsTask fills the series, with one tick of volume. */
	static void bar(TickSeries bars, int i, double o, double h, double l, double c) {
		// Bar 0 (h 12, l 9, c 10) gives hl2 10.5, hlc3 31/3 and hlcc4 41/4 = 10.25.
		double[] v = { T0 + 3600 * i, o, h, l, c, 1, (h + l) / 2, (h + l + c) / 3, (h + l + 2 * c) / 4 };
		for (int j = 0; j < KEYS.length; j++) {
			if (bars.getSeries(KEYS[j]) == null)
				bars.putSeries(new Series(), KEYS[j]);
			bars.getSeries(KEYS[j]).add(v[j]);
		}
	}

	static TickSeries bars() {
		TickSeries bars = new TickSeries(60, 2);
		for (int i = 0; i < CLOSE.length; i++)
			bar(bars, i, OPEN[i], HIGH[i], LOW[i], CLOSE[i]);
		return bars;
	}

	/** Parameters as the settings file holds them: {"value": "..."} under the given keys. */
	static JsonSettings params(String json) {
		// Wraps each number as a value object and the whole under "i", the key the studies are
		// built with: {"interval":3} becomes {"i":{"interval":{"value":"3"}}}. A key followed by
		// "{" does not match, so nested groups such as "bb" stay as they are and only their
		// numbers are wrapped.
		return new JsonSettings("{\"i\":" + json.replaceAll("\"(\\w+)\":([\\d.]+)", "\"$1\":{\"value\":\"$2\"}") + "}");
	}

	/**
	 * Two NaNs count as equal in JUnit's double assertEquals, so NaN entries in the expected
	 * values pin down the bars a study leaves empty.
	 */
	static void assertSeries(Series actual, double... expected) {
		assertEquals(expected.length, actual.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals("at " + i + " of " + actual, expected[i], actual.get(i), 1e-6);
	}

	@Test
	public void averagesBandsAndMomentum() {
		TickSeries bars = bars();
		double n = Double.NaN;
		// SMA(3) of the close: (10+12+13)/3, (12+13+11)/3, ...
		MovingAverage sma = new MovingAverage(bars, params("{\"apply\":0,\"interval\":3}"), "i");
		sma.calculate();
		assertSeries(sma.getSeries("indData"), n, n, 35 / 3.0, 12, 38 / 3.0, 40 / 3.0, 14, 44 / 3.0);

		// EMA(3): factor 2/(3+1) = 0.5, from the first close: 10, 12*.5+10*.5 = 11, 13*.5+11*.5 = 12, ...
		EmaIndicator ema = new EmaIndicator(bars, params("{\"apply\":0,\"interval\":3}"), "i");
		ema.calculate();
		assertSeries(ema.getSeries("indData"), 10, 11, 12, 11.5, 12.75, 13.875, 13.4375, 14.71875);

		// Bollinger(3, 2) of the high: mean (12+13+14)/3 = 13, deviation sqrt((1+0+1)/3), bands 13 +- 2*0.8165
		BollingerBands bb = new BollingerBands(bars, params("{\"bb\":{\"apply\":2,\"interval\":3,\"deviation\":2}}"), "i");
		bb.calculate();
		double sd = 2 * Math.sqrt(2 / 3.0);
		assertEquals(13 + sd, bb.getSeries("indData1").get(2), E);
		assertEquals(13 - sd, bb.getSeries("indData2").get(2), E);
		// bar 3: highs 13 14 13, mean 40/3, squared deviations 1/9 + 4/9 + 1/9
		assertEquals(40 / 3.0 + 2 * Math.sqrt(2 / 9.0), bb.getSeries("indData1").get(3), E);

		// Envelopes(3, 100 thousandths) of the low: SMA (9+10+11)/3 = 10, lower 10*0.9, upper 10*1.1
		EnvelopeIndicator env = new EnvelopeIndicator(bars, params("{\"env\":{\"apply\":3,\"interval\":3,\"deviation\":100}}"), "i");
		env.calculate();
		assertEquals(9, env.getSeries("envLower").get(2), E);
		assertEquals(11, env.getSeries("envUpper").get(2), E);
		assertTrue(Double.isNaN(env.getSeries("envUpper").get(1)));

		// Momentum(3): close / close 3 bars back * 100: 11/10, 14/12, 15/13, 13/11, 16/14
		MomentumIndicator mtm = new MomentumIndicator(bars, params("{\"apply\":0,\"interval\":3}"), "i");
		mtm.calculate();
		assertSeries(mtm.getSeries("indData"), n, n, n, 110, 1400 / 12.0, 1500 / 13.0, 1300 / 11.0, 1600 / 14.0);

		// MACD(2, 3, 2) of the close: EMA factors 2/3 and 1/2; bar 1: 11.333 - 11 = 0.333, bar 2: 12.444 - 12
		MacdIndicator macd = new MacdIndicator(bars,
				params("{\"macd\":{\"apply\":0},\"ema1\":{\"interval\":2},\"ema2\":{\"interval\":3},\"sma\":{\"interval\":2}}"), "i");
		macd.calculate();
		// EMA(2) of the close gives 12*2/3 + 10/3 = 34/3 at bar 1 and 13*2/3 + 34/9 = 112/9 at bar
		// 2. EMA(3) gives 11 and 12, so the differences are 1/3 and 4/9.
		assertEquals(1 / 3.0, macd.getSeries("indMACD").get(1), E);
		assertEquals(4 / 9.0, macd.getSeries("indMACD").get(2), E);
		// signal: SMA(2) of MACD, divergence = signal - MACD
		assertEquals((1 / 3.0 + 4 / 9.0) / 2, macd.getSeries("indSMA").get(2), E);
		assertEquals((1 / 3.0 + 4 / 9.0) / 2 - 4 / 9.0, macd.getSeries("indDiv").get(2), E);
	}

	@Test
	public void oscillators() {
		TickSeries bars = bars();
		double n = Double.NaN;
		// RSI(3), Wilder: changes +2 +1 -2 | +3 +1 -2 +3; bar 3: gains 3/3 = 1, losses 2/3, RS 1.5, 100 - 100/2.5
		// bar 4: gain (3 + 2*1)/3 = 5/3, loss (0 + 2*2/3)/3 = 4/9, RS 3.75, 100 - 100/4.75
		Rsi rsi = new Rsi(bars, params("{\"apply\":0,\"interval\":3,\"level\":30}"), "i");
		rsi.calculate();
		assertEquals(60, rsi.getSeries("indData").get(3), E);
		assertEquals(100 - 100 / 4.75, rsi.getSeries("indData").get(4), E);
		// The levels are flat lines at 100 - level and at level, checked at both ends.
		assertEquals(70, rsi.getSeries("level_top").get(0), E);
		assertEquals(30, rsi.getSeries("level_bottom").get(7), E);

		// Williams %R(3): (highest high - close) / (highest high - lowest low) * -100; bar 2: (14-13)/(14-9)
		WilliamsR will = new WilliamsR(bars, params("{\"interval\":3}"), "i");
		will.calculate();
		// At bar 3 the highs are 13 14 13, the lows 10 11 10 and the close 11, so (14-11)/(14-10)
		// = 0.75 gives -75. At bar 5, (16-15)/(16-10) gives -50/3.
		assertSeries(will.getSeries("indData"), n, n, -20, -75, -20, -50 / 3.0, -75, -20);

		// Stochastic(3, 2, slowing 2): fast %K = (close - lowest low) / (highest - lowest) * 100:
		// bars 2..7: 80, 25, 80, 83.33, 25, 80; %K = SMA(2) of it, %D = SMA(2) of %K
		Stochastic sto = new Stochastic(bars, params("{\"perc_k\":{\"interval\":3,\"slowing\":2},\"perc_d\":{\"interval\":2}}"), "i");
		sto.calculate();
		// Fast %K starts at bar 2 and the slowing SMA(2) at bar 3, with (80+25)/2 = 52.5. %D, an
		// SMA(2) of that, starts at bar 4. Bar 5's %K is (80 + 83.33)/2 = 245/3.
		assertSeries(sto.getSeries("dataK"), n, n, n, 52.5, 52.5, 245 / 3.0, 325 / 6.0, 52.5);
		assertSeries(sto.getSeries("dataD"), n, n, n, n, 52.5, (52.5 + 245 / 3.0) / 2, (245 / 3.0 + 325 / 6.0) / 2,
				(325 / 6.0 + 52.5) / 2);

		// DMI(2): true range bar 1 = max(13-10, |13-10|, |10-10|) = 3; up move 13-12 = 1 beats the down move
		// 9-10 < 0, so raw DI+ = 100*1/3 and raw DI- = 0; both smoothed with 2/(2+1) from bar 0 (no move: 0)
		AdxIndicator adx = new AdxIndicator(bars, params("{\"adx\":{\"interval\":2}}"), "i");
		adx.calculate();
		assertEquals(100 / 3.0 * 2 / 3, adx.getSeries("diPlusData").get(1), E);
		assertEquals(0, adx.getSeries("diMinusData").get(1), E);
		// DX = |DI+ - DI-| / (DI+ + DI-) * 100 = 100 at bar 1, ADX from 0: 100 * 2/3
		assertEquals(200 / 3.0, adx.getSeries("adxData").get(1), E);
		// bar 3: down move 11-10 = 1 > up move 13-14 < 0, TR max(3, |13-13|, |13-10|) = 3
		assertEquals(100 / 3.0 * 2 / 3, adx.getSeries("diMinusData").get(3), E);
	}

	@Test
	public void parabolicSar() {
		// rising start (close 12 >= low 9): SAR = lower of the first two lows, 9; extreme = higher high, 13
		ParabolicSar sar = new ParabolicSar(bars(), params("{\"step\":0.02,\"max\":0.2}"), "i");
		sar.calculate();
		// As in calculate() below, the SAR gets update() after calculate(), and the test then
		// expects a value for all 8 bars.
		sar.update();
		Series s = sar.getSeries("sarData");
		assertEquals(8, s.size());
		assertEquals(9, s.get(1), E);
		// bar 2: 9 + 0.02*(13-9) = 9.08; high 14 is a new extreme, factor 0.04
		assertEquals(9.08, s.get(2), E);
		// bar 3: 9.08 + 0.04*(14-9.08); bar 4: + 0.04*(14-SAR), then high 15, factor 0.06
		assertEquals(9.2768, s.get(3), E);
		// This is 9.2768 + 0.04 * 4.7232 = 9.465728. The factor stays 0.04 because bar 3's high of
		// 13 did not pass 14.
		assertEquals(9.2768 + 0.04 * (14 - 9.2768), s.get(4), E);
		assertEquals(1.0, sar.getSeries("loc2").get(7), E);

		// live bar 8 falls through the SAR at 9, then on to 8: the new falling trend's extreme is 8, not 9
		TickSeries live = bars();
		sar = new ParabolicSar(live, params("{\"step\":0.02,\"max\":0.2}"), "i");
		sar.calculate();
		sar.update();
		double[] ticks = { 16, 9, 8, 17, 17 };
		for (int t = 0; t < ticks.length; t++) {
			// Ticks 0 to 2 fall at hour 8 plus 0, 60 and 120 s, so bar 8 goes 16, 9, 8 and closes
			// at its low 8. Ticks 3 and 4 open bar 9 at 17.
			live.addTick(ticks[t], 1, new Date((long) (T0 + 3600 * (t < 3 ? 8 : 9) + 60 * t) * 1000));
			sar.update();
		}
		// bar 9's high 17 reaches the falling SAR 17 - 0.02*(17-8) and flips it up to that extreme
		assertEquals(8, sar.getSeries("sarData").get(9), E);
	}

	/** Ticks through TickSeries.addTick as ChartModel feeds them; update() must end where calculate() starts. */
	@Test
	public void updateFollowsCalculate() {
		// json[0] serves the moving averages and momentum, json[1] RSI, json[2] Williams %R and
		// json[3] the SAR. json[4] carries every nested group, so each remaining study finds its
		// own.
		String[] json = { "{\"apply\":0,\"interval\":3}", "{\"apply\":0,\"interval\":3,\"level\":30}", "{\"interval\":3}",
				"{\"step\":0.02,\"max\":0.2}", "{\"bb\":{\"apply\":0,\"interval\":3,\"deviation\":2},"
						+ "\"env\":{\"apply\":0,\"interval\":3,\"deviation\":5},\"adx\":{\"interval\":2},"
						+ "\"perc_k\":{\"interval\":3,\"slowing\":2},\"perc_d\":{\"interval\":2},\"macd\":{\"apply\":0},"
						+ "\"ema1\":{\"interval\":2},\"ema2\":{\"interval\":3},\"sma\":{\"interval\":2}}" };
		for (int k = 0; k < 11; k++) {
			TickSeries live = longBars();
			Indicator study = study(k, live, json);
			calculate(study);
			double[] ticks = { 20.5, 21.2, 19.8, 20.9 };
			for (int t = 0; t < ticks.length; t++) {
				// the first tick opens a new bar, the others move its close, high and low
				live.addTick(ticks[t], 1, new Date((long) (live.getSeries("timeStamps").get(59) + 3600 + 60 * t) * 1000));
				study.update();
			}
			// Built on the same live series after the ticks, so calculate() sees the whole history
			// including bar 60.
			Indicator fresh = study(k, live, json);
			calculate(fresh);
			// The keys come from the fresh study, so every series it outputs must also exist on
			// the updated one.
			for (Object key : fresh.keySet())
				for (int i = 0; i < 61; i++)
					assertEquals(study.getClass().getSimpleName() + " " + key + " at " + i,
							fresh.getSeries((String) key).get(i), study.getSeries((String) key).get(i), 1e-6);
		}
	}

	private static TickSeries longBars() {
		TickSeries bars = new TickSeries(60, 2);
		for (int i = 0; i < 60; i++) {
			// Closes swing between 17 and 23 along a sine with period 8π, near 25 bars, so trends
			// turn a few times in 60 bars. The high and low offsets vary with i % 3 and i % 2.
			double c = 20 + 3 * Math.sin(i / 4.0);
			bar(bars, i, c - 0.3, c + 1 + (i % 3) * 0.5, c - 1 - (i % 2), c);
		}
		return bars;
	}

	private static Indicator study(int k, SeriesMap bars, String[] json) {
		switch (k) {
		case 0: return new MovingAverage(bars, params(json[0]), "i");
		case 1: return new EmaIndicator(bars, params(json[0]), "i");
		case 2: return new MomentumIndicator(bars, params(json[0]), "i");
		case 3: return new Rsi(bars, params(json[1]), "i");
		case 4: return new WilliamsR(bars, params(json[2]), "i");
		case 5: return new ParabolicSar(bars, params(json[3]), "i");
		case 6: return new BollingerBands(bars, params(json[4]), "i");
		case 7: return new EnvelopeIndicator(bars, params(json[4]), "i");
		case 8: return new Stochastic(bars, params(json[4]), "i");
		case 9: return new AdxIndicator(bars, params(json[4]), "i");
		default: return new MacdIndicator(bars, params(json[4]), "i");
		}
	}

	private static void calculate(Indicator study) {
		try {
			// Finds the public calculate() of the study's own class. Any reflection failure,
			// including an exception inside calculate() wrapped as InvocationTargetException,
			// becomes an AssertionError.
			study.getClass().getMethod("calculate").invoke(study);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (study instanceof ParabolicSar)
			study.update();
	}
}
