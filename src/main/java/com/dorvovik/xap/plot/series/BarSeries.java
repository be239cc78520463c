/*
 * Draws price bars, one per visible index, each with a vertical line from high to low, a tick to
 * the left at the open and a tick to the right at the close. The same "openData", "closeData",
 * "highData" and "lowData" keys feed the bar drawing, the legend text and the cursor point.
 * getMinValue and getMaxValue report the lowest low and the highest high over the visible window,
 * so the vertical axis range fits the bars.
 */
package com.dorvovik.xap.plot.series;

import android.graphics.Path;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.SeriesMap;
import com.dorvovik.xap.studies.TickSeries;

public class BarSeries extends BaseSeries {

	private int barColor;
	private int barWidth;

	/**
	 * Delegates with the fixed key "none" and title "HLOC", then reads the bar colour and line
	 * width from the chart's settings under style/bars.
	 */
	public BarSeries(TickSeries dataSource, PlotContainer chart) {
		this(dataSource, chart, "none", "HLOC");
		JsonSettings style = this.chart.getChart().getSettings();
		barColor = (int) style.getLong("style", "bars", "chart_bars_color");
		barWidth = style.getInt("style", "bars", "chart_bars_width");
	}

	/**
	 * Unlike the two-argument constructor, this one leaves barColor and barWidth at zero.
	 */
	public BarSeries(TickSeries dataSource, PlotContainer chart,
			String dataStr, String title) {
		super(dataSource, chart, dataStr, title);
	}

	@Override
	public final void updateCursor(int crossIndex) {

		Series closeData = dataSource.getSeries ("closeData");
		Series openData = dataSource.getSeries ("openData");
		// Without both series there is no close to place, so the cursor point is left unchanged.
		if (closeData == null
				|| openData == null) {
			return;
		}
		// One slot per visible item; for example, 900 px of usable width and 90 visible items give
		// 10 px slots.
		double width = (chart.getChart ().getAxis().getBounds ().width() - ChartConfig.labelOffset)
				/ chart.getVisibleCount();
		// crossIndex counts from the first visible index, and the point sits at the right edge of
		// its slot, so crossIndex 0 lands one slot width right of the left edge.
		double dx = scratchRect.left + width * (crossIndex + 1);
		double close = closeData.get(chart.getFirstIndex () + crossIndex).doubleValue();
		double y = chart.getVerticalAxis ().valueToY(close);
		chart.getRenderer ().updatePoint ( label, dx, y, crossIndex );
	}

	@Override
	public void draw(ChartCanvas canvas, FloatRect scratch, double strokeWidth) {
		super.draw(canvas, scratch, strokeWidth);
		
		final ChartAxis vAxis = chart.getVerticalAxis();
		int firstIndex = chart.getFirstIndex();
		int lastIndex = chart.getLastIndex();
		double width = (scratch.width() - ChartConfig.labelOffset) / chart.getChart().getVisibleCount();
		int iwidth = (int) width;
		// Above 5 px the ticks span 85% of the slot, leaving a gap between bars; a 10 px slot
		// gives iwidth 8, and narrower slots use the whole truncated width.
		if (width > 5.0) {
			iwidth = (int) (0.85 * width);
		}
		paint.setLineWidth((float) (this.barWidth * strokeWidth));
		// When half the span exceeds minCandleWidth, the span is replaced by axisPadding.
		if (iwidth / 2 > ChartConfig.minCandleWidth) {
			iwidth = (int) ChartConfig.axisPadding;
		}
		float leftTailWidth = iwidth / 2.0f;
		float rightTailWidth = iwidth / 2.0f;
		// The last visible index is drawn at the right edge of the plot, just inside the label
		// area, and the loop works leftwards from there.
		double dx = scratch.right - ChartConfig.labelOffset;
		
		SeriesMap data = this.chart.getData();
		Series open = data.getSeries("openData");
		Series close = data.getSeries("closeData");
		Series high = data.getSeries("highData");
		Series low = data.getSeries("lowData");

		paint.applyColor(this.barColor);
		paint.applyStyle(ChartPaint.STROKE_STYLE);
		
		for (int i = lastIndex; i >= firstIndex; --i) {
			final double openValue = open.get(i);
			final double closeValue = close.get(i);
			final double highValue = high.get(i);
			final double lowValue = low.get(i);
			final double candleClose = vAxis.valueToY(closeValue);
			final double candleOpen = vAxis.valueToY(openValue);
			final double candleHigh = vAxis.valueToY(highValue);
			final double candleLow = vAxis.valueToY(lowValue);

			// Each bar gets its own path of three separate segments (high–low, open tick, close
			// tick), hence room for six points.
			Path barPath = new Path();
			barPath.incReserve(3 * 2);
			
			barPath.moveTo((float) dx, (float) candleHigh);
			barPath.lineTo((float) dx, (float) candleLow);
			barPath.moveTo((float) dx - leftTailWidth, (float) candleOpen);
			barPath.lineTo((float) dx, (float) candleOpen);
			barPath.moveTo((float) dx + rightTailWidth, (float) candleClose);
			barPath.lineTo((float) dx, (float) candleClose);
			
			canvas.path(barPath, paint);
			// Places the next bar (index i - 1) one slot left of bar i; after i = lastIndex, dx is
			// the base position minus one width, then minus two widths, and so on.
			dx = scratch.right - ChartConfig.labelOffset + width * (i - lastIndex - 1);
		}
	}

	@Override
	public final void showValueAt(int position) {

		// Position -1 means there is no index to show.
		if (this.chart.getLegend() == null || position == -1) {
			return;
		}

		Series openIt = this.dataSource.getSeries ("openData");
		Series closeIt = this.dataSource.getSeries ("closeData");
		Series highIt = this.dataSource.getSeries ("highData");
		Series lowIt = this.dataSource.getSeries ("lowData");

		// Only the high series is checked before the other three are read.
		if (highIt == null) {
			return;
		}

		// Positions past the end are clamped to the last item; with 100 items, position 150 shows
		// item 99.
		if (position >= openIt.size()) {
			position = openIt.size() - 1;
		}

		double open = openIt.get(position);
		double close = closeIt.get(position);
		double high = highIt.get(position);
		double low = lowIt.get(position);
		// Produces text such as "SYM(tf) H:…, L:…, O:…, C:…", with each price formatted by the
		// container.
		String line = String.format("%s(%s) H:%s, L:%s, O:%s, C:%s", this.chart.getChart ().getSymbol (), this.chart.getChart().getData().timeframeLabel(),
				this.chart.formatPrice(high), this.chart.formatPrice(low), this.chart.formatPrice(open), this.chart.formatPrice(close));

		this.chart.getLegend().setLabel(line, this.seriesName);
	}

	@Override
	public final double getMinValue() {
		// The window starts at the first visible index and spans the visible count, so the axis
		// minimum follows the lowest low on screen.
		return this.dataSource.getSeries ("lowData").min(chart.getFirstIndex(), chart.getVisibleCount());
	}

	@Override
	public final double getMaxValue() {
		return this.dataSource.getSeries ("highData").max(chart.getFirstIndex(), chart.getVisibleCount());
	}
}
