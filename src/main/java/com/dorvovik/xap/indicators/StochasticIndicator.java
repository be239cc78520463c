/*
 * Computes a stochastic study from the price series and adds two line plots, %K from dataK and %D
 * from dataD. The study receives entName unchanged, and each line reads its colour, width and dash
 * from its own group, perc_k or perc_d. The shared locals are overwritten between the two plots,
 * so each group's reads must stay before its own addSignalPlot call.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;
import com.dorvovik.xap.studies.Stochastic;

public final class StochasticIndicator extends Indicator {
    public StochasticIndicator() {
        super("stoh");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final Stochastic tech = new Stochastic(source, jsObj, entName);
        tech.calculate();

        int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "perc_k", "color"));
        int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "perc_k", "width"));
        int dash = jsObj.getInt(JsonSettings.concatArrays(entName,
                "perc_k", "dash"));
        // With a K interval of 14 and a slowing of 3 the label is STO %K(14, 3).
        String name = "STO %K(" + tech.getKInterval() + ", "
                + tech.getSlowing() + ")";
        plt.addSignalPlot(tech, "dataK", name, clr, wid, dash, name,
                true, false);

        clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "perc_d", "color"));
        wid = jsObj.getInt(JsonSettings.concatArrays(entName, "perc_d",
                "width"));
        dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "perc_d",
                        "dash"));
        name = "STO %D(" + tech.getDInterval() + ")";
        plt.addSignalPlot(tech, "dataD", name, clr, wid, dash,
                name, true, false);
    }
}
