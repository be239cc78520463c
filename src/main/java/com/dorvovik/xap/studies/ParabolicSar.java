/*
 * Computes the parabolic stop-and-reverse level of each bar from the source's high, low and close
 * series into "sarData", with the trend direction beside it. calculate and update both run
 * computeFrom, which seeds bars 0 and 1 from their prices and then walks forward, moving the stop
 * toward the running extreme point by the acceleration factor and flipping direction when a price
 * crosses it. Each flip saves its bar and new extreme, which update and computeFrom read to choose
 * where, and with which extreme point, the next pass starts.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

/**
 * Tracks trend direction in "loc2" (1.0 rising, -1.0 falling) beside "sarData". reversalIndex and
 * reversalExtreme hold the bar of the last reversal and the extreme point it started with, so
 * update can resume from there.
 */
public final class ParabolicSar extends Indicator
{
    /**
     * max caps the acceleration factor, and step is both its starting value and its increment per
     * new extreme: step 0.02 and max 0.2 give 0.02, 0.04 and so on, up to 0.2 after nine new
     * extremes.
     */
    double max = 0.0;
    double step = 0.0;
    int reversalIndex = 0;
    double reversalExtreme = 0.0;

    public ParabolicSar(SeriesMap source, JsonSettings settings, String... args)
    {
        super(source);
        this.step = settings.getDouble(JsonSettings.concatArrays(args, "step"));
        this.max = settings.getDouble(JsonSettings.concatArrays(args, "max"));
        this.reversalIndex = 0;
        this.reversalExtreme = Double.NaN;
    }

