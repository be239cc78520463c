/*
 * Builds a Bollinger study from the price series and runs its calculation. It then reads the band
 * and middle-line styles from the settings and passes both data series to the container as one
 * indicator plot. The study gets entName unchanged, while each style value is looked up under
 * entName followed by a group name and a field name.
 */
package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

public final class BollingerBands extends Indicator {
    public BollingerBands() {
        super("bb");
    }

    @Override
    public final void apply(JsonSettings jsObj, PlotContainer plt, SeriesMap source,
            String... entName) {
        // create indicator
        final com.dorvovik.xap.studies.BollingerBands tech = new com.dorvovik.xap.studies.BollingerBands(source,
                jsObj, entName);
        // calculate is called before the study is passed to the plot container.
        tech.calculate();

        // fetch settings
        final int cBand = (int) jsObj.getLong(
                JsonSettings.concatArrays(entName, "bb", "color"));
        final int cMidLine = (int) jsObj.getLong(
                JsonSettings.concatArrays(entName, "line", "color"));
        final int width = jsObj.getInt(
                JsonSettings.concatArrays(entName, "line", "width"));
        final int dash = jsObj.getInt(
                JsonSettings.concatArrays(entName, "line", "dash"));

        // set name
        final String bbName = "BB(" + tech.getInterval() + ", " + tech.getDeviation() + ")";

        // plot data
        plt.addIndicatorPlot(tech, "indData1", "indData2", bbName, cMidLine,
                0x55ffffff, cBand, cBand, width, dash, bbName, true);
    }
}
