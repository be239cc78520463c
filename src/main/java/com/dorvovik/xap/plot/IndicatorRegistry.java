/*
 * Keeps one instance of each technical indicator, keyed by the name it reports. An indicator is
 * run by name against the chart's settings, a panel and the chart's tick series. Names that are
 * not registered are ignored without error. The same instance serves every call, so any state an
 * indicator keeps carries over between runs.
 */
package com.dorvovik.xap.plot;

import com.dorvovik.xap.indicators.BollingerBands;
import com.dorvovik.xap.indicators.DmiIndicator;
import com.dorvovik.xap.indicators.EmaIndicator;
import com.dorvovik.xap.indicators.EnvelopeIndicator;
import com.dorvovik.xap.indicators.Indicator;
import com.dorvovik.xap.indicators.MacdIndicator;
import com.dorvovik.xap.indicators.MomentumIndicator;
import com.dorvovik.xap.indicators.ParabolicSarIndicator;
import com.dorvovik.xap.indicators.RsiIndicator;
import com.dorvovik.xap.indicators.SmaIndicator;
import com.dorvovik.xap.indicators.StochasticIndicator;
import com.dorvovik.xap.indicators.VolumeIndicator;
import com.dorvovik.xap.indicators.WilliamsRIndicator;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.studies.TickSeries;

import java.util.Hashtable;

public final class IndicatorRegistry {
    private Hashtable indicators;

    /**
     * Registers twelve indicators at construction; nothing in the class adds more later.
     */
    public IndicatorRegistry() {
        super();
        this.indicators = new Hashtable();
        this.register(new SmaIndicator());
        this.register(new EmaIndicator());
        this.register(new ParabolicSarIndicator());
        this.register(new BollingerBands());
        this.register(new EnvelopeIndicator());
        this.register(new MomentumIndicator());
        this.register(new RsiIndicator());
        this.register(new VolumeIndicator());
        this.register(new MacdIndicator());
        this.register(new WilliamsRIndicator());
        this.register(new StochasticIndicator());
        this.register(new DmiIndicator());
    }

    private void register(Indicator indicator) {
        // Hashtable.put replaces an entry with the same name, so of two indicators reporting one
        // name, only the later remains. A null name throws NullPointerException.
        this.indicators.put(indicator.getName(), indicator);
    }

    /**
     * Runs the indicator against the chart's main panel.
     */
    public final void calculate(String indicator_name, FinanceChart chart, String ... pExtras) {
    	JsonSettings mSettings = chart.getSettings();
    	PlotContainer panel = chart.getMainPanel();
    	TickSeries series = chart.getData();

        Indicator cIndicator = (Indicator)this.indicators.get(indicator_name);
        if (cIndicator != null) {
        	cIndicator.apply(mSettings, panel, series, pExtras);
        }
    }

    /**
     * Runs the indicator against the given panel, taking settings and data from the chart that
     * panel belongs to.
     */
    public final void calculate(String indicator_name, PlotContainer panel, String ... pif_extra) {

        JsonSettings conf = panel.getChart().getSettings();
        TickSeries cSeries = panel.getChart().getData();

        Indicator cIndicator = (Indicator)this.indicators.get(indicator_name);
        if (cIndicator != null) {
            cIndicator.apply(conf, panel, cSeries, pif_extra);
        }
    }
}
