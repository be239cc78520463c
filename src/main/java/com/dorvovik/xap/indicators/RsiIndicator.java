/*
 * Computes an RSI study under entName plus rsi and builds its pane: the clipped RSI line, two
 * filled regions between the RSI series and the level_top and level_bottom series, thin lines for
 * both levels, and a vertical axis fixed at 0 and 100. The top and bottom regions share the same
 * fill setup and differ only in series, colour, reversal and offset.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.plot.series.LineSeries;
import com.dorvovik.xap.studies.Rsi;
import com.dorvovik.xap.studies.SeriesMap;

public final class RsiIndicator extends Indicator {
    public RsiIndicator() {
        super("rsi");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        final Rsi tech = new Rsi(source, jsObj, JsonSettings.concatArrays(
                entName, "rsi"));
        tech.calculate();

        final int clr = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "rsi", "color"));
        final int wid = jsObj.getInt(JsonSettings.concatArrays(entName,
                "rsi", "width"));
        final int dash = jsObj
                .getInt(JsonSettings.concatArrays(entName, "rsi",
                        "dash"));
        final int c1 = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "rsi", "fillcolor1"));
        final int c2 = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "rsi", "fillcolor2"));
        final int level = jsObj.getInt(JsonSettings.concatArrays(entName,
                "rsi", "level"));

        final String name = "RSI(" + tech.getInterval() + ")";
        plt.addSignalPlot(tech,
                "indData", name, clr, wid, dash, name,
                true, true).enableClip();

        // The level setting is mirrored: for a level of 30 the top region gets offset 100 - 30 =
        // 70 and is reversed, while the bottom region gets offset 30 and is not reversed.
        final LineSeries topLev = plt.addIndicatorPlot(tech, "level_top",
                "indData", "", 0,
                0x55ffffff, c1, 0, wid, dash, "t1", false);
        topLev.enableClip();
        topLev.setReversed(true);
        topLev.setOffset(100 - level);

        final LineSeries botLev = plt.addIndicatorPlot(tech, "level_bottom",
                "indData", "", 0,
                0x55ffffff, c2, 0, wid, dash, "t1", false);
        botLev.enableClip();
        botLev.setReversed(false);
        botLev.setOffset(level);

        // The two level lines are drawn with width 1 and dash 0, whatever width and dash the
        // settings hold.
        plt.addSignalPlot(tech, "level_top", "", c1, 1, 0, name,
                false, false);

        plt.addSignalPlot(tech, "level_bottom", "", c2, 1, 0, name,
                false, false);

        // Both axis ends are fixed, at 0 and 100.
        plt.getVerticalAxis().fixMinAtZero();
        plt.getVerticalAxis().fixMaxAt100();
        plt.getVerticalAxis().disableAutoMin();
        plt.getVerticalAxis().disableAutoMax();
    }
}
