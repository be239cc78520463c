/*
 * Computes the relative strength index of the price series named by the "apply" setting into
 * "indData", plus two flat lines at 100 - level and level. calculate builds the whole series from
 * exponential moving averages of rises and falls; update recomputes just the newest bar with the
 * smoothing avg = (move + previous avg * (interval - 1)) / interval. avgGain and avgLoss hold the
 * averages the newest bar builds on, and prevAvgGain and prevAvgLoss the averages after the latest
 * computed bar, so update depends on the series and averages calculate stores.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class Rsi extends Indicator
{
    private String priceKey = "";
    private int interval = 0;
    private int level = 0;
    private double avgGain = 0.0;
    private double avgLoss = 0.0;
    private double prevAvgGain = 0.0;
    private double prevAvgLoss = 0.0;

    public Rsi(SeriesMap source, JsonSettings settings, String... args)
    {
        super(source);
        this.priceKey = settings.getPriceSourceKey(JsonSettings.concatArrays(args, "apply"));
        this.interval = settings.getInt(JsonSettings.concatArrays(args, "interval"));
        this.level = settings.getInt(JsonSettings.concatArrays(args, "level"));
    }

    public final void calculate()
    {
        Series prices = this.source.getSeries(this.priceKey);
        int len = prices.size();

        Series max = new Series(len);
        for (int i = 0; i < len; i++) max.add(i, 100.0);

        Series u = prices
                .diff()
                .positivePart()
                .expMovingAverage(this.interval);
        Series d = prices
                .diff()
                .negativePart()
                .abs()
                .expMovingAverage(this.interval);
        // rs here is already 1 + gain / loss, so the value is 100 - 100 / rs: average gain 2 and
        // loss 1 give 100 - 100 / 3, about 66.7.
        Series rs = u.divide(d).addOne();
        Series indicator = max.subtract(max.divide(rs));

        // Index size - 2 holds the averages before the last bar, which update builds on when
        // recomputing it; size - 1 holds the averages including the last bar.
        this.avgGain = (double)u.get(u.size() - 2);
        this.avgLoss = (double)d.get(u.size() - 2);
        this.prevAvgGain = (double)u.get(u.size() - 1);
        this.prevAvgLoss = (double)d.get(u.size() - 1);

        putSeries(indicator, "indData");

        Series levelTop = new Series(len);
        // A level of 30 gives an upper line at 70 and a lower line at 30 on every bar.
        for (int i = 0; i < len; i++) levelTop.add(i, 100.0 - this.level);
        putSeries(levelTop, "level_top");

        Series levelBottom = new Series(len);
        for (int i = 0; i < len; i++) levelBottom.add(i, (double) this.level);
        putSeries(levelBottom, "level_bottom");
    }

    @Override
    public final void update()
    {
        Series prices = this.source.getSeries(this.priceKey);
        Series indicator = getSeries("indData");
        int len = prices.size();
        // When bars were added, each appended NaN is followed by a recompute of the bar that was
        // last before it, so the new bar stays NaN until a later call with equal lengths.
        if (len > getLastSeriesLength())
        {
            while (len > getLastSeriesLength())
            {
                int prevLen = getLastSeriesLength();
                indicator.add(Double.NaN);

                getSeries("level_top").add(100.0 - this.level);
                getSeries("level_bottom").add((double) this.level);

                // A new bar starts from the averages of the last completed bar
                if (Double.isNaN((double)indicator.get(prevLen - 1)))
                {
                    this.avgGain = prevAvgGain;
                    this.avgLoss = prevAvgLoss;
                }
                // Calculating the most recent values of u and d
                double deltaPrice = (double)prices.get(prevLen - 1) - (double)prices.get(prevLen - 2);
                double u = 0.0, d = 0.0;
                if (deltaPrice < 0) d = NativeMath.abs(deltaPrice);
                else u = deltaPrice;
                // With interval 14, base average gain 1.0 and a rise of 2, usum is 2 + 13 and avgU
                // is 15 / 14, about 1.07, while the falling side takes a zero move.
                double usum = u + this.avgGain * (this.interval - 1);
                double dsum = d + this.avgLoss * (this.interval - 1);
                double avgU = (usum) / this.interval;
                double avgD = (dsum) / this.interval;
                // A zero average loss makes rs infinite and the value 100; zero gain and loss
                // together give NaN.
                double rs = avgU / avgD;

                if (!Double.isNaN((double)indicator.get(prevLen - 1)))
                {
                    // Updating the prev. gain/loss values
                    this.prevAvgGain = avgU;
                    this.prevAvgLoss = avgD;
                }

                // Updating the indData
                indicator.set(prevLen - 1, 100 - (100 / (1 + rs)));
            }
        } else {
            // A new bar starts from the averages of the last completed bar
            if (Double.isNaN((double)indicator.get(len - 1)))
            {
                this.avgGain = prevAvgGain;
                this.avgLoss = prevAvgLoss;
            }
            // Calculating the most recent values of u and d
            double deltaPrice = (double)prices.get(len - 1) - (double)prices.get(len - 2);
            double u = 0.0, d = 0.0;
            if (deltaPrice < 0) d = NativeMath.abs(deltaPrice);
            else u = deltaPrice;
            double usum = u + this.avgGain * (this.interval - 1);
            double dsum = d + this.avgLoss * (this.interval - 1);
            double avgU = (usum) / this.interval;
            double avgD = (dsum) / this.interval;
            double rs = avgU / avgD;

            // Once the bar has a value, each recompute keeps the same base in avgGain and avgLoss
            // and only overwrites prevAvgGain and prevAvgLoss, so repeated price changes on one
            // bar do not compound.
            if (!Double.isNaN((double)indicator.get(len - 1)))
            {
                // Updating the prev. gain/loss values
                this.prevAvgGain = avgU;
                this.prevAvgLoss = avgD;
            }

            // Updating the indData
            indicator.set(len - 1, 100 - (100 / (1 + rs)));
        }
    }

    public final int getInterval()
    {
        return this.interval;
    }
}
