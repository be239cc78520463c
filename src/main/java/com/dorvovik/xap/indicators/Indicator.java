package com.dorvovik.xap.indicators;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.studies.SeriesMap;

/**
 * Base for every indicator. Each subclass passes a fixed short key, which getName returns.
 */
public abstract class Indicator {

    private String name;

    public Indicator(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    // builds the study from the settings and adds its series to the plot
    public abstract void apply(JsonSettings jsObj, PlotContainer plt,
            SeriesMap source, String... entName);
}
