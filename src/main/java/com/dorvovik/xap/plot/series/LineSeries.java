/*
 * Draws two series together. The first series is stroked right to left, and the second is stroked
 * left to right. The first line's path is copied into edgePath, and the second line's points are
 * appended to it, so edgePath outlines the area between the two lines. That area is filled with
 * the masked fill colour, optionally clipped to the part above or below the offset level. The
 * legend shows both values, and getMinValue returns the lower of the two visible minima.
 */
package com.dorvovik.xap.plot.series;

import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.studies.SeriesMap;

public final class LineSeries extends BaseSeries {

	private String dataKey1;
	private String dataKey2;
	private int fillColor;
	private int secondColor;
	private int strokeColor;
	private int fillMask;
	private int dashStyle;
	private double offset;
	private int strokeWidth;
	private boolean clipEnabled;
	private boolean reversed;
	/**
	 * Reused on every draw that has clipping on, rather than allocated per frame.
	 */
	private FloatRect clipArea;

	/**
	 * lineColor becomes the stroke colour; width is multiplied by scaleFactor when drawing.
	 */
	public LineSeries(SeriesMap source, PlotContainer container, String key1,
			String key2, String label, int lineColor, int fillColor,int secondColor, int fillMask, int width,		
			int dashStyle) {
		super(source, container, key1, label);

		this.dataKey1 = key1;
		this.dataKey2 = key2;
		this.fillColor = fillColor;
		this.secondColor = secondColor;
		this.strokeColor = lineColor;
		this.fillMask = fillMask;
		this.dashStyle = dashStyle;
		this.strokeWidth = width;
		this.clipEnabled = false;
		this.reversed = false;
		this.offset = 0;
		this.clipArea = new FloatRect();
	}

	public final void enableClip() {
		this.clipEnabled = true;
	}

