/*
 * Computes momentum as each price divided by the price interval bars earlier, times 100; for
 * example, 105 after 100 gives 105. calculate stores it as indData over the full history. update
 * runs after calculate and extends the series by recomputing one bar from a short window.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class MomentumIndicator extends Indicator {
    private String appliedPrice = "";
    private int interval = 0;

    public MomentumIndicator(SeriesMap source, JsonSettings jsonSettings, String... xpath) {
        super(source);
        String[] p = JsonSettings.concatArrays(xpath, "apply");
        appliedPrice = jsonSettings.getPriceSourceKey(p);
        p = JsonSettings.concatArrays(xpath, "interval");
        interval = jsonSettings.getInt(p);
    }

    public final void calculate() {
        Series bSeries = source.getSeries(appliedPrice);
        Series momSeries = bSeries.
                safeDivide(bSeries.lag(interval), 1.0).
                scale(100.0);
        putSeries(momSeries, "indData");
    }

    @Override
    public final void update() {
        Series priceSeries = source.getSeries(appliedPrice);
        Series momSeries = getSeries("indData");
        int lengthCheck = priceSeries.size();

        if (lengthCheck > getLastSeriesLength()) {
            // Each pass adds a NaN slot to indData, ending the loop at the price length, and fills
            // index nextIndex - 1.
            while (lengthCheck > getLastSeriesLength()) {
                int nextIndex = getLastSeriesLength();
                momSeries.add(Double.NaN);
                // The window holds (interval + 1) * 2 prices ending at bar nextIndex - 1, more
                // than interval, so the last price has a lagged partner. For example, interval 10
                // takes 22 prices starting at nextIndex - 22.
                Series subset = priceSeries.slice(nextIndex - (interval + 1) * 2,
                        (interval + 1) * 2);
                Series crossSeries = subset.safeDivide(subset.lag(interval), 1.0).
                        scale(100.0);
                // Reads the window's last result. min covers a crossSeries shorter than (interval
                // + 1) * 2, taking its final element then.
                momSeries.set(nextIndex - 1,
                        crossSeries.get(NativeMath.min((interval + 1) * 2,
                                crossSeries.size()) - 1));
            }
        } else {
            int nextIndex = lengthCheck;
            Series subset = priceSeries.slice(nextIndex - (interval + 1) * 2,
                    (interval + 1) * 2);
            Series crossSeries = subset.safeDivide(subset.lag(interval), 1.0).
                    scale(100.0);
            momSeries.set(nextIndex - 1,
                    crossSeries.get(NativeMath.min((interval + 1) * 2,
                            crossSeries.size()) - 1));
        }
    }

    public final int getInterval() {
        return interval;
    }

}
