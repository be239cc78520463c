/*
 * Computes the stochastic oscillator from the source's close, low and high series: "dataK" is 100
 * * (close - lowest low) / (highest high - lowest low) over kInterval bars, smoothed by a moving
 * average over slowing bars, and "dataD" is a moving average of that over dInterval bars. update
 * reruns the same chain on a short trailing slice and copies only its last value into the series
 * calculate stored.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class Stochastic extends Indicator
{
    int kInterval;
    int dInterval;
    int slowing;

    public Stochastic(SeriesMap source, JsonSettings settings, String... args)
    {
        super(source);
        this.kInterval = settings.getInt(JsonSettings.concatArrays(args, "perc_k", "interval"));
        this.dInterval = settings.getInt(JsonSettings.concatArrays(args, "perc_d", "interval"));
        this.slowing   = settings.getInt(JsonSettings.concatArrays(args, "perc_k", "slowing"));
    }

    public final void calculate()
    {
        Series close = this.source.getSeries("closeData");
        Series lowestLow = this.source.getSeries("lowData").rollingMin(this.kInterval);
        // Highest high 50, lowest low 40 and close 48 give a raw value of 100 * 8 / 10 = 80 before
        // smoothing.
        Series range = this.source.getSeries("highData").rollingMax(this.kInterval).subtract(lowestLow);

        Series dataK = close.subtract(lowestLow).divide(range).scale(100.0).movingAverage(this.slowing);
        Series dataD = dataK.movingAverage(this.dInterval);

        putSeries(dataK, "dataK");
        putSeries(dataD, "dataD");
    }

    @Override
    public final void update()
    {
        Series close  = this.source.getSeries("closeData");
        Series dataKSeries = getSeries("dataK");
        Series dataDSeries = getSeries("dataD");
        int len = close.size();

        // Added bars get NaN, and the pass after each append recomputes the bar that was last
        // before it; with equal lengths the last bar is recomputed.
        if (len > getLastSeriesLength())
        {
            while (len > getLastSeriesLength())
            {
                int prevLen = getLastSeriesLength();
                dataKSeries.add(Double.NaN);
                dataDSeries.add(Double.NaN);

                // Window long enough for all of the averaging periods
                int total = this.kInterval + this.slowing + this.dInterval;
                // start and size pick the last total + 1 bars ending at the bar being recomputed:
                // with 14, 3 and 3, total is 20 and the slice holds the 21 bars from prevLen - 21,
                // so index size - 1 is bar prevLen - 1; fewer than 21 bars make start negative.
                int start = (prevLen - total - 1);
                int size = total + 1;
                Series closeData = close.slice(start, size);
                Series low = this.source.getSeries("lowData").slice(start, size);
                Series high = this.source.getSeries("highData").slice(start, size);

                Series lowestLow = low.rollingMin(this.kInterval);
                Series range = high.rollingMax(this.kInterval).subtract(lowestLow);
                Series dataK = closeData.subtract(lowestLow);
                dataK = dataK.divide(range);
                dataK = dataK.scale(100.0).movingAverage(this.slowing);
                Series dataD = dataK.movingAverage(this.dInterval);
                // Only the slice's last value is copied; its earlier values have shorter history
                // and are discarded.
                dataKSeries.set(prevLen - 1, (double)dataK.get(size - 1));
                dataDSeries.set(prevLen - 1, (double)dataD.get(size - 1));
            }
        } else {
            int total = this.kInterval + this.slowing + this.dInterval;
            int start = (len - total - 1);
            int size = total + 1;
            Series closeData = close.slice(start, size);
            Series low = this.source.getSeries("lowData").slice(start, size);
            Series high = this.source.getSeries("highData").slice(start, size);

            Series lowestLow = low.rollingMin(this.kInterval);
            Series range = high.rollingMax(this.kInterval).subtract(lowestLow);
            Series dataK = closeData.subtract(lowestLow);
            dataK = dataK.divide(range);
            dataK = dataK.scale(100.0).movingAverage(this.slowing);
            Series dataD = dataK.movingAverage(this.dInterval);
            dataKSeries.set(len - 1, (double)dataK.get(size - 1));
            dataDSeries.set(len - 1, (double)dataD.get(size - 1));
        }
    }

    public final int getKInterval()
    {
        return this.kInterval;
    }

    public final int getSlowing()
    {
        return this.slowing;
    }

    public final int getDInterval()
    {
        return this.dInterval;
    }
}
