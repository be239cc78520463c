/*
 * Plots the source map's volData series directly, without any study, through addOhlcPlot, using
 * the single vol colour for both colour arguments. Precision is set to 0, and only the axis
 * minimum is fixed at zero.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

public final class VolumeIndicator extends Indicator {
    public VolumeIndicator() {
        super("vol");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "vol", "color"));

        plt.setPrecision(0);
        plt.addOhlcPlot(source, "volData", "VOL", clr, clr,
                "VOL");
        plt.getVerticalAxis().fixMinAtZero();
        plt.getVerticalAxis().disableAutoMin();
    }
}
