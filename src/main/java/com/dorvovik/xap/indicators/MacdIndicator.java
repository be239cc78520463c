/*
 * Computes a MACD study and adds three plots to one container: the MACD values through
 * addOhlcPlot, a moving-average line named after its SMA interval, and a divergence line. The
 * style values for each plot come from their own settings group (macd, sma or div) under entName,
 * while the study itself receives entName unchanged.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

public final class MacdIndicator extends Indicator {
    public MacdIndicator() {
        super("macd");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        // create indicator
        final com.dorvovik.xap.studies.MacdIndicator tech = new com.dorvovik.xap.studies.MacdIndicator(source, jsObj, entName);
        tech.calculate();

        // fetch settings
        final int cSMA = (int) jsObj.getLong(JsonSettings.concatArrays(
                entName, "sma", "color"));
        final int widSMA = jsObj.getInt(JsonSettings.concatArrays(entName,
                "sma", "width"));
        final int dashSMA = jsObj.getInt(JsonSettings.concatArrays(entName,
                "sma", "dash"));
        final int c1 = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "macd", "color2"));
        final int c2 = (int) jsObj.getLong(JsonSettings.concatArrays(entName,
                "macd", "color1"));

        // plot data
        final String name = "MACD(" + tech.getFastInterval() + ", "
                + tech.getSlowInterval() + ")";
        // The label carries both intervals, so a fast interval of 12 and a slow interval of 26
        // produce MACD(12, 26).
        plt.addOhlcPlot(tech, "indMACD", name,
                c1, c2, name);
        final String eName = "SMA(" + tech.getSmaInterval() + ")";
        plt.addSignalPlot(tech, "indSMA", eName, cSMA,
                widSMA, dashSMA, eName, true, false);

        // Precision is set on the container itself, between adding the SMA plot and adding the
        // divergence plot.
        plt.setPrecision(5);
        final int cDIV = (int) jsObj.getLong(JsonSettings.concatArrays(
                entName, "div", "color"));
        final int widDIV = jsObj.getInt(JsonSettings.concatArrays(entName,
                "div", "width"));
        final int dashDIV = jsObj.getInt(JsonSettings.concatArrays(entName,
                "div", "dash"));
        plt.addSignalPlot(tech, "indDiv", "Div", cDIV,
                widDIV, dashDIV, "Div", true, false);

        // The extra line is enabled on the vertical axis only after all three plots have been
        // added.
        plt.getVerticalAxis().enableExtraLine();
    }

}
