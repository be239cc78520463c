/*
 * Builds a 480 by 320 FinanceChart from the raw chart_settings resource and 60 rising bars. The
 * chart is laid out and drawn once, so its axes map bar indexes and prices to pixels. On that
 * chart the tests check several things: vertical axis ranges; annotation hit tests at given pixel
 * offsets; how series with NaN gaps draw; which way a vertical ray runs; that a grid's first draw
 * matches a forced one; and that a reset chart draws the same again. Pixel checks rely on new
 * bitmaps starting fully transparent, so any non-zero pixel is ink.
 */
package com.dorvovik.xap.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import com.dorvovik.R;
import com.dorvovik.xap.annotation.Annotation;
import com.dorvovik.xap.annotation.DateAnnotation;
import com.dorvovik.xap.annotation.FibonacciRetracement;
import com.dorvovik.xap.annotation.PriceLabelLine;
import com.dorvovik.xap.annotation.RayAnnotation;
import com.dorvovik.xap.annotation.SegmentAnnotation;
import com.dorvovik.xap.annotation.TrendLineAnnotation;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.series.CurveSeries;
import com.dorvovik.xap.plot.series.LineRenderer;
import com.dorvovik.xap.plot.series.LineSeries;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.HitTestType;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.SeriesMap;
import com.dorvovik.xap.studies.TickSeries;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The value axis ranges, the drawings' hit tests and what is drawn of a laid-out chart of 60 rising bars. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {
	/**
	 * Set by the tests that call hit, which reads the chart's axes from this field.
	 */
	private FinanceChart chart;

	/** Bar i: low 1.000 + i/1000, high 0.002 above. */
	private static TickSeries bars() {
		// Bar 10, for example, has low 1.010, high 1.012 and the other prices 1.011. Timestamps
		// are 300 s apart from 1_700_000_000.
		TickSeries bars = new TickSeries(5, 5);
		String[] keys = { "timeStamps", "openData", "highData", "lowData", "closeData", "volData", "hl2Data", "hlc3Data",
				"hlcc4Data" };
		for (String key : keys) {
			Series series = new Series();
			for (int i = 0; i < 60; i++) {
				double low = 1.0 + i / 1000.0;
				series.add(key.equals("timeStamps") ? 1_700_000_000.0 + i * 300 : key.equals("volData") ? 10.0
						: key.equals("highData") ? low + 0.002 : key.equals("lowData") ? low : low + 0.001);
			}
			bars.putSeries(series, key);
		}
		return bars;
	}

	private static FinanceChart chart() {
		FinanceChart chart = new FinanceChart(RuntimeEnvironment.getApplication(), null);
		show(chart);
		return chart;
	}

	/** Loads the settings and the bars into the chart, lays it out and returns its picture. */
	private static Bitmap show(FinanceChart chart) {
		InputStream json = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.chart_settings);
		// The "\\A" delimiter makes the scanner return the whole resource as a single token.
		chart.loadSettings(new Scanner(json).useDelimiter("\\A").next());
		chart.setData(bars(), "EURUSD", false);
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 320);
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether anything is drawn in the rectangle of a (transparent) bitmap. */
	private static boolean inked(Bitmap bitmap, int left, int top, int right, int bottom) {
		// Bounds are clipped to the bitmap, and the first non-zero pixel ends the search.
		for (int x = Math.max(left, 0); x < Math.min(right, bitmap.getWidth()); x++)
			for (int y = Math.max(top, 0); y < Math.min(bottom, bitmap.getHeight()); y++)
				if (bitmap.getPixel(x, y) != 0)
					return true;
		return false;
	}

	private static Bitmap blank() {
		return Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	}

	/** A series of 60 bars: value at the bars from..to, NaN elsewhere. */
	private static Series series(double value, int from, int to) {
		Series series = new Series();
		for (int i = 0; i < 60; i++)
			series.add(i >= from && i <= to ? value : Double.NaN);
		return series;
	}

	@Test
	public void valueAxisSpansTheVisibleBarsUnlessFixed() {
		FinanceChart chart = chart();
		// A new panel with its own candle plot, so each setRange changes only this panel's axis.
		PlotContainer panel = new PlotContainer(chart.getData(), chart, 5);
		panel.addCandleStickPlot(chart.getData());
		ChartAxis axis = panel.getVerticalAxis();
		panel.setRange(10, 20); // bars 10..29
		// Bars 10 to 29 have lows from 1.010 and highs up to 1.029 + 0.002, hence 1.010 to 1.031.
		assertEquals(1.010, axis.getMin(), 1e-9);
		assertEquals(1.031, axis.getMax(), 1e-9);
		// Start 50 with count 20 would run to bar 69; cut at 59, that leaves 10 bars. Their low
		// starts at 1.050, and their high peaks at 1.059 + 0.002 = 1.061.
		panel.setRange(50, 20); // clipped at the last bar, 59
		assertEquals(10, panel.getVisibleCount());
		assertEquals(1.050, axis.getMin(), 1e-9);
		assertEquals(1.061, axis.getMax(), 1e-9);
		// the volume panel's way: the minimum stays at zero, the maximum follows the bars
		axis.fixMinAtZero();
		panel.setRange(0, 10);
		assertEquals(0, axis.getMin(), 0);
		// Bars 0 to 9 reach 1.009 + 0.002 = 1.011, while the minimum stays pinned at zero.
		assertEquals(1.011, axis.getMax(), 1e-9);
		// the RSI panel's way: 0 to 100 whatever the bars
		axis.fixMaxAt100();
		// Automatic maximums are turned off as well, so 100 holds; the minimum keeps the zero
		// fixed earlier.
		axis.disableAutoMax();
		panel.setRange(30, 10);
		assertEquals(0, axis.getMin(), 0);
		assertEquals(100, axis.getMax(), 0);
	}

	/** What a tap at bar index, price value (shifted by dy pixels) hits. */
	private HitTestType hit(Annotation drawing, int index, double value, double dy) {
		// dy is added in pixels, and y grows downwards, so a positive dy taps below the price.
		PointF point = new PointF((float) chart.getAxis().indexToX(index),
				(float) (chart.getMainPanel().getVerticalAxis().valueToY(value) + dy));
		return drawing.hitTest(point).getHitType();
	}

	@Test
	public void drawingsAreHitOnTheirAnchorsAndNearTheirLinesOnly() {
		chart = chart();
		PlotContainer main = chart.getMainPanel();
		// a drawing from bar 10 at 1.02 to bar 20 at 1.04
		SegmentAnnotation segment = new SegmentAnnotation(main, 10, 20, 1.02, 1.04, 0, 1, 0);
		TrendLineAnnotation line = new TrendLineAnnotation(main, 10, 20, 1.02, 1.04, 0, 1, 0);
		RayAnnotation ray = new RayAnnotation(main, 10, 20, 1.02, 1.04, 0, 1, 0);
		for (Annotation drawing : new Annotation[] { segment, line, ray }) {
			// 3 px off the end anchor still counts as hitting the anchor, for all three kinds.
			assertEquals(HitTestType.CHART_HT_ANCHOR, hit(drawing, 20, 1.04, 3));
			// Bar 15 at 1.03 is the midpoint of the drawing. It is hit there and 6 px off, but not
			// 30 px off.
			assertEquals(HitTestType.CHART_HT_OBJECT, hit(drawing, 15, 1.03, 0));
			assertEquals(HitTestType.CHART_HT_OBJECT, hit(drawing, 15, 1.03, 6));
			assertEquals(HitTestType.CHART_HT_NONE, hit(drawing, 15, 1.03, 30));
		}
		// past the end only the line and the ray go on; behind the start only the line
		assertEquals(HitTestType.CHART_HT_NONE, hit(segment, 30, 1.06, 0));
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(line, 30, 1.06, 0));
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(ray, 30, 1.06, 0));
		assertEquals(HitTestType.CHART_HT_NONE, hit(segment, 2, 1.004, 0));
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(line, 2, 1.004, 0));
		assertEquals(HitTestType.CHART_HT_NONE, hit(ray, 2, 1.004, 0));
		// a segment counts as shown only while both its ends are on screen
		assertTrue(segment.isWithin(0, 59));
		// The range 15..59 leaves out bar 10, the first anchor.
		assertFalse(segment.isWithin(15, 59));
		// the horizontal line at 1.03 from bar 30 and the vertical line at bar 30 run across the whole panel
		PriceLabelLine horizontal = new PriceLabelLine(main, 30, 1.03, 0, 1, 0);
		assertEquals(HitTestType.CHART_HT_ANCHOR, hit(horizontal, 30, 1.03, 0));
		// Bar 5 lies left of the anchor bar, yet the line is still hit there.
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(horizontal, 5, 1.03, 5));
		assertEquals(HitTestType.CHART_HT_NONE, hit(horizontal, 5, 1.03, 30));
		DateAnnotation vertical = new DateAnnotation(main, 30, 1.03, 0, 1, 0);
		assertEquals(HitTestType.CHART_HT_ANCHOR, hit(vertical, 30, 1.03, 0));
		// A tap far below the anchor price on bar 30 still hits the vertical line.
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(vertical, 30, 1.005, 0));
		assertEquals(HitTestType.CHART_HT_NONE, hit(vertical, 40, 1.005, 0));
		// Fibonacci levels are level lines between the two bars: 50% at 1.03
		FibonacciRetracement fibonacci = new FibonacciRetracement(main, 10, 20, 1.02, 1.04, 0, 1, 0);
		// The 50% level lies midway between 1.02 and 1.04, at 1.03. Bar 40 lies outside bars 10 to
		// 20, so nothing is hit there.
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(fibonacci, 15, 1.03, 1));
		assertEquals(HitTestType.CHART_HT_NONE, hit(fibonacci, 40, 1.03, 0));
		// saved anchors find their bars again by time, the first bar too
		assertEquals(0, main.findIndex(1_700_000_000.0));
		// A time between bars maps to the bar at or before it: 100 s past bar 30 gives 30. A time
		// before the first bar gives -1.
		assertEquals(30, main.findIndex(1_700_000_000.0 + 30 * 300 + 100));
		assertEquals(-1, main.findIndex(1_700_000_000.0 - 100));
	}

	@Test
	public void valueAxisOfALowerPanelBelowZeroAndItsZeroLabel() {
		FinanceChart chart = chart();
		SeriesMap source = new SeriesMap();
		Series below = new Series();
		for (int i = 0; i < 60; i++)
			below.add(-1.0 - i);
		source.putSeries(below, "below");
		PlotContainer panel = new PlotContainer(chart.getData(), chart, 2);
		panel.addSignalPlot(source, "below", "below", 0xFF0000FFL, 1, 0, null, false, false);
		ChartAxis axis = panel.getVerticalAxis();
		panel.setRange(10, 20); // bars 10..29: -11 down to -30
		assertEquals(-11, axis.getMax(), 1e-9);
		assertEquals(-30, axis.getMin(), 1e-9);
		// the axis of a panel from y 200 to 300: 19 units over 100 px
		axis.draw(new ChartCanvas(blank()), new FloatRect(400, 200, 45, 100), 1);
		assertEquals(0.19, axis.getUnitsPerPixel(), 1e-9);
		// the zero label of an axis from 0 (y 200) up is drawn inside the axis, right of its tick
		PlotContainer volume = new PlotContainer(chart.getData(), chart, 5);
		volume.addCandleStickPlot(chart.getData());
		volume.getVerticalAxis().fixMinAtZero();
		volume.setRange(0, 10);
		volume.getVerticalAxis().enableExtraLine();
		Bitmap bitmap = blank();
		// The rect runs from y 100 with height 100, so value zero sits at y 200. The check looks 4
		// px either side of it, from x 404 to 445, inside the axis rect.
		volume.getVerticalAxis().draw(new ChartCanvas(bitmap), new FloatRect(400, 100, 45, 100), 1);
		assertTrue(inked(bitmap, 404, 196, 445, 204));
	}

	@Test
	public void seriesWithMissingValuesDrawOnlyTheirValues() {
		chart = chart();
		PlotContainer main = chart.getMainPanel();
		ChartAxis axis = main.getVerticalAxis();
		int last = main.getLastIndex();
		// The middle of the axis range maps to a y well inside the drawing area.
		double value = (axis.getMin() + axis.getMax()) / 2;
		int y = (int) axis.valueToY(value);
		FloatRect area = new FloatRect(0, 50, 420, 200);
		SeriesMap source = new SeriesMap();
		source.putSeries(series(value, 0, last - 1), "line"); // no value at the last bar
		source.putSeries(series(value - 0.001, 0, last), "band");
		source.putSeries(series(value, last - 5, last), "dots"); // values at the last six bars only
		// a line and a band whose first line has no value at the last bar are drawn from the bar before
		CurveSeries curve = new CurveSeries(source, main, "line", "line");
		curve.setUpColor(0xFFFF0000L);
		curve.setStrokeWidth(1);
		Bitmap bitmap = blank();
		curve.draw(new ChartCanvas(bitmap), area, 1);
		// A 3 px band around y must hold ink; the line may not stop short of the last bar.
		assertTrue(inked(bitmap, 0, y - 1, 480, y + 2));
		LineSeries band = new LineSeries(source, main, "line", "band", "band", 0xFFFF0000, 0xFF00FF00, 0, 0x55FFFFFF, 1, 0);
		bitmap = blank();
		band.draw(new ChartCanvas(bitmap), area, 1);
		assertTrue(inked(bitmap, 0, y - 1, 480, y + 2));
		// dots only where there are values, none at the top for the missing ones
		LineRenderer dots = new LineRenderer(source, main, "dots", "dots");
		dots.setUpColor(0xFFFF0000L);
		dots.setDownColor(0xFFFF0000L);
		bitmap = blank();
		dots.draw(new ChartCanvas(bitmap), area, 1);
		assertTrue(inked(bitmap, 0, y - 2, 480, y + 2));
		// No ink above the dots' band, so missing values are never drawn at the top of the area.
		assertFalse(inked(bitmap, 0, 0, 480, y - 2));
		// no series under the key: nothing is drawn
		bitmap = blank();
		new LineRenderer(new SeriesMap(), main, "dots", "dots").draw(new ChartCanvas(bitmap), area, 1);
		assertFalse(inked(bitmap, 0, 0, 480, 320));
	}

	@Test
	public void aVerticalRayRunsFromItsStartThroughItsEnd() {
		chart = chart();
		PlotContainer main = chart.getMainPanel();
		ChartAxis axis = main.getVerticalAxis();
		// Five bars before the last, which keeps x well inside the plot.
		int index = main.getLastIndex() - 5;
		// step is a tenth of the axis range; end is set one step above start, then one step below.
		double start = (axis.getMin() + axis.getMax()) / 2, step = (axis.getMax() - axis.getMin()) / 10;
		int x = (int) chart.getAxis().indexToX(index);
		for (double end : new double[] { start + step, start - step }) {
			Bitmap bitmap = blank();
			// Both anchors are on one bar, which makes the ray vertical.
			new RayAnnotation(main, index, index, start, end, 0xFFFF0000, 1, 0).draw(new ChartCanvas(bitmap), null, 1, ChartMode.CHART_MODE_NONE);
			int above = (int) axis.valueToY(start + step / 2), below = (int) axis.valueToY(start - step / 2);
			// Half a step above start is inked only when end is above start. The line below checks
			// the mirror case, so the ray never runs back past its start.
			assertEquals("end " + end, end > start, inked(bitmap, x - 2, above - 1, x + 3, above + 1));
			assertEquals("end " + end, end < start, inked(bitmap, x - 2, below - 1, x + 3, below + 1));
		}
	}

	@Test
	public void aNewGridIsPaintedAndAResetChartDrawsAgain() {
		chart = chart();
		// the first draw of a grid paints its new bitmap as a forced one does
		GridRenderer grid = new GridRenderer(new PlotContainer(chart.getData(), chart, 5), chart);
		FloatRect area = new FloatRect(10, 10, 100, 100);
		Bitmap first = blank(), forced = blank();
		grid.draw(new ChartCanvas(first), area, 1, false);
		grid.draw(new ChartCanvas(forced), area, 1, true);
		// A grid's first unforced draw must paint its new bitmap exactly as a forced draw does.
		assertTrue(first.sameAs(forced));
		// reset, the same bars loaded again: the same panels (the time labels may overlap differently)
		Bitmap before = Bitmap.createBitmap(show(chart), 0, 0, 480, 290);
		chart.reset();
		// After reset, show loads the same settings and bars again.
		assertTrue(Bitmap.createBitmap(show(chart), 0, 0, 480, 290).sameAs(before));
	}
}
