/*
 * Computes an ADX study from the price series and adds three separate line plots to the container:
 * the ADX line, DI+ and DI-. Each line reads its own colour, width and dash from the settings
 * under entName plus the group name adx, di_plus or di_min. The same three local variables are
 * reused for each group, so each set of reads must stay ahead of its own addSignalPlot call.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.AdxIndicator;
import com.dorvovik.xap.studies.SeriesMap;

public final class DmiIndicator extends Indicator {
    public DmiIndicator() {
        super("dmi");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final AdxIndicator tech = new AdxIndicator(source, jsObj, entName);
        tech.calculate();

        // The setting is read as a long and narrowed to int, and the cast keeps only the low 32
        // bits, so a stored value such as 0xFF00FF00L arrives as a negative int.
        int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "adx", "color"));
        int wid = jsObj.getInt(JsonSettings.concatArrays(entName, "adx",
                "width"));
        int dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "adx",
                        "dash"));
        String name = "ADX(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech, "adxData", name, clr, wid,
                dash, name, true, false);

        clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "di_plus", "color"));
        wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "di_plus", "width"));
        dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "di_plus",
                        "dash"));
        name = "DI+(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech, "diPlusData", name, clr,
                wid, dash, name, true, false);

        clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "di_min", "color"));
        wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "di_min", "width"));
        dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "di_min",
                        "dash"));
        name = "DI-(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech, "diMinusData", name, clr,
                wid, dash, name, true, false);
    }
}
