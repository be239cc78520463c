/*
 * Builds upper and lower Bollinger bands from one price series: a moving average of interval
 * prices, plus and minus deviation times the moving standard deviation. calculate stores the bands
 * under indData1 and indData2 for the full history. update needs calculate first; it extends the
 * bands and recomputes one bar from a short window of recent prices.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class BollingerBands extends Indicator {
    private String appliedPrice = "";
    private int interval = 0;
    /**
     * Band width multiplier, read as an integer from bb.deviation.
     */
    private int deviation = 0;

    public BollingerBands(SeriesMap source, JsonSettings jsonSettings, String... xpath) {
        super(source, (byte) 0);
        String[] p = JsonSettings.concatArrays(xpath, "bb", "apply");
        appliedPrice = jsonSettings.getPriceSourceKey(p);
        p = JsonSettings.concatArrays(xpath, "bb", "interval");
        interval = jsonSettings.getInt(p);
        p = JsonSettings.concatArrays(xpath, "bb", "deviation");
        deviation = jsonSettings.getInt(p);
    }

    public final void calculate() {
        Series bSeries = source.getSeries(appliedPrice);
        Series stdDevSeries = bSeries.
                movingStdDev(interval).
                scale((double) deviation);
        Series meanSeries = bSeries.
                movingAverage(interval);
        Series topSeries = meanSeries.plus(stdDevSeries);
        Series bottomSeries = meanSeries.subtract(stdDevSeries);
        putSeries(topSeries, "indData1");
        putSeries(bottomSeries, "indData2");
    }

    @Override
    public final void update() {
        Series priceSeries = source.getSeries(appliedPrice);
        Series highSeries = getSeries("indData1");
        Series lowSeries = getSeries("indData2");
        int lengthCheck = priceSeries.size();

        // Each pass appends NaN to both bands, growing indData2, the series stored last, so the
        // loop stops once the bands match the price length. The new slot stays NaN and index
        // nextIndex - 1 is filled.
        if (lengthCheck > getLastSeriesLength()) {
            while (lengthCheck > getLastSeriesLength()) {
                int nextIndex = getLastSeriesLength();
                highSeries.add(Double.NaN);
                lowSeries.add(Double.NaN);
                // The window holds interval + 1 prices ending at bar nextIndex - 1, and position
                // interval is its last value. For example, interval 20 and nextIndex 100 take bars
                // 79 to 99, and position 20 is bar 99.
                Series subset = priceSeries.slice(nextIndex - interval - 1, interval + 1);
                Series stdDevSeries = subset.movingStdDev(interval).scale((double) deviation);
                Series meanSeries = subset.movingAverage(interval);
                highSeries.set(nextIndex - 1,
                        meanSeries.get(interval + 1 - 1) +
                                stdDevSeries.get(interval + 1 - 1));
                lowSeries.set(nextIndex - 1,
                        meanSeries.get(interval + 1 - 1) -
                                stdDevSeries.get(interval + 1 - 1));
            }
        } else {
            int nextIndex = lengthCheck;
            Series subset = priceSeries.slice(nextIndex - interval - 1, interval + 1);
            Series stdDevSeries = subset.movingStdDev(interval).scale((double) deviation);
            Series meanSeries = subset.movingAverage(interval);
            highSeries.set(nextIndex - 1,
                    meanSeries.get(interval + 1 - 1) +
                            stdDevSeries.get(interval + 1 - 1));
            lowSeries.set(nextIndex - 1,
                    meanSeries.get(interval + 1 - 1) -
                            stdDevSeries.get(interval + 1 - 1));
        }
    }

    public final int getInterval() {
        return interval;
    }

    public final int getDeviation() {
        return deviation;
    }

}
