/*
 * Keeps an exponential moving average of one price series with factor 2 / (1 + interval).
 * calculate smooths the full history into indData. update then extends it one bar at a time from
 * the previous EMA value, without rescanning history.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class EmaIndicator extends Indicator {
    private String appliedPrice = "";
    private int interval = 0;

    public EmaIndicator(SeriesMap source, JsonSettings jsonSettings, String... xpath) {
        super(source);
        String[] p = JsonSettings.concatArrays(xpath, "apply");
        appliedPrice = jsonSettings.getPriceSourceKey(p);
        p = JsonSettings.concatArrays(xpath, "interval");
        interval = jsonSettings.getInt(p);
    }

    public final void calculate() {
        Series bSeries = source.getSeries(appliedPrice);
        Series smoothSeries = bSeries.
                smooth(2.0 / (1.0 + interval));
        putSeries(smoothSeries, "indData");
    }

    @Override
    public final void update() {
        Series priceSeries = source.getSeries(appliedPrice);
        Series emaSeries = getSeries("indData");
        int lengthCheck = priceSeries.size();

        if (lengthCheck > getLastSeriesLength()) {
            while (lengthCheck > getLastSeriesLength()) {
                int nextIndex = getLastSeriesLength();
                emaSeries.add(Double.NaN);
                // Recursive step: EMA = alpha * (price - previous EMA) + previous EMA. Interval 9
                // gives alpha 0.2, so a price of 110 after an EMA of 100 yields 102. The step
                // reads nextIndex - 2, so at least two stored values are needed.
                emaSeries.set(nextIndex - 1, (2.0 / (1.0 + interval)) *
                        (priceSeries.get(nextIndex - 1) -
                                emaSeries.get(nextIndex - 2)) +
                        emaSeries.get(nextIndex - 2));
            }

        } else {
            // No new price: the same step overwrites the last EMA value from the one before it.
            int nextIndex = lengthCheck;
            emaSeries.set(nextIndex - 1, (2.0 / (1.0 + interval)) *
                    (priceSeries.get(nextIndex - 1) -
                            emaSeries.get(nextIndex - 2)) +
                    emaSeries.get(nextIndex - 2));
        }
    }

    public final int getInterval() {
        return interval;
    }

}
