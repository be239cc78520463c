/*
 * Draws one series as a polyline in the base class's upColor, with line width and dash pattern
 * taken from the setters. Points are walked from the last visible index back to the first, and NaN
 * values are skipped; a segment is drawn only between two valid points. Stroke width and dash
 * style must be set before draw, since both start at zero.
 */
package com.dorvovik.xap.plot.series;

import android.graphics.Path;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.SeriesMap;

/**
 * Single line drawn from one data key in the base colour, with a dash pattern chosen by
 * dashStyle.
 */
public final class CurveSeries extends BaseSeries {

	private int enabled = 0;
	/**
	 * Stays zero until setStrokeWidth is called; draw multiplies it by scaleFactor to get the
	 * paint width.
	 */
	private int strokeWidth = 0;
	private int dashStyle = 0;

	public CurveSeries(SeriesMap dataSource, PlotContainer chart, String dataKey,
			String label) {
		super(dataSource, chart, dataKey, label);
	}

	public final void enableClip() {
		this.enabled = 1;
	}

	@Override
	public final void draw(ChartCanvas canvas, FloatRect scratch,
			double scaleFactor) {
		super.draw(canvas, scratch, scaleFactor);
		Series dataSerie = getData();
		if (dataSerie != null) {
			ChartAxis vAxis = chart.getVerticalAxis();
			double maxVal = vAxis.getMax();
			int firstIndex = chart.getFirstIndex();
			int visibleItems = dataSerie.size ();
			// Caps the last index at the series' final element, so a series shorter than the chart
			// window is not read past its end.
			int lastVisibileIndex = NativeMath.min (chart.getLastIndex(), visibleItems - 1);
			int lastIndex = lastVisibileIndex;
			int i = lastIndex;
			int itemNo = chart.getChart().getVisibleCount();
			double step = (scratch.width() - ChartConfig.labelOffset) / itemNo;
			double qx = Double.NaN;
			double qy = Double.NaN;
			double pixelsPerUnit = vAxis.getPixelsPerUnit();
			double originY = vAxis.valueToY(maxVal);
			// X of the last index is the right edge of its slot; with first 10, last 19 and a 5 px
			// step, it is left + 50.
			double dx = scratch.left + (lastIndex - firstIndex) * step + step;
			double curve;
			boolean emptyLine = true;
			paint.applyColor(upColor);
			paint.setLineWidth((float) (strokeWidth * scaleFactor));
			// Smoothing is turned on only when fewer than 250 items are visible.
			paint.setSmoothing(itemNo < 250);
			paint.setDashEffect(ChartConfig
					.createDashEffect(this.dashStyle));
			paint.applyStyle(ChartPaint.STROKE_STYLE);
			Path path = new Path();
			path.incReserve(lastIndex - firstIndex);
			// drawn from right to left, skipping NaN values
			while (i >= firstIndex) {
				double value = dataSerie.get(i);
				if (!Double.isNaN(value)) {
					// Maps the value to y relative to the axis maximum; a value equal to maxVal
					// lands at originY, and each unit below it moves pixelsPerUnit further down.
					curve = (maxVal - value) * pixelsPerUnit + originY;
					// The first valid point is only recorded; each later valid point draws a
					// segment from the previous one.
					if (!Double.isNaN(qx)) {
						if (emptyLine) {
							emptyLine = false;
							path.moveTo((float) qx, (float) qy);
						}
						path.lineTo((float) dx, (float) curve);
					}
					qx = dx;
					qy = curve;
					// dx moves left only for non-NaN values, so each skipped NaN shifts the
					// remaining points one slot right instead of leaving a gap.
					dx -= step;
				}
				i--;
			}
			canvas.path(path, paint);
		}
	}

	public final void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public final void setDashStyle(int dashStyle) {
		this.dashStyle = dashStyle;
	}
}
