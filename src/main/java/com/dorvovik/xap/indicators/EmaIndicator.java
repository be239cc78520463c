/*
 * Computes an exponential moving average and adds it to the container as one clipped line plot
 * labelled with its interval. Unlike the band studies, the study is built with entName extended by
 * ema, the same group its colour, width and dash are read from.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

public final class EmaIndicator extends Indicator {
    public EmaIndicator() {
        super("ema");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final com.dorvovik.xap.studies.EmaIndicator tech = new com.dorvovik.xap.studies.EmaIndicator(source, jsObj,
                JsonSettings.concatArrays(entName, "ema"));
        tech.calculate();

        final int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "ema", "color"));
        final int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "ema", "width"));
        final int dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "ema",
                        "dash"));

        // With an interval of 12 the label becomes EMA(12).
        final String name = "EMA(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech,
                "indData", name, clr, wid, dash, name,
                true, false).enableClip();
    }
}
