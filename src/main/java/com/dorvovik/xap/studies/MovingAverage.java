/*
 * Indicator that reads one price series from its source map and writes its moving average as the
 * series named indData. calculate builds the whole output at once; update then extends or corrects
 * it as prices change. update reads indData back, so calculate has to run before it.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

/**
 * Outputs a moving average of the chosen price source.
 */
public final class MovingAverage extends Indicator
{
    private String priceKey = "";
    private int interval = 0;

    public MovingAverage(SeriesMap source, JsonSettings settings, String... args)
    {
        super(source);
        // The same args are joined with apply and with interval to build the two setting keys read
        // here.
        this.priceKey = settings.getPriceSourceKey(JsonSettings.concatArrays(args, "apply"));
        this.interval = settings.getInt(JsonSettings.concatArrays(args, "interval"));
    }

    public final void calculate()
    {
        putSeries(this.source.getSeries(this.priceKey).movingAverage(this.interval), "indData");
    }

    @Override
    public final void update()
    {
        Series prices = this.source.getSeries(this.priceKey);
        Series indicator = getSeries("indData");
        int len = prices.size();
        // More prices than last time takes the branch that adds a NaN slot per pass and fills it;
        // otherwise only the value at the last price is recomputed.
        if (len > getLastSeriesLength())
        {
            while (len > getLastSeriesLength())
            {
                int prevLen = getLastSeriesLength();
                indicator.add(Double.NaN);

                // Recompute only over the last interval + 1 values
                int start = (prevLen - this.interval - 1);
                int size = this.interval + 1;
                Series prevPrices = prices.slice(start, size);
                Series most_recent_data = prevPrices.movingAverage(this.interval);
                indicator.set(prevLen - 1, (double)most_recent_data.get(size - 1));
            }
        } else {
            // Needs at least interval + 1 prices, or start is negative. With interval 3 and 10
            // prices, start is 6 and size 4, so prices 6 to 9 are averaged and the last result
            // goes to index 9.
            int start = (len - this.interval - 1);
            int size = this.interval + 1;
            Series prevPrices = prices.slice(start, size);
            Series most_recent_data = prevPrices.movingAverage(this.interval);
            indicator.set(len - 1, (double)most_recent_data.get(size - 1));
        }
    }

    public final int getInterval()
    {
        return this.interval;
    }
}
