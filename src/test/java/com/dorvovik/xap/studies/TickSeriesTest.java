/*
 * Feeds timed bid and ask ticks into a TickSeries of empty series and checks which tick opens a
 * bar and how later ones fold into it.
 */
package com.dorvovik.xap.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvovik.xap.math.Series;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live ticks folded into M5 bars as the chart model feeds them. */
@RunWith(RobolectricTestRunner.class)
public class TickSeriesTest {

	@Test
	public void ticksUpdateTheLastBarUntilAPeriodPassesThenOpenANewOne() {
		TickSeries bars = new TickSeries(5, 5);
		for (String key : new String[] { "timeStamps", "openData", "highData", "lowData", "closeData", "volData",
				"hl2Data", "hlc3Data", "hlcc4Data" })
			bars.putSeries(new Series(), key);
		long t0 = 1_699_999_830L; // seconds, 30 s into a 5-minute bar
		assertTrue(bars.addTick(1.2000, 1.2002, new Date(t0 * 1000)));
		// 1699999830 % 300 = 30, so the bar's time is floored to 1699999800, and addTick returned
		// true because it opened the bar.
		assertEquals(1_699_999_800L, bars.getSeries("timeStamps").get(0), 0);
		// t0 + 60 and t0 + 240 stay below 1700000100, the next bar's start, so both only update
		// bar 0 and return false.
		assertFalse(bars.addTick(1.2010, 1.2012, new Date((t0 + 60) * 1000)));
		assertFalse(bars.addTick(1.1990, 1.1992, new Date((t0 + 240) * 1000)));
		assertEquals(1, bars.getLastSeriesLength());
		// Open, high, low and close come from the first price, the bid, while the second price is
		// the ask.
		assertEquals(1.2000, bars.getSeries("openData").get(0), 0);
		assertEquals(1.2010, bars.getSeries("highData").get(0), 0);
		assertEquals(1.1990, bars.getSeries("lowData").get(0), 0);
		assertEquals(1.1990, bars.getSeries("closeData").get(0), 0);
		// Each tick adds one to the volume, so three ticks give 3.0, and hl2 is (1.2010 +
		// 1.1990)/2 = 1.2000.
		assertEquals(3.0, bars.getSeries("volData").get(0), 0);
		assertEquals(1.2000, bars.getSeries("hl2Data").get(0), 1e-9);
		// the first tick of the next 5 minutes opens the next bar
		assertTrue(bars.addTick(1.2005, 1.2007, new Date((t0 + 270) * 1000)));
		assertEquals(2, bars.getLastSeriesLength());
		assertEquals(1.2005, bars.getSeries("openData").get(1), 0);
		assertEquals(1.2007, bars.getAsk(), 0); // the ask, for the ask line
	}
}
