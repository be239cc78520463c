/*
 * Computes a simple moving average through MovingAverage and adds it as a single clipped line
 * plot. Colour, width and dash come from the sma group under entName, the same group the study is
 * built under, and the label carries the study's interval.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.MovingAverage;
import com.dorvovik.xap.studies.SeriesMap;

public final class SmaIndicator extends Indicator {
    public SmaIndicator() {
        super("sma");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        // MovingAverage supplies the SMA values. Its settings path gets "sma" appended.
        final MovingAverage tech = new MovingAverage(source, jsObj, JsonSettings.concatArrays(
                entName, "sma"));
        tech.calculate();

        // The colour is stored as a long and narrowed to int, so values above Integer.MAX_VALUE
        // become negative ints with the same 32 bits.
        final int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "sma", "color"));
        final int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "sma", "width"));
        final int dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "sma",
                        "dash"));

        final String name = "SMA(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech,
                "indData", name, clr, wid, dash, name,
                true, false).enableClip();
    }
}
