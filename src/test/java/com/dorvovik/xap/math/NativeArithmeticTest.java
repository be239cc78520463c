/*
 * Checks the arithmetic of NativeMath and Series that the studies build on. Class.forName runs
 * FinanceChart's static block, which loads the native library, before every test. Results are
 * compared through Series.toString against Arrays.toString, so NaN compares as the text "NaN".
 */
package com.dorvovik.xap.math;

import static org.junit.Assert.assertEquals;

import com.dorvovik.xap.NativeMath;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arithmetic of libLibrary as the chart and the studies use it. */
@RunWith(RobolectricTestRunner.class)
public class NativeArithmeticTest {

	@Before
	public void load() throws Exception {
		Class.forName("com.dorvovik.xap.plot.FinanceChart"); // its static block loads the library
	}

	/**
	 * Builds a Series from the given values, in order.
	 */
	private static Series of(double... v) {
		Series s = new Series();
		for (double d : v) s.add(d);
		return s;
	}

	private static void same(Series actual, double... expected) {
		assertEquals(Arrays.toString(expected), actual.toString());
	}

	@Test
	public void nativeMathClampsAndRounds() {
		assertEquals(5, NativeMath.intMax(5, -3));
		assertEquals(-3, NativeMath.intMin(5, -3));
		assertEquals(0, NativeMath.intMax(-7, 0));
		assertEquals(7, NativeMath.intAbs(-7));
		assertEquals(2.5, NativeMath.doubleMax(-1.0, 2.5), 0);
		assertEquals(-1.0, NativeMath.doubleMin(-1.0, 2.5), 0);
		assertEquals(0.25, NativeMath.doubleAbs(-0.25), 0);
		assertEquals(7f, NativeMath.floatRound(6.6f), 0);
		// 6.5 rounds up to 7, so a half is not rounded to even.
		assertEquals(7f, NativeMath.floatRound(6.5f), 0);
	}

	@Test
	public void seriesOperationsGiveTheStudiesArithmetic() {
		// 1, 3, 2, 2 gives differences 0, 2, -1, 0, the first element being 0.
		Series diff = of(1, 3, 2, 2).diff();
		same(diff.positivePart(), 0, 2, 0, 0);                     // gains
		same(diff.negativePart().abs(), 0, 0, 1, 0);               // losses
		same(of(2, 6).divide(of(4, 3)), 0.5, 2);                   // ratio
		same(of(2, 6).plus(of(4, 3)), 6, 9);                       // band top = mean + k*sigma
		// Traced: 2 - 4 + 1 = -1 and 6 - 3 + 1 = 4.
		same(of(2, 6).subtract(of(4, 3)).addOne(), -1, 4);
		same(of(2, 6).scale(-1.5), -3, -9);
		// Traced: 2 / 4 = 0.5, while 6 / 0 gives the constant 1.0 and 5 / NaN stays NaN.
		same(of(2, 6, 5).safeDivide(of(4, 0, Double.NaN), 1.0), 0.5, 1, Double.NaN); // zero divisor -> constant
		// 5 > 3 keeps 5, 1 < 4 gives 0, and NaN stays NaN.
		same(of(5, 1, Double.NaN).keepIfGreater(of(3, 4, 1)), 5, 0, Double.NaN);    // +DM rule
	}
}