	@Override
	public final void draw(ChartCanvas canvas, FloatRect scratch,
			double scaleFactor) {
		super.draw(canvas, scratch, scaleFactor);
		
		final Series data1 = this.dataSource.getSeries(this.dataKey1);
		final Series data2 = this.dataSource.getSeries(this.dataKey2);
		final ChartAxis vAxis = this.chart.getVerticalAxis();
		final double valueAxisMax = vAxis.getMax();
		final double valueAxisMin = vAxis.getMin();
		int visibleItems = data1.size ();
		// Only data1's length bounds the visible range; data2 is read over the same indices.
		int lastVisibileIndex = NativeMath.min (chart.getLastIndex(), visibleItems - 1);
		final int firstIndex = this.chart.getFirstIndex();
		final int lastIndex = lastVisibileIndex;
		final int itemNo = this.chart.getChart().getVisibleCount();
		final double step = (scratch.width() - ChartConfig.labelOffset) / itemNo;
		double qx = Double.NaN;
		double qy = Double.NaN;
		final double pixelsPerUnit = vAxis.getPixelsPerUnit();
		final double originY = vAxis.valueToY(valueAxisMax);
		// Starts at the right edge of the last index's slot, as in the other line series.
		double dx = scratch.left + (lastIndex - firstIndex) * step + step;
		boolean emptyLine = true;
		Path path = new Path();
		path.incReserve((lastIndex - firstIndex) * 2);
		int i = lastIndex;
		double y;
		// first line, drawn from right to left
		while (i >= firstIndex) {
			final double value = data1.get(i);
			if (!Double.isNaN(value)) {
				y = (valueAxisMax - value) * pixelsPerUnit + originY;
				// The first valid point only records a start position. The segment to it is drawn
				// once the next valid point appears.
				if (!Double.isNaN(qx)) {
					if (emptyLine) {
						emptyLine = false;
						path.moveTo((float) qx, (float) qy);
					}
					path.lineTo((float)dx, (float)y);
				}
				qx = dx;
				qy = y;
				dx -= step;
			}
			i--;
		}

		// The second line restarts at the right edge of the first index's slot.
		dx = scratch.left + step;
		emptyLine = true;

		// The copy's current point is the leftmost end of the first line, so each second-line
		// point joined with lineTo runs the outline back rightwards along data2.
		final Path edgePath = new Path(path);
		edgePath.incReserve((lastIndex - firstIndex) * 2);

		// second line, drawn from left to right; edgePath closes the area between both lines
		i = firstIndex;
		while (i <= lastIndex) {
			final double value = data2.get(i);
			if (!Double.isNaN(value)) {
				y = (valueAxisMax - value) * pixelsPerUnit + originY;
				// In path, the second line begins with moveTo as its own subpath; edgePath always
				// uses lineTo so its outline stays connected.
				if (emptyLine) {
					emptyLine = false;
					path.moveTo((float) dx, (float) y);
				} else {
					path.lineTo((float) dx, (float) y);
				}
				edgePath.lineTo((float) dx, (float) y);
			}
			++i;
			// Unlike the first loop, dx advances for every index, NaN or not, so second-line
			// points keep their slot positions.
			dx += step;
		}
		
		// The previous dash effect is saved and restored right after the stroke, so the fill is
		// painted without the dash pattern.
		PathEffect prevEffect = paint.readDashEffect();
		paint.setDashEffect(ChartConfig.createDashEffect(this.dashStyle));
		paint.setSmoothing(itemNo < 250);
		paint.useShader((Shader) null);
		
		paint.applyStyle(ChartPaint.STROKE_STYLE);
		paint.applyColor(this.strokeColor);
		
		paint.setLineWidth((float) (this.strokeWidth * scaleFactor));
		canvas.path(path, paint);
		paint.setDashEffect(prevEffect);
		// The clip set below lasts only until popState.
		canvas.pushState();
		
		if (this.clipEnabled) {
			// Reversed clips from the axis top down to the offset level; otherwise the clip runs
			// from the offset level down to the axis minimum. With max 100, min 0, offset 50, 2 px
			// per unit and originY 10, reversed gives y 10 and height 100 - scaleFactor, while
			// normal gives y 110 + scaleFactor and height 100.
			if (this.reversed) {
				this.clipArea.setOriginSize(
						(float) (scratch.left + step),
						(float) originY,
						(float) (scratch.width() - step - ChartConfig.labelOffset),
						(float) ((valueAxisMax - this.offset) * pixelsPerUnit - scaleFactor));
			} else {
				this.clipArea
						.setOriginSize(
								(float) (scratch.left + step),
								(float) ((valueAxisMax - this.offset)
										* pixelsPerUnit + originY + scaleFactor),
								(float) (scratch.width() - step - ChartConfig.labelOffset),
								(float) ((this.offset - valueAxisMin) * pixelsPerUnit));
			}

			canvas.clipRect ( this.clipArea.toRectF() );
		}
		
		paint.applyStyle (ChartPaint.FILL_STYLE);
		// The fill colour is fillColor masked by fillMask.
		paint.applyColor (this.fillColor & this.fillMask);
			
		canvas.path(edgePath, paint);		
		paint.setSmoothing (false);
		canvas.popState();
	}

	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
	public final void showValueAt(int position) {

		if (this.chart.getLegend() == null || dataKey1 == null
				|| dataKey2 == null) {
			return;
		}

		final Series serie1 = this.dataSource.getSeries(this.dataKey1);
		final Series serie2 = this.dataSource.getSeries(this.dataKey2);

		// Positions past either series' end show nothing instead of being clamped.
		if (serie1 == null || serie2 == null || position >= serie1.size()
				|| position >= serie2.size()) {
			return;
		}

		final double value1 = serie1.get(
				position);
		final double value2 = serie2.get(
				position);
		String valStr1 = this.chart.formatPrice(value1);
		// A NaN value appears as an empty string, giving text such as "Name: (1.23,)".
		if (Double.isNaN(value1)) {
			valStr1 = "";
		}

		String valStr2 = this.chart.formatPrice(value2);
		if (Double.isNaN(value2)) {
			valStr2 = "";
		}

		String line = seriesName + ": (" + valStr1 + "," + valStr2 + ")";
		this.chart.getLegend().setLabel(line, seriesName);
	}

	@Override
	public final double getMinValue() {
		double min1 = this.dataSource.getSeries(this.dataKey1).min(this.chart.getFirstIndex(),
				this.chart.getVisibleCount());
		double min2 = this.dataSource.getSeries(this.dataKey2).min(this.chart.getFirstIndex(),
				this.chart.getVisibleCount());
		// Only the minimum is combined over both keys; the maximum comes from the base class.
		return NativeMath.min ( min1, min2 );
	}

	/**
	 * The integer is stored as a value on the vertical axis and marks the clip boundary in draw.
	 */
	public final void setOffset(int x) {
		this.offset = x;
	}
}
