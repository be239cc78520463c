/*
 * Computes MACD from one price series: the fast EMA minus the slow EMA, a simple moving average of
 * that line, and the average minus the MACD. calculate stores these as indMACD, indSMA and indDiv
 * over the full history. update needs calculate first; it grows the outputs and recomputes a bar
 * by rerunning the chain over every price up to it.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class MacdIndicator extends Indicator {

    private String appliedPrice = "";
    /**
     * Settings come from sma.interval, ema1.interval and ema2.interval; ema1 feeds the fast line
     * and ema2 the slow one.
     */
    private int smaInterval = 0;
    private int fastInterval = 0;
    private int slowInterval = 0;

    public MacdIndicator(SeriesMap source, JsonSettings jsonSettings, String... xpath) {
        super(source);
        String[] p = JsonSettings.concatArrays(xpath, "macd", "apply");
        appliedPrice = jsonSettings.getPriceSourceKey(p);
        p = JsonSettings.concatArrays(xpath, "sma", "interval");
        smaInterval = jsonSettings.getInt(p);
        p = JsonSettings.concatArrays(xpath, "ema1", "interval");
        fastInterval = jsonSettings.getInt(p);
        p = JsonSettings.concatArrays(xpath, "ema2", "interval");
        slowInterval = jsonSettings.getInt(p);
    }

    public final void calculate() {
        Series bSeries = source.getSeries(appliedPrice);
        // Smoothing factors are 2 / (1 + interval). For example, 12 and 26 give 2/13, about 0.154,
        // and 2/27, about 0.074, so the fast EMA reacts more to each price.
        Series tmpSlowSeries = bSeries.
                smooth(2.0 / (1 + slowInterval));
        Series macdSeries = bSeries.
                smooth(2.0 / (1 + fastInterval)).
                subtract(tmpSlowSeries);
        Series avgSeries = macdSeries.
                movingAverage(smaInterval);
        // indDiv is the average minus the MACD, so it is positive when the MACD line sits below
        // its average. For example, an average of 0.5 and a MACD of 0.2 give 0.3.
        Series divSeries = avgSeries.
                subtract(macdSeries);
        // indDiv is put last, so getLastSeriesLength and the loop in update follow its length.
        putSeries(macdSeries, "indMACD");
        putSeries(avgSeries, "indSMA");
        putSeries(divSeries, "indDiv");
    }

    @Override
    public final void update() {
        Series priceSeries = source.getSeries(appliedPrice);
        Series macdSeries = getSeries("indMACD");
        Series avgSeries = getSeries("indSMA");
        Series divSeries = getSeries("indDiv");
        int lengthCheck = priceSeries.size();

        // Each pass appends NaN to all three outputs, growing indDiv until it matches the price
        // length. Each pass fills index nextIndex - 1 and leaves the new slot NaN.
        if (lengthCheck > getLastSeriesLength()) {
            while (lengthCheck > getLastSeriesLength()) {
                int nextIndex = getLastSeriesLength();
                macdSeries.add(Double.NaN);
                avgSeries.add(Double.NaN);
                divSeries.add(Double.NaN);

                // Recompute over the whole history, as calculate does: the EMAs start at the first
                // price. The window holds timeWindow + 1 prices, and only its last value, index
                // timeWindow, is kept.
                int timeWindow = nextIndex - 1;
                Series subset = priceSeries.slice(nextIndex - timeWindow - 1, timeWindow + 1);
                Series tmpSlowSeries = subset.smooth(2.0 / (1 + slowInterval));
                Series subMacdSeries = subset.smooth(2.0 / (1 + fastInterval)).subtract(tmpSlowSeries);
                Series subAvgSeries = subMacdSeries.movingAverage(smaInterval);
                Series subDivSeries = subAvgSeries.subtract(subMacdSeries);
                macdSeries.set(nextIndex - 1,
                        subMacdSeries.get(timeWindow + 1 - 1));
                avgSeries.set(nextIndex - 1,
                        subAvgSeries.get(timeWindow + 1 - 1));
                divSeries.set(nextIndex - 1,
                        subDivSeries.get(timeWindow + 1 - 1));
            }
        } else {
            // No new price: rerun the chain over all lengthCheck prices and overwrite only the
            // last bar, index lengthCheck - 1.
            int nextIndex = lengthCheck;

            int timeWindow = nextIndex - 1;
            Series subset = priceSeries.slice(nextIndex - timeWindow - 1, timeWindow + 1);
            Series tmpSlowSeries = subset.smooth(2.0 / (1 + slowInterval));
            Series subMacdSeries = subset.smooth(2.0 / (1 + fastInterval)).subtract(tmpSlowSeries);
            Series subAvgSeries = subMacdSeries.movingAverage(smaInterval);
            Series subDivSeries = subAvgSeries.subtract(subMacdSeries);
            macdSeries.set(nextIndex - 1,
                    subMacdSeries.get(timeWindow + 1 - 1));
            avgSeries.set(nextIndex - 1,
                    subAvgSeries.get(timeWindow + 1 - 1));
            divSeries.set(nextIndex - 1,
                    subDivSeries.get(timeWindow + 1 - 1));
        }
    }

    public final int getFastInterval() {
        return fastInterval;
    }

    public final int getSlowInterval() {
        return slowInterval;
    }

    public final int getSmaInterval() {
        return smaInterval;
    }

}
