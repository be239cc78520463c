/*
 * Builds a parabolic SAR study under entName plus psar and computes it. It then adds the sarData
 * series as a range plot coloured from color1 and color2 of the same group.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.ParabolicSar;
import com.dorvovik.xap.studies.SeriesMap;
import java.util.Formatter;

public final class ParabolicSarIndicator extends Indicator {
    public ParabolicSarIndicator() {
        super("psar");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        // create indicator
        final ParabolicSar tech = new ParabolicSar(source, jsObj,
                JsonSettings.concatArrays(entName, "psar"));
        tech.calculate();
        // update is called after calculate and before the study is passed to the plot.
        tech.update();

        // fetch settings
        final int cRise = (int) jsObj.getLong(JsonSettings.concatArrays(
                entName, "psar", "color1"));
        final int cFall = (int) jsObj.getLong(JsonSettings.concatArrays(
                entName, "psar", "color2"));

        // plot data
        final String name = new Formatter().format("SAR(%.2f)", tech.getStep())
                .toString();
        // The label is formatted with %.2f in the default locale, so a step of 0.02 reads
        // SAR(0.02), or SAR(0,02) where the locale uses a decimal comma.
        plt.addRangePlot(tech, "sarData", name, cRise,
                cFall, name);
    }
}
