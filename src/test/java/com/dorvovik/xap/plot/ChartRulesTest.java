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
import com.dorvovik.xap.render.HitTestType;
import com.dorvovik.xap.studies.TickSeries;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The value axis ranges and the drawings' hit tests of a laid-out chart of 60 rising bars. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {
	private FinanceChart chart;

	/** Bar i: low 1.000 + i/1000, high 0.002 above. */
	private static TickSeries bars() {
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
		InputStream json = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.chart_settings);
		chart.loadSettings(new Scanner(json).useDelimiter("\\A").next());
		chart.setData(bars(), "EURUSD", false);
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 320);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return chart;
	}

	@Test
	public void valueAxisSpansTheVisibleBarsUnlessFixed() {
		FinanceChart chart = chart();
		PlotContainer panel = new PlotContainer(chart.getData(), chart, 5);
		panel.addCandleStickPlot(chart.getData());
		ChartAxis axis = panel.getVerticalAxis();
		panel.setRange(10, 20); // bars 10..29
		assertEquals(1.010, axis.getMin(), 1e-9);
		assertEquals(1.031, axis.getMax(), 1e-9);
		panel.setRange(50, 20); // clipped at the last bar, 59
		assertEquals(10, panel.getVisibleCount());
		assertEquals(1.050, axis.getMin(), 1e-9);
		assertEquals(1.061, axis.getMax(), 1e-9);
		// the volume panel's way: the minimum stays at zero, the maximum follows the bars
		axis.fixMinAtZero();
		panel.setRange(0, 10);
		assertEquals(0, axis.getMin(), 0);
		assertEquals(1.011, axis.getMax(), 1e-9);
		// the RSI panel's way: 0 to 100 whatever the bars
		axis.fixMaxAt100();
		axis.disableAutoMax();
		panel.setRange(30, 10);
		assertEquals(0, axis.getMin(), 0);
		assertEquals(100, axis.getMax(), 0);
	}

	/** What a tap at bar index, price value (shifted by dy pixels) hits. */
	private HitTestType hit(Annotation drawing, int index, double value, double dy) {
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
			assertEquals(HitTestType.CHART_HT_ANCHOR, hit(drawing, 20, 1.04, 3));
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
		assertFalse(segment.isWithin(15, 59));
		// the horizontal line at 1.03 from bar 30 and the vertical line at bar 30 run across the whole panel
		PriceLabelLine horizontal = new PriceLabelLine(main, 30, 1.03, 0, 1, 0);
		assertEquals(HitTestType.CHART_HT_ANCHOR, hit(horizontal, 30, 1.03, 0));
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(horizontal, 5, 1.03, 5));
		assertEquals(HitTestType.CHART_HT_NONE, hit(horizontal, 5, 1.03, 30));
		DateAnnotation vertical = new DateAnnotation(main, 30, 1.03, 0, 1, 0);
		assertEquals(HitTestType.CHART_HT_ANCHOR, hit(vertical, 30, 1.03, 0));
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(vertical, 30, 1.005, 0));
		assertEquals(HitTestType.CHART_HT_NONE, hit(vertical, 40, 1.005, 0));
		// Fibonacci levels are level lines between the two bars: 50% at 1.03
		FibonacciRetracement fibonacci = new FibonacciRetracement(main, 10, 20, 1.02, 1.04, 0, 1, 0);
		assertEquals(HitTestType.CHART_HT_OBJECT, hit(fibonacci, 15, 1.03, 1));
		assertEquals(HitTestType.CHART_HT_NONE, hit(fibonacci, 40, 1.03, 0));
	}
}
