/*
 * Draws a moving-average envelope: the interval-bar moving average of one price series, scaled
 * down and up by a fraction read from settings. calculate stores both lines over the full history.
 * update runs after it, extends the lines and recomputes one bar from a window of recent prices.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class EnvelopeIndicator extends Indicator {
    private String appliedPrice = "";
    private int interval = 0;
    /**
     * Fraction taken from env.deviation divided by 1000. A setting of 25 gives 0.025, so the lines
     * sit at 0.975 and 1.025 times the average.
     */
    private double deviation = 0.0;

    public EnvelopeIndicator(SeriesMap source, JsonSettings jsonSettings, String... xpath) {
        super(source);
        String[] p = JsonSettings.concatArrays(xpath, "env", "apply");
        appliedPrice = jsonSettings.getPriceSourceKey(p);
        p = JsonSettings.concatArrays(xpath, "env", "interval");
        interval = jsonSettings.getInt(p);
        p = JsonSettings.concatArrays(xpath, "env", "deviation");
        deviation = jsonSettings.getInt(p) / 1000.0D;
    }

    public final void calculate() {
        Series bSeries = source.getSeries(appliedPrice);
        Series topSeries = bSeries.
                movingAverage(interval).
                scale(1.0 - deviation);
        Series bottomSeries = bSeries.
                movingAverage(interval).
                scale(deviation + 1.0);
        // The line scaled by 1 - deviation is stored as envLower and the other as envUpper.
        // envUpper is stored last, so the loop in update watches its length.
        putSeries(topSeries, "envLower");
        putSeries(bottomSeries, "envUpper");
    }

    @Override
    public final void update() {
        Series priceSeries = source.getSeries(appliedPrice);
        Series lowerSeries = getSeries("envLower");
        Series upperSeries = getSeries("envUpper");
        int lengthCheck = priceSeries.size();

        if (lengthCheck > getLastSeriesLength()) {
            while (lengthCheck > getLastSeriesLength()) {
                int nextIndex = getLastSeriesLength();
                lowerSeries.add(Double.NaN);
                upperSeries.add(Double.NaN);
                // Window of interval + 1 prices ending at bar nextIndex - 1; position interval is
                // its last value, the one copied out. Each pass adds a NaN slot to both lines,
                // which ends the loop.
                Series subset = priceSeries.slice(nextIndex - interval - 1, interval + 1);
                Series topSeries = subset.movingAverage(interval).scale(1.0 - deviation);
                Series bottomSeries = subset.movingAverage(interval).scale(deviation + 1.0);
                lowerSeries.set(nextIndex - 1,
                        topSeries.get(interval + 1 - 1));
                upperSeries.set(nextIndex - 1,
                        bottomSeries.get(interval + 1 - 1));
            }
        } else {
            int nextIndex = lengthCheck;
            Series subset = priceSeries.slice(nextIndex - interval - 1, interval + 1);
            Series topSeries = subset.movingAverage(interval).scale(1.0 - deviation);
            Series bottomSeries = subset.movingAverage(interval).scale(deviation + 1.0);
            lowerSeries.set(nextIndex - 1,
                    topSeries.get(interval + 1 - 1));
            upperSeries.set(nextIndex - 1,
                    bottomSeries.get(interval + 1 - 1));
        }
    }

    public final int getInterval() {
        return interval;
    }

}
