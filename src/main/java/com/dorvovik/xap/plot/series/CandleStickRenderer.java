/*
 * Draws OHLC candlesticks for the visible bars, starting with the rightmost and moving left. The
 * four body and border colors come from the chart's "style/candles" settings at construction.
 * Prices are read from the chart's openData, closeData, highData and lowData series, not through
 * this renderer's own data key. Each bar gets a vertical wick line. When the body is at least one
 * pixel wide, it also gets a filled box with a border drawn over it, both using one reused
 * IntRect.
 */
package com.dorvovik.xap.plot.series;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.render.draw.IntRect;
import com.dorvovik.xap.studies.TickSeries;

public final class CandleStickRenderer extends BarSeries {
    private int candleUpColor;
    private int candleDownColor;
    private int candleUpBorderColor;
    private int candleDownBorderColor;

    private IntRect candleRect;
    public CandleStickRenderer(TickSeries dataSource, PlotContainer chart) {
        super(dataSource, chart, "hloc", "CandleStick");
        candleRect = new IntRect();
        JsonSettings settings = chart.getChart().getSettings();
        this.candleUpColor = (int)settings.getLong("style", "candles", "candle_up");
        this.candleDownColor = (int)settings.getLong("style", "candles", "candle_down");
        this.candleUpBorderColor = (int)settings.getLong("style", "candles", "candle_up_border");
        this.candleDownBorderColor = (int)settings.getLong("style", "candles", "candle_down_border");
    }

    @Override
    public final void draw(ChartCanvas canvas, FloatRect viewRect, double scaleFactor) {
        scratchRect.copyFrom(viewRect);
        ChartAxis verticalAxis = chart.getVerticalAxis();
        int firstIndex = chart.getFirstIndex();
        int lastIndex = chart.getLastIndex();
        double plotWidth = viewRect.width() - ChartConfig.labelOffset;
        double visibleCandles = chart.getChart().getVisibleCount();
        double barWidth = plotWidth / visibleCandles;

        // The body width is the bar width truncated, or 85% of it above 3 px, so 10 px gives 8. If
        // half of that still exceeds ChartConfig.minCandleWidth, the width is replaced by
        // ChartConfig.axisPadding.
        int candleWidth = (int) barWidth;
        if (barWidth > 3.0D)
            candleWidth = (int) (barWidth * 0.85);
        paint.setLineWidth((float) scaleFactor);
        if (candleWidth / 2 > ChartConfig.minCandleWidth)
            candleWidth = (int) ChartConfig.axisPadding;
        // The first candle is centred on the right edge of the plot area, just left of the label
        // strip.
        double candleX = viewRect.right - ChartConfig.labelOffset;

        Series open = chart.getData().getSeries("openData");
        Series close = chart.getData().getSeries("closeData");
        Series high = chart.getData().getSeries("highData");
        Series low = chart.getData().getSeries("lowData");

        // The stroke style is set once here. Each body ends by setting the stroke style again, so
        // every following wick is also stroked.
        paint.applyStyle(ChartPaint.STROKE_STYLE);
        int i = lastIndex;
        while (i >= firstIndex) {
            double priceOpen = open.get(i);
            double priceClose = close.get(i);
            double priceHigh = high.get(i);
            double priceLow = low.get(i);
            double closeY = verticalAxis.valueToY(priceClose);
            double openY = verticalAxis.valueToY(priceOpen);
            double highY = verticalAxis.valueToY(priceHigh);
            double lowY = verticalAxis.valueToY(priceLow);
            double candleHeight = closeY - openY;
            if (priceOpen > priceClose)
                candleHeight = openY - closeY;

            int x = (int) (candleX - candleWidth / 2.0);
            // The body's first edge is closeY when close is below open, and closeY minus the
            // height otherwise. The opposite edge is that value plus the height.
            int y = (int) (closeY - (priceClose < priceOpen ? 0.0 : candleHeight));
            int w = NativeMath.intAbs(candleWidth);

            IntRect br = candleRect;
            br.left = x;
            br.right = x + w;
            br.top = y;
            br.bottom = (int) (candleHeight + y);

            // Equal open and close take the down colors, since only a strictly higher close
            // selects the up ones.
            int fillColor = candleDownColor;
            int borderColor = candleDownBorderColor;
            if(priceClose > priceOpen) {
                fillColor = candleUpColor;
                borderColor = candleUpBorderColor;
            }
            paint.applyColor(borderColor);

            // The wick runs from the high to the larger of lowY and closeY.
            canvas.line((float)candleX, (float)highY, (float)candleX, (float) NativeMath.doubleMax(lowY, closeY), paint);

            // A bar narrower than one pixel gives a width of 0, so only the wick is drawn.
            if(candleRect.width() > 0) {
                if(candleRect.width() > 0) {
                    paint.applyColor(fillColor);
                    paint.applyStyle(ChartPaint.FILL_STYLE);
                    canvas.box(candleRect, paint);
                }

                paint.applyColor(borderColor);
                paint.applyStyle(ChartPaint.STROKE_STYLE);
                canvas.box(candleRect, paint);
            }
            // This sets the centre for the next, older bar. With barWidth 8 and i at lastIndex, it
            // lands 8 px left of the first centre, and each later step moves one more bar left.
            candleX = viewRect.right - ChartConfig.labelOffset + (i - lastIndex - 1) * barWidth;
            i--;
        }
    }
}
