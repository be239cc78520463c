/*
 * Computes a Williams %R study under entName plus will and adds it as one clipped line plot, with
 * its colour, width and dash read from the same will group.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;
import com.dorvovik.xap.studies.WilliamsR;

public final class WilliamsRIndicator extends Indicator {
    public WilliamsRIndicator() {
        super("will");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final WilliamsR tech = new WilliamsR(source, jsObj,
                JsonSettings.concatArrays(entName, "will"));
        tech.calculate();

        final int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "will", "color"));
        final int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "will", "width"));
        final int dash = jsObj.getInt(JsonSettings.concatArrays(entName,
                "will", "dash"));

        // The label starts with a percent sign, so an interval of 14 gives %R(14).
        final String name = "%R(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech,
                "indData", name, clr, wid, dash, name,
                true, false).enableClip();
    }
}
