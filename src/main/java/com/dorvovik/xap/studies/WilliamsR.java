/*
 * Computes Williams %R into "indData" as -100 * (highest high - close) / (highest high - lowest
 * low), both extremes taken over interval bars. calculate covers all bars; update recomputes one
 * bar from a trailing slice of interval + 1 bars.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class WilliamsR extends Indicator
{
    private int interval = 0;

    public WilliamsR(SeriesMap source, JsonSettings settings, String... args)
    {
        super(source);
        this.interval = settings.getInt(JsonSettings.concatArrays(args, "interval"));
    }

    public final void calculate()
    {
        Series high = this.source.getSeries("highData").rollingMax(this.interval);
        Series hl = high.subtract(this.source.getSeries("lowData").rollingMin(this.interval));
        Series hlc = high.subtract(this.source.getSeries("closeData"));

        // Highest high 50, lowest low 40 and close 48 give -100 * 2 / 10 = -20.
        Series indicator = hlc.divide(hl).scale(-100.0);
        putSeries(indicator, "indData");
    }

    @Override
    public final void update()
    {
        Series close = this.source.getSeries("closeData");
        Series low = this.source.getSeries("lowData");
        Series high = this.source.getSeries("highData");
        Series indicator = getSeries("indData");
        int len = close.size();

        if (len > getLastSeriesLength())
        {
            while (len > getLastSeriesLength())
            {
                int prevLen = getLastSeriesLength();
                indicator.add(Double.NaN);
                // Recompute only over the last interval + 1 values
                int start = (prevLen - this.interval - 1);
                int size = this.interval + 1;

                Series closeData = close.slice(start, size);
                Series lowData = low.slice(start, size);
                Series highData = high.slice(start, size).rollingMax(this.interval);
                Series hl = highData.subtract(lowData.rollingMin(this.interval));
                Series hlc = highData.subtract(closeData);

                Series most_recent_data = hlc.divide(hl).scale(-100.0);
                indicator.set(prevLen - 1, (double)most_recent_data.get(size - 1));
            }
        } else {
            // Equal lengths recompute the last bar from the same window ending at len - 1.
            int start = (len - this.interval - 1);
            int size = this.interval + 1;

            Series closeData = close.slice(start, size);
            Series lowData = low.slice(start, size);
            Series highData = high.slice(start, size).rollingMax(this.interval);
            Series hl = highData.subtract(lowData.rollingMin(this.interval));
            Series hlc = highData.subtract(closeData);

            Series most_recent_data = hlc.divide(hl).scale(-100.0);
            indicator.set(len - 1, (double)most_recent_data.get(size - 1));
        }
    }

    public final int getInterval()
    {
        return this.interval;
    }
}
