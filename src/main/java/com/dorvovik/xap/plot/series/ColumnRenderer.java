/*
 * Draws a series as columns from the zero line to each value, one per visible bar, going right to
 * left and centred on each bar's slot. The fill color depends on which side of zero the value
 * lies. When fewer than 100 bars are visible, each column also gets a border in a darker shade of
 * its fill color.
 */
package com.dorvovik.xap.plot.series;

import android.graphics.Color;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.SeriesMap;

public final class ColumnRenderer extends BaseSeries {
    private FloatRect barRect;

    public ColumnRenderer(SeriesMap dataSource, PlotContainer chart, String dataKey, String label) {
        super(dataSource, chart, dataKey, label);
        barRect = new FloatRect();
    }

    @Override
    public final void draw(ChartCanvas canvas, FloatRect viewRect, double scaleFactor) {
        super.draw(canvas, viewRect, scaleFactor);
        Series closeData = getData();
        ChartAxis axis = chart.getVerticalAxis();
        double topPrice = axis.getMax();
        int index = chart.getFirstIndex();
        double plotWidth = viewRect.width() - ChartConfig.labelOffset;
        double visibleCandles = chart.getChart().getVisibleCount();
        double barWidth = plotWidth / visibleCandles;

        // Columns take the full bar width with no gap, centred on candleX.
        float candleWidth = (float) barWidth;
        float candleHalfWidth = (float) (candleWidth / 2);
        double candleX = viewRect.right - ChartConfig.labelOffset;
        double pixelsPerUnit = axis.getPixelsPerUnit();
        // snapped to the pixel grid
        double topY = (int) axis.valueToY(topPrice) - 0.5;
        boolean drawBorder = chart.getChart().getVisibleCount() < 100;
        // This is the y of the value 0. For example, topY 9.5, topPrice 50 and 2 px per unit give
        // 109.5.
        double zeroY = topY + (topPrice - 0) * pixelsPerUnit;
        int rightIndex = NativeMath.intMin(chart.getLastIndex(), closeData.size() - 1);
        int upBorderColor = 0;
        int downBorderColor = 0;
        if (drawBorder) {
            // Border colors keep the hue and saturation and scale brightness by 0.8, so a
            // brightness of 1.0 becomes 0.8.
            float[] hsv = new float[3];
            Color.colorToHSV(upColor, hsv);
            hsv[2] *= 0.8f;
            upBorderColor = Color.HSVToColor(hsv);
            hsv = new float[3];
            Color.colorToHSV(downColor, hsv);
            hsv[2] *= 0.8f;
            downBorderColor = Color.HSVToColor(hsv);
        }

        for (int i = rightIndex; i >= index; i--) {
            double close = closeData.get(i);
            if (!Double.isNaN(close)) {
                double closeY = topY + (topPrice - close) * pixelsPerUnit;

                float left = (float) (candleX - candleHalfWidth);
                // The top is whichever y is smaller and the height is the absolute gap, so columns
                // on both sides of zero get a positive height.
                float top = (float) (closeY < zeroY ? closeY : zeroY);
                float height = (float) NativeMath.doubleAbs(closeY - zeroY);
                barRect.setOriginSize(left, top, candleWidth, height);

                // With a positive pixelsPerUnit, closeY exceeds zeroY only for values below zero.
                // Those values take upColor, and values of zero or above take downColor.
                int fillColor = closeY > zeroY ? upColor : downColor;
                int borderColor = closeY > zeroY ? upBorderColor : downBorderColor;

                paint.applyColor(fillColor);
                paint.applyStyle(ChartPaint.FILL_STYLE);
                canvas.floatBox(barRect, paint);

                if(drawBorder) {
                    paint.applyColor(borderColor);
                    paint.applyStyle(ChartPaint.STROKE_STYLE);
                    canvas.floatBox(barRect, paint);
                }
            }
            // candleX also moves for NaN values, so a gap keeps the following columns in their
            // slots.
            candleX -= barWidth;
        }
    }

}
