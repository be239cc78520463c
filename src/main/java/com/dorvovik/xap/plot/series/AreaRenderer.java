/*
 * Draws one data series as a translucent filled area under its values, with a dashed outline on
 * top. The constructor reads the fill color, stroke color, stroke width and dash style from the
 * chart's "style/area" settings once, so later changes to those settings do not reach an existing
 * renderer. draw walks the visible bars from right to left and builds two paths: a fill path that
 * starts on the axis-minimum baseline, and a stroke path through the same points. It fills the
 * first with a vertical gradient and strokes the second with a dash effect. At the end it resets
 * the shared paint's dash effect and smoothing, so other drawing with that paint is not affected.
 */
package com.dorvovik.xap.plot.series;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.DashStyle;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.TickSeries;

public final class AreaRenderer extends BaseSeries {
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private int dashStyle;

    public AreaRenderer(TickSeries dataSource, PlotContainer chart, String dataKey, String label) {
        super(dataSource, chart, dataKey, label);
        JsonSettings settings = chart.getChart().getSettings();
        this.fillColor = (int)settings.getLong("style", "area", "area_fill_color");
        this.strokeColor = (int)settings.getLong("style", "area", "area_stroke_color");
        this.strokeWidth = (int) settings.getLong("style", "area", "area_stroke_width");
        this.dashStyle = (int) settings.getLong("style", "area", "area_stroke_dash");
    }

    public final int getFillColor() {
        return fillColor;
    }

    @Override
    public final void draw(ChartCanvas canvas, FloatRect viewRect, double scaleFactor) {
        super.draw(canvas, viewRect, scaleFactor);
        Series closeData = getData();
        ChartAxis axis = chart.getVerticalAxis();
        double topPrice = axis.getMax();
        int index = chart.getFirstIndex();
        int rightIndex = chart.getLastIndex();
        double pointX = Double.NaN;
        double pointY = Double.NaN;
        // Clamps the right edge to the last stored value so get never reads past the data. With an
        // empty series this becomes -1, and the loop below does not run when the first index is
        // zero or more.
        rightIndex = NativeMath.intMin(rightIndex, closeData.size() - 1);
        double plotWidth = viewRect.width() - ChartConfig.labelOffset;
        double visibleCandles = chart.getChart().getVisibleCount();
        double barWidth = plotWidth / visibleCandles;
        double topY = axis.valueToY(topPrice);
        // x starts one bar to the right of the right index's slot, measured from the left edge.
        // For example, left 0, indexes 10 to 14 and barWidth 8 give 40.
        double x = viewRect.left + (rightIndex - index) * barWidth + barWidth;
        double pixelsPerUnit = axis.getPixelsPerUnit();

        // Only the alpha bits allowed by 0x55 are kept, while the color channels pass through
        // unchanged, so an opaque 0xFF alpha becomes 0x55.
        paint.applyColor(fillColor & 0x55FFFFFF);
        paint.setLineWidth((float) (strokeWidth * scaleFactor));

        Path fillPath = new Path();
        fillPath.incReserve(rightIndex - index);
        Path strokePath = new Path();
        strokePath.incReserve(rightIndex - index);

        // Baseline of the fill: the y of the axis minimum. Example: topY 10, a range of 100 units
        // and 2 px per unit give 210.
        float originY = (float) (topY + (topPrice - axis.getMin()) * pixelsPerUnit);
        // The fill begins with a segment along the baseline. Filling treats the open contour as
        // closed, so the shape's last point joins back to this start.
        fillPath.moveTo((float) (viewRect.left + barWidth), originY);
        fillPath.lineTo((float) x, originY);

        boolean isFirst = true;
        for (int j = rightIndex; j >= index; j--) {
            double close = closeData.get(j);
            double closeY;
            if (!Double.isNaN(close)) {
                closeY = topY + (topPrice - close) * pixelsPerUnit;
                // The rightmost value only seeds pointX and pointY. The stroke begins at the
                // second drawn value, with a move to that seeded point.
                if (j != rightIndex) {
                    if (isFirst) {
                        isFirst = false;
						strokePath.moveTo((float)pointX, (float)pointY);
                    }
					strokePath.lineTo((float)x, (float)closeY);
                }
                fillPath.lineTo((float) x, (float) closeY);
                pointX = x;
                // x moves left only after a drawn value, so a NaN bar takes no horizontal space
                // and its neighbours are joined directly.
                x -= barWidth;
            } else {
                // a missing value keeps the previous point
                closeY = pointY;
            }
            pointY = closeY;
        }

        int[] colors = {fillColor, Color.WHITE};
        // The gradient runs from fillColor at y 0 to white at the view bottom, with the two stops
        // evenly spaced because positions is null. Beyond that range it mirrors.
        Shader shader = new LinearGradient(0, 0, 0, (float) viewRect.bottom, colors, null, Shader.TileMode.MIRROR);
        paint.useShader(shader);
        paint.applyStyle(ChartPaint.FILL_STYLE);
        canvas.path(fillPath, paint);

        // dashStyle is used as an ordinal of DashStyle, so the setting must lie within that enum's
        // range or this lookup throws. The dash pattern starts at phase 32.
        float[] intervals = DashStyle.values()[dashStyle].getIntervals();
        PathEffect pe = new DashPathEffect(intervals, 32);
        paint.setDashEffect(pe);
        paint.setSmoothing(true);
        paint.useShader(null);
        paint.applyStyle(ChartPaint.STROKE_STYLE);
        paint.applyColor(strokeColor);
        canvas.path(strokePath, paint);

        paint.setDashEffect(null);
        paint.setSmoothing(false);
    }
}
