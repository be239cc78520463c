/*
 * Computes an envelope study and draws it in two layers: an indicator plot spanning the envLower
 * and envUpper series, then each of those series again as its own line plot. All style values come
 * from the env group under entName, with color1 used for the lower edge and color2 for the upper
 * edge.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

public final class EnvelopeIndicator extends Indicator {
    public EnvelopeIndicator() {
        super("env");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final com.dorvovik.xap.studies.EnvelopeIndicator tech = new com.dorvovik.xap.studies.EnvelopeIndicator(source, jsObj,
                entName);
        tech.calculate();

        final int c1 = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "env", "color1"));
        final int c2 = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "env", "color2"));
        final int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "env", "width"));
        final int dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "env",
                        "dash"));

        final String name = "ENV(" + tech.getInterval() + ")";
        plt.addIndicatorPlot(tech, "envLower", "envUpper", name,
                0, 0, c1, c2, wid, dash, name, true);

        // These two edge lines pass null for both name arguments and false for the flag that the
        // indicator plot sets to true.
        plt.addSignalPlot(tech, "envLower", null, c1, wid,
                dash, null, false, false);
        plt.addSignalPlot(tech, "envUpper", null, c2, wid,
                dash, null, false, false);
    }
}
