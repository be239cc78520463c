/*
 * Computes a momentum study and adds it as one clipped line plot. The study is built with entName
 * extended by mtm, and the line's colour, width and dash are read from that same mtm group.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

public final class MomentumIndicator extends Indicator {
    public MomentumIndicator() {
        super("mtm");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final com.dorvovik.xap.studies.MomentumIndicator tech = new com.dorvovik.xap.studies.MomentumIndicator(source, jsObj,
                JsonSettings.concatArrays(entName, "mtm"));
        tech.calculate();

        final int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "mtm", "color"));
        final int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "mtm", "width"));
        final int dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "mtm",
                        "dash"));

        // An interval of 10 gives the label MTM(10), which is used both as the series name and as
        // the last name argument.
        final String name = "MTM(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech,
                "indData", name, clr, wid, dash, name, true,
                false).enableClip();
    }
}
