/*
 * Draws a series as one 2 by 2 px dot per visible bar, going right to left from the plot's right
 * edge. Each dot is colored upColor when the chart's closeData value is above the series value and
 * downColor otherwise, so a NaN close also gives downColor. NaN series values are not drawn but
 * still use a slot, and a null series draws nothing.
 */
package com.dorvovik.xap.plot.series;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.render.draw.IntRect;
import com.dorvovik.xap.studies.SeriesMap;

public final class LineRenderer extends BaseSeries {
    private IntRect point;

    public LineRenderer(SeriesMap dataSource, PlotContainer chart, String dataKey, String label) {
        super(dataSource, chart, dataKey, label);
        point = new IntRect();
    }

    @Override
    public final void draw(ChartCanvas canvas, FloatRect viewRect, double scaleFactor) {
        super.draw(canvas, viewRect, scaleFactor);
        Series closeData = chart.getData().getSeries("closeData");
        Series lineData = getData();
        int firstIndex = chart.getFirstIndex();
        int rightIndex = chart.getLastIndex();
        if (lineData != null)
            rightIndex = NativeMath.intMin(rightIndex, lineData.size() - 1);
        paint.setSmoothing(true);
        double plotWidth = viewRect.width() - ChartConfig.labelOffset;
        double visibleCandles = chart.getChart().getVisibleCount();
        double barWidth = plotWidth / visibleCandles;
        int candleWidth = (int) barWidth;
        if (barWidth > 5.0D)
            candleWidth = (int) (barWidth * 0.85);
        paint.setLineWidth((float) scaleFactor);
        if (candleWidth / 2 > ChartConfig.minCandleWidth)
            candleWidth = (int) ChartConfig.axisPadding;
        double x = viewRect.right - ChartConfig.labelOffset;

        if (lineData != null) {
            int i = rightIndex;
            while (i >= firstIndex) {
                double lineValue = lineData.get(i);
                double y = chart.getVerticalAxis().valueToY(lineValue);
                double closeValue = closeData.get(i);
                int color = closeValue > lineValue ? upColor : downColor;
                paint.applyColor(color);
                // The box spans from x - 1 to x + 1 after truncation, so x 100.6 gives left 99 and
                // right 101.
                point.left = (int) (x - 1);
                point.right = (int) (x - 1) + 2;
                point.top = (int) (y - 1);
                point.bottom = (int) (y - 1) + 2;
                if (!Double.isNaN(lineValue))
                    canvas.box(point, paint);
                // The next x is one bar further left per step, and the first step lands one
                // barWidth left of the plot's right edge.
                x = viewRect.right - ChartConfig.labelOffset + (i - rightIndex - 1) * barWidth;
                i--;
            }

            return;
        } else {
            return;
        }
    }


}
