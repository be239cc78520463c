/*
 * Holds one chart panel: a data map, an ordered list of series plots, a vertical axis, a grid
 * renderer, a legend, a cursor overlay and a drawing manager. The add methods build a series and
 * register it, setRange fixes the visible index window that the grid renderer and series read back
 * through getFirstIndex and getLastIndex, and draw lays out the axis strip, frame and plot
 * rectangles from the given port and paints each layer. The min and max helpers fold the values of
 * all plots together, skipping NaN. Timestamp lookups all go through the "timeStamps" series of
 * the data map.
 */
package com.dorvovik.xap.plot;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.DrawingManager;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.legend.LegendPainter;
import com.dorvovik.xap.plot.series.AreaRenderer;
import com.dorvovik.xap.plot.series.BarSeries;
import com.dorvovik.xap.plot.series.BaseSeries;
import com.dorvovik.xap.plot.series.CandleStickRenderer;
import com.dorvovik.xap.plot.series.ColumnRenderer;
import com.dorvovik.xap.plot.series.CurveSeries;
import com.dorvovik.xap.plot.series.CursorOverlay;
import com.dorvovik.xap.plot.series.LineRenderer;
import com.dorvovik.xap.plot.series.LineSeries;
import com.dorvovik.xap.render.AxisType;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.Indicator;
import com.dorvovik.xap.studies.SeriesMap;
import com.dorvovik.xap.studies.TickSeries;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public final class PlotContainer {
	private SeriesMap data;
	private FinanceChart chart;
	private FloatRect bounds;
	private ChartAxis	verticalAxis;
	private ArrayList plots;
	private DrawingManager drawingManager;
	private GridRenderer gridRenderer;
	private CursorOverlay renderers;
	/**
	 * Visible window: firstIndex and lastIndex are bar indices, visibleCount is the number of bars
	 * between them inclusive.
	 */
	private int			firstIndex = 0;
	private int 		lastIndex = 0;
	private int			visibleCount = 0;
	/**
	 * Only stored and returned by setOffset and getOffset.
	 */
	private double		offset = 0.0;
	private FloatRect	axisRect = null;
	private FloatRect	frameRect = null;
	private FloatRect 	plotRect = null;
	private LegendPainter		legend = null;
	private DecimalFormat	formatter;
	/**
	 * Number of fraction digits formatPrice always prints.
	 */
	private int precision;
	private ChartPaint tempPaint;

	/***************************************************************************
	 * PlotContainer holds the plots of one panel. The plots may use different
	 * data sources and share the chart's horizontal axis, while the container
	 * has its own vertical axis.
	 **************************************************************************/
	public PlotContainer(TickSeries data, FinanceChart chart, int precision) {
		this.data = data;
		this.precision = precision;
		this.chart = chart;
		plots = new ArrayList();
		gridRenderer = new GridRenderer(this, chart);
		verticalAxis = new ChartAxis(AxisType.CHART_AXIS_VERTICAL, this, chart);
		legend = new LegendPainter(this);
		renderers = new CursorOverlay(this);
		drawingManager = new DrawingManager(this);
		firstIndex = 0;
		lastIndex = 0;
		visibleCount = 0;
		offset = 0.0;
		
		// Prices use '.' as the decimal separator and a space between groups of three digits,
		// independent of the device locale's separators.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(' ');
		formatter = new DecimalFormat();
		formatter.setDecimalFormatSymbols(symbols);
		formatter.setGroupingSize(3);
		formatter.setMinimumIntegerDigits(1);
		tempPaint = new ChartPaint();
		
		bounds = new FloatRect();
		axisRect = new FloatRect();
		frameRect = new FloatRect();
		plotRect = new FloatRect();
	}

	/**
	 * Returns the stamp at firstIndex, clamped to the last stamp; with 100 stamps and firstIndex
	 * 120 it gives stamp 99.
	 */
	public final double getLastTimeStamp() {
		double timeStamp = 0.0;
		Series times = data.getSeries("timeStamps");
		int i = firstIndex;
		int size = times.size();
		int e = size-1;
		int imin = NativeMath.intMin(i, e);
		timeStamp = (double) times.get(imin);
		return timeStamp;
	}
	
	/**
	 * NaN is returned only when the index is past the chart's last bar and also more than
	 * visibleCount past firstIndex; otherwise the index is clamped to the last stamp. With 100
	 * bars, firstIndex 50 and visibleCount 60, index 105 gives stamp 99 while index 115 gives NaN.
	 */
	public final double getTimeStamp(final int index)
	{
		if (index > chart.getData().getLastSeriesLength()-1)
			if ((index-firstIndex) > visibleCount)
				return Float.NaN;
		Series times = data.getSeries("timeStamps");
		int imin;
		try
		{
			imin = NativeMath.intMin(index, times.size()-1);
			return (double) times.get(imin);			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Float.NaN;
	}
	
	/**
	 * Scans from the newest stamp back and keeps the first i where times[i] <= time <= times[i+1].
	 * A time past the last stamp gives the last index. With stamps [10, 20, 30] a time of 25 gives
	 * 1, 35 gives 2, 10 gives 0, and 5 gives -1. No stamps give -1.
	 */
	public final int findIndex(final double time) {
		int result = -1;
		Series times = data.getSeries("timeStamps");
		double next = Float.NaN;
		double timeStamp = Float.NaN;
		int max = times.size();
		int i = max-1;
		
		while (i >= 0)
		{
			// Once a match is stored the rest of the loop does nothing, so the newest matching
			// interval wins.
			if (result == -1)
			{
				timeStamp = (double) times.get(i);
				if (timeStamp <= time)
				{
					// next is NaN only on the first pass, which lets the newest stamp accept any
					// later time.
					if ( time <= next || Double.isNaN(next))
					{
						result = i;
					}
				}
				next = timeStamp;
			}
			i--;
		}
		return result;
	}
	
	/**
	 * Every add method appends to plots, which also sets its draw order. A legend entry showing
	 * the last bar is added only when the legend exists, and the field is registered with the
	 * cursor overlay.
	 */
	public final AreaRenderer addLinePlot(TickSeries mdl, String dataKey, String label,
		long lineColor, String seriesName)
	{
		AreaRenderer series = null;
		series = new AreaRenderer(mdl, this, dataKey, label);
		plots.add(series);
		if (legend != null)
		{
			series.configure(seriesName, lineColor, series.getFillColor() & ~0xaa,
				legend, true);
			series.showValueAt(data.getLastSeriesLength()-1);
		}
		renderers.addPoint(label, lineColor);
		return series;
	}
	
	public final CandleStickRenderer addCandleStickPlot(TickSeries mdl) {
		CandleStickRenderer series = null;
		series =new CandleStickRenderer(mdl, this); 
		plots.add(series);
		if (legend != null) {
			JsonSettings prefs = chart.getSettings();
			series.configure(	"CandleStick",
								prefs.getLong("style", "candles", "candle_up"),
								prefs.getLong("style", "candles", "candle_down"),
								legend, true);
			series.showValueAt(data.getLastSeriesLength() - 1);
		}
		renderers.addPoint("CandleStick", -13343824L);

		return series;
	}
	
	public final LineRenderer addRangePlot(SeriesMap model, String dataKey, String label,
		long upColor, long downColor, String seriesName) {
		LineRenderer series = null;
		series = new LineRenderer(model, this, dataKey, label);
		series.setUpColor(upColor);
		series.setDownColor(downColor);
		
		plots.add(series);
		if (legend != null) {
			series.configure(seriesName, upColor, downColor, legend,
				false);
			series.showValueAt(data.getLastSeriesLength() - 1);
		}
		renderers.addPoint(label, upColor);
		return series;
	}
	
	public final BarSeries addHlocPlot(TickSeries mdl, long color) {
		BarSeries series = null;
		series = new BarSeries(mdl, this);
		plots.add(series);
		if (legend != null) {
			series.configure("HLOC",
				color,
				color,
				legend, true);
			series.showValueAt(data.getLastSeriesLength() - 1);
		}
		renderers.addPoint("HLOC", color);
		return series;
	}

	public final ColumnRenderer addOhlcPlot(SeriesMap mdl, String dataKey, String label,
		long upColor, long downColor, String seriesName) {
		ColumnRenderer series = null;
		series = new ColumnRenderer(mdl, this, dataKey, label);
		series.setUpColor(upColor);
		series.setDownColor(downColor);
		plots.add(series);
		
		if (legend != null) {
			series.configure(seriesName, upColor, downColor, legend,
							false);
			series.showValueAt(data.getLastSeriesLength() - 1);
		}
		renderers.addPoint(label, upColor);
		return series;
	}
	
	
	public final LineSeries addIndicatorPlot(SeriesMap model, String dataKey1, String dataKey2, String label,
		int lineColor, int fillMask, int fillColor, int secondColor, int width, int dashStyle, String sName, boolean annotate) {
		final LineSeries series;
		series = new LineSeries(model, this, dataKey1, dataKey2, label, lineColor, 
			fillColor, secondColor, fillMask, width, dashStyle);
		
		plots.add(series);
		if (legend != null && annotate) {
			series.configure(sName, fillColor, secondColor, legend, false);
			series.showValueAt(data.getLastSeriesLength() - 1);
		}
		// With annotate false the series is still drawn, but gets neither a legend entry nor a
		// cursor overlay point.
		if (annotate)
			renderers.addPoint(label, lineColor);
		return series;
	}

	public final CurveSeries addSignalPlot(SeriesMap model, String dataKey, String label, 
		long color, int width, int lineStyle, String sName, boolean annotate, boolean showValue) {
		final CurveSeries series;
		series = new CurveSeries(model, this, dataKey, label);
		series.setUpColor(color);
		series.setDownColor(color);
		series.setStrokeWidth(width);
		series.setDashStyle(lineStyle);
		plots.add(series);
		if (legend != null && annotate) {
			series.configure(sName, color, color, legend, showValue);
			series.showValueAt(data.getLastSeriesLength() - 1);
		}
		if (annotate)
			renderers.addPoint(label, color);
		return series;
	}

	/**
	 * lastIndex is clamped to the last bar only when plots exist, and visibleCount is then
	 * recomputed. With 100 bars, pos 90 and count 20, lastIndex goes from 109 to 99 and
	 * visibleCount from 20 to 10.
	 */
	public final void setRange(int pos, int count) {
		final int maxValue;

		firstIndex = pos;
		visibleCount = count;
		lastIndex = firstIndex + visibleCount - 1;
		if (plots != null && plots.size() > 0) {
			maxValue = data.getLastSeriesLength();
			if (lastIndex >= maxValue) {
				lastIndex = maxValue - 1;
			}
			visibleCount = lastIndex - firstIndex + 1;
		}
		if (plots != null)
			for (Object obj : plots) {
			}
		// The axis rescales to the new window only when its automatic maximum is on.
		if (verticalAxis.isAutoMaxEnabled())
			verticalAxis.enableAutoScale();
   	}

	/**
	 * Draws in this order: margin fill, vertical axis, grid, series, back cursor pass,
	 * legend, crosshair drawings, then the front cursor pass on top. When paintFrame is false,
	 * mayShow stays true and the overlays use the grid area from an earlier draw.
	 */
	public final void draw(ChartCanvas output, FloatRect rtbPort, double scale, boolean paintFrame,
		boolean paintOverlays, ChartMode mode, Bitmap buffer, boolean forceRedraw) {
		boolean mayShow = true;
		
		bounds.copyFrom(rtbPort);
		JsonSettings settings = chart.getSettings();
		
		if (paintFrame) {
			long c = settings.getLong("style", "chart_general", "chart_margin_color");

			tempPaint.applyColor((int) c);
			Paint.Style oldStyle = tempPaint.readStyle();
			tempPaint.applyStyle(ChartPaint.FILL_STYLE);
			
			output.floatBox(rtbPort, tempPaint);
			tempPaint.applyStyle(oldStyle);
			// panels no larger than 20 in both directions are left empty
			if (rtbPort.height() > 20.0F || rtbPort.width() > 20.0F) {
				
				// Axis strip of axisLabelWidth at the right edge, inset at top and bottom by the
				// thick line widths.
				axisRect.setCorners(	(float) (rtbPort.right - ChartConfig.axisLabelWidth),
							(float) (rtbPort.top + ChartConfig.thickLineWidth),
							(float) (rtbPort.right),
							(float) (rtbPort.bottom - ChartConfig.thickerLineWidth));
				
				verticalAxis.draw(output, axisRect, scale);
				
				// Grid frame fills the rest of the port, inset by one line width on every side and
				// leaving the axis strip free.
				frameRect.setCorners((float)(rtbPort.left + ChartConfig.lineWidth),
							(float)(rtbPort.top + ChartConfig.lineWidth),
							(float)(rtbPort.right - ChartConfig.lineWidth - ChartConfig.axisLabelWidth),
							(float)(rtbPort.bottom - ChartConfig.lineWidth));
				
				gridRenderer.draw(output, frameRect, scale, forceRedraw);
				
				// Series draw in the frame minus a line width at the top and a point radius at the
				// bottom.
				plotRect.copyFrom(frameRect);
				plotRect.top += ChartConfig.lineWidth;
				plotRect.bottom -= ChartConfig.pointRadius;
				
				// With fewer than 10 bars visible on the chart, the grid is drawn but no series
				// are.
				if (chart.getVisibleCount() >= 10) {
					for (Object obj : plots) {
						((BaseSeries)obj).draw(output, plotRect, scale);
					}
				}
			} else {
				mayShow = false;
			}
		}
		if (paintOverlays && mayShow) {
			// Overlays use the grid renderer's stored area, which draw copies from frameRect when
			// paintFrame is true.
			renderers.drawCursor(output, gridRenderer.getArea(), scale, false, buffer);
		}

		if (legend != null && paintOverlays && mayShow) {
			legend.draw(output, gridRenderer.getArea(),
				mode == ChartMode.CHART_MODE_CROSSHAIR && renderers.isEnabled(),	scale);
		}

		if (mode == ChartMode.CHART_MODE_CROSSHAIR && equals(chart.getMainPanel()) && mayShow) {
			drawingManager.draw(output, rtbPort, scale, mode);
		}
		if (paintOverlays && mayShow) {
			renderers.drawCursor(output, gridRenderer.getArea(), scale, true, buffer);
		}
	}
	
	/**
	 * Returns the stamp at the last visible index, clamped to the last stamp, or 0.0 if the lookup
	 * throws.
	 */
	public final double getVisibleEndTime() {
		Series seria;
		double value = 0.0;
		
		try
		{
			seria = data.getSeries("timeStamps");
			value = (double) seria.get(NativeMath.intMin(firstIndex + visibleCount - 1, seria.size() - 1));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Fraction digits are set on each call so setPrecision takes effect at once; with precision 2,
	 * 1.5 becomes "1.50".
	 */
	public final String formatPrice(double price) {
		formatter.setMaximumFractionDigits(precision);
		formatter.setMinimumFractionDigits(precision);
		return formatter.format((price));
	}
	
	/**
	 * Position -1 clears the selection and disables the cursor overlay; any other position enables
	 * it.
	 */
	public final void setSelectedIndex(int position) {

		for (Object object : plots)
		{
			((BaseSeries)object).updateCursor(position);
		}
		renderers.setEnabled(position != -1);
	}
	
	public final double getMaxValue() {
		// -Double.MAX_VALUE is returned when no plot gives a non-NaN maximum.
		double max = -Double.MAX_VALUE, value = 0.0;
		
		for (Object object : plots)
		{
			BaseSeries plot = (BaseSeries) object;
			value = plot.getMaxValue();
			if (!Double.isNaN(value))
				max = NativeMath.doubleMax(max, value);
		}
		return max;
	}
	
	public final void setOffset(double value) {
		this.offset = value;
	}

	/**
	 * The argument is a bar index passed to every plot's value display; it does not change the
	 * offset field.
	 */
	public final void setVisibleIndex(int offset) {
		for (Object object : plots)
		{
			BaseSeries plot = (BaseSeries) object;
			plot.showValueAt(offset);
		}
	}
	
	/**
	 * Double.MAX_VALUE is returned when no plot gives a non-NaN minimum, so with no plots the
	 * minimum exceeds getMaxValue.
	 */
	public final double getMinValue() {
		double min = Double.MAX_VALUE, value;
		
		for (Object object : plots)
		{
			BaseSeries plot = (BaseSeries) object;
			value = plot.getMinValue();
			if (!Double.isNaN(value))
				min = NativeMath.doubleMin(min, value);
		}
		return min;
	}
	
	public final void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * Only plots whose data source is an Indicator are recomputed; plain series maps are left as
	 * they are.
	 */
	public final void refreshData() {
		for (Object object : plots) {
			BaseSeries plot = (BaseSeries) object;
			SeriesMap model = plot.getDataSource();
			 if (model != null && model instanceof Indicator) {
				 
				((Indicator)model).update();
			}
		}
	}

	public final void resetAxis() {
		verticalAxis.updateRange();
	}
	
	public final CursorOverlay getRenderer()
	{
		return renderers;
	}
	
	public final FloatRect getBounds()
	{
		return bounds;
	}
	
	public final ChartAxis getVerticalAxis()
	{
		return verticalAxis;
	}
	
	public final double getOffset()
	{
		return offset;
	}
	
	public final DrawingManager getDrawingManager()
	{
		return drawingManager;
	}
	
	public final GridRenderer getGridRenderer()
	{
		return gridRenderer;
	}
	
	public final FinanceChart getChart()
	{
		return chart;
	}
	
	public final int getLastIndex()
	{
		return lastIndex;
	}
	
	public final SeriesMap getData()
	{
		return data;
	}
	
	public final int getFirstIndex()
	{
		return firstIndex;
	}

	public final int getVisibleCount()
	{
		return visibleCount;
	}
	
	public final LegendPainter getLegend()
	{
		return legend;
	}
	
}