    /**
     * startIndex 0 seeds bars 0 and 1 and walks from bar 2. Any other value resumes at startIndex
     * with ep taken from reversalExtreme. In both cases af restarts at step.
     */
    private void computeFrom(int startIndex)
    {
        int len = this.source.getLastSeriesLength();
        // Both output series are created on the first call, before any length comparison, so the
        // branches below can read them.
        if (getLastSeriesLength() == 0)
        {
            putSeries(new Series(len), "sarData");
            putSeries(new Series(len), "loc2");
        }

        Series loc2 = getSeries("loc2");
        Series sarData = getSeries("sarData");
        Series closeData = this.source.getSeries("closeData");
        Series lowData = this.source.getSeries("lowData");
        Series highData = this.source.getSeries("highData");
        double af = this.step;
        double ep, p1, p2;
        int prevLen;
        // When the source has grown, one NaN is appended per missing bar and a pass runs after
        // each append over the bars that existed before it, so the newest bar stays NaN until a
        // later call with equal lengths; with equal lengths one pass covers every bar.
        if (len > getLastSeriesLength()) {
            while (len > getLastSeriesLength())
            {
                prevLen = getLastSeriesLength();
                loc2.add(Double.NaN);
                sarData.add(Double.NaN);
                // No pass runs until three bars exist, since bars 0 and 1 only seed the trend.
                if (prevLen > 2)
                {
                    // Resuming keeps the values stored below startIndex, which the walk reads at
                    // startIndex - 1; only ep needs restoring.
                    if (startIndex != 0)
                        ep = reversalExtreme;
                    else if (closeData.get(1) >= lowData.get(0))
                    {
                        // Bar 1 closing at or above bar 0's low opens a rising trend: lows 9 and
                        // 10 with highs 11 and 12 give both bars a stop of 9 and ep 12.
                        loc2.set(0, 1.0);
                        loc2.set(1, 1.0);
                        p1 = NativeMath.min(lowData.get(0), lowData.get(1));
                        sarData.set(0, p1);
                        sarData.set(1, p1);
                        ep = (highData.get(0) > highData.get(1))
                                ? (double)highData.get(0)
                                : (double)highData.get(1);
                    }
                    else
                    {
                        // Otherwise a falling trend opens with the higher high as the stop and the
                        // lower low as ep.
                        loc2.set(0, -1.0);
                        loc2.set(1, -1.0);
                        p2 = NativeMath.max(highData.get(0), highData.get(1));
                        sarData.set(0, p2);
                        sarData.set(1, p2);
                        ep = (lowData.get(0) > lowData.get(1))
                                ? (double)lowData.get(1)
                                : (double)lowData.get(0);
                    }

                    af = this.step;
                    // startIndex itself stays unchanged so each pass starts the same way
                    for (int i = (startIndex == 0) ? 2 : startIndex; i < prevLen; i++)
                    {
                        // Any previous direction other than exactly 1.0, NaN included, is treated
                        // as falling.
                        if ((double)loc2.get(i - 1) != 1.0)
                        {
                            // SAR uses the acceleration factor and extreme point of the previous bar
                            p2 = (double)sarData.get(i - 1) - af * ((double)sarData.get(i - 1) - ep);
                            // The falling stop moves down toward ep: stop 20, ep 18 and af 0.02
                            // give 19.96. A new lower low moves ep and raises af only after the
                            // stop is computed, so they first act on the next bar.
                            if (lowData.get(i) < ep) {
                                ep = (double)lowData.get(i);
                                af = NativeMath.min(af + this.step, this.max);
                            }

                            // A high at or above the stop flips to rising: the stop jumps to ep,
                            // the lowest low of the falling run, af restarts at step, and ep
                            // becomes this bar's high, saved with the bar index for update.
                            if (highData.get(i) >= p2) {
                                af = this.step;
                                sarData.set(i, ep);
                                loc2.set(i, 1.0);
                                ep = (double)highData.get(i);
                                this.reversalIndex = i;
                                this.reversalExtreme = ep;
                            } else {
                                sarData.set(i, p2);
                                loc2.set(i, -1.0);
                            }
                        } else {
                            // The rising stop moves up by af times its gap to ep: stop 10, ep 12
                            // and af 0.02 give 10.04.
                            p1 = (double)sarData.get(i - 1);
                            p2 = af * (ep - (double)sarData.get(i - 1)) + p1;
                            if (highData.get(i) > ep) {
                                ep = (double)highData.get(i);
                                af = NativeMath.min(af + this.step, this.max);
                            }

                            // A low at or below the stop flips to falling: the stop becomes the
                            // highest high of the run, possibly this bar's own, and ep restarts at
                            // this bar's low.
                            if (lowData.get(i) <= p2) {
                                af = this.step;
                                sarData.set(i, ep);
                                loc2.set(i, -1.0);
                                ep = (double)lowData.get(i);
                                this.reversalIndex = i;
                                this.reversalExtreme = ep;
                            } else {
                                sarData.set(i, p2);
                                loc2.set(i, 1.0);
                            }
                        }
                    }
                }
            }
        } else {
            if (len > 2)
            {
                if (startIndex != 0)
                    ep = reversalExtreme;
                else if (closeData.get(1) >= lowData.get(0))
                {
                    loc2.set(0, 1.0);
                    loc2.set(1, 1.0);
                    p1 = NativeMath.min(lowData.get(0), lowData.get(1));
                    sarData.set(0, p1);
                    sarData.set(1, p1);
                    ep = (highData.get(0) > highData.get(1))
                                ? (double)highData.get(0)
                                : (double)highData.get(1);
                }
                else
                {
                    loc2.set(0, -1.0);
                    loc2.set(1, -1.0);
                    p2 = NativeMath.max(highData.get(0), highData.get(1));
                    sarData.set(0, p2);
                    sarData.set(1, p2);
                    ep = (lowData.get(0) > lowData.get(1))
                            ? (double)lowData.get(1)
                            : (double)lowData.get(0);
                }

                af = this.step;
                // If startIndex is 0, then start from the third entry (index 2).
                if (startIndex == 0) startIndex = 2;
                // The same rules run here through the last bar, so each call with equal lengths
                // rewrites the newest bar while its prices change, starting at bar 2 when seeding.
                for (int i = startIndex; i < len; i++) {
                    if ((double)loc2.get(i - 1) != 1.0)
                    {
                        // SAR uses the acceleration factor and extreme point of the previous bar
                        p2 = (double)sarData.get(i - 1) - af * ((double)sarData.get(i - 1) - ep);
                        if (lowData.get(i) < ep)
                        {
                            ep = (double)lowData.get(i);
                            af = NativeMath.min(af + this.step, this.max);
                        }

                        if (highData.get(i) >= p2)
                        {
                            af = this.step;
                            sarData.set(i, ep);
                            loc2.set(i, 1.0);
                            ep = (double)highData.get(i);
                            this.reversalIndex = i;
                            this.reversalExtreme = ep;
                        }
                        else
                        {
                            sarData.set(i, p2);
                            loc2.set(i, -1.0);
                        }
                    }
                    else
                    {
                        p1 = (double)sarData.get(i - 1);
                        p2 = af * (ep - (double)sarData.get(i - 1)) + p1;
                        if (highData.get(i) > ep)
                        {
                            ep = (double)highData.get(i);
                            af = NativeMath.min(af + this.step, this.max);
                        }

                        if (lowData.get(i) <= p2)
                        {
                            af = this.step;
                            sarData.set(i, ep);
                            loc2.set(i, -1.0);
                            ep = (double)lowData.get(i);
                            this.reversalIndex = i;
                            this.reversalExtreme = ep;
                        }
                        else
                        {
                            sarData.set(i, p2);
                            loc2.set(i, 1.0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes every bar from the seed bars, ignoring any saved reversal.
     */
    public final void calculate() {
        computeFrom(0);
    }

    @Override
    public final void update() {
        // Resumes at the bar after the last recorded reversal, using the extreme point saved in
        // reversalExtreme; with no reversal yet, or with the reversal on the last bar, whose prices still
        // move, it computes from the start.
        computeFrom(this.reversalIndex == 0 || this.reversalIndex == this.source.getLastSeriesLength() - 1
                ? 0 : this.reversalIndex + 1);
    }

    public final double getStep() {
        return this.step;
    }
}
