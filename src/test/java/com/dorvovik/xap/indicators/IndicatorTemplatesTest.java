/*
 * Loads the shipped chart settings and sorts indicators.order into main-chart templates and panel
 * templates. Both lists are written back as user_main and user_add. Then 120 synthetic bars are
 * handed to a FinanceChart. The legend names of the main panel and of every lower panel are read
 * by reflection and compared in order. Each panel must also have a maximum value computed from the
 * bars.
 */
package com.dorvovik.xap.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dorvovik.model.AppSettings;
import com.dorvovik.model.Preferences;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.plot.legend.LegendItem;
import com.dorvovik.xap.studies.TickSeries;
import com.dorvovik.xap.math.Series;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every template of the shipped settings' indicators.order, listed on the chart as the Add screen lists it (main
 * chart or a panel of its own), holds the keys its class reads and is drawn with its legend.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorTemplatesTest {
	@Test
	public void everyTemplateDrawsWithItsLegend() {
		Context context = RuntimeEnvironment.getApplication();
		JsonSettings settings = new JsonSettings(new AppSettings(new Preferences(context), context).getChartDefSettings());
		ArrayList<Object> main = new ArrayList<>(), add = new ArrayList<>();
		for (Object template : settings.getList("indicators", "order"))
			("1".equals(settings.getValue("indicators", (String) template, "mainchart")) ? main : add).add(template);
		settings.putList("user_main", main, "indicators");
		settings.putList("user_add", add, "indicators");
		assertEquals(List.of("sma", "ema", "psar", "bb", "env"), main);

		TickSeries bars = new TickSeries(60, 5);
		// Nine series are filled under these keys, in the same order as the array of values built
		// for each bar.
		String[] keys = { "timeStamps", "openData", "highData", "lowData", "closeData", "volData", "hl2Data", "hlc3Data",
				"hlcc4Data" };
		for (String key : keys)
			bars.putSeries(new Series(), key);
		for (int i = 0; i < 120; i++) {
			// Close swings around 1.1 on a sine, with high 0.002 above it and low 0.003 below.
			// Open is 0.001 below close, so low < open < close < high. hl2, hlc3 and hlcc4 are the
			// averages their names give.
			double c = 1.1 + 0.01 * Math.sin(i / 5.0), h = c + 0.002, l = c - 0.003;
			// Bars are 3600 s apart, and volume cycles from 10 to 16.
			double[] v = { 1700000000 + 3600 * i, c - 0.001, h, l, c, 10 + i % 7, (h + l) / 2, (h + l + c) / 3,
					(h + l + 2 * c) / 4 };
			for (int j = 0; j < keys.length; j++)
				bars.getSeries(keys[j]).add(v[j]);
		}
		FinanceChart chart = new FinanceChart(context, null);
		chart.loadSettings(settings.toJson());
		chart.setData(bars, "EURUSD", true);

		List<String> legends = new ArrayList<>();
		List<PlotContainer> panels = new ArrayList<>();
		panels.add(chart.getMainPanel());
		panels.addAll(chart.getPanels());
		for (PlotContainer panel : panels) {
			List<String> names = new ArrayList<>();
			// The legend keeps its entries in the private field "items", with no getter.
			for (Object item : (List<?>) ReflectionHelpers.getField(panel.getLegend(), "items"))
				names.add(((LegendItem) item).getName());
			legends.add(String.join(" ", names));
		}
		// One string per panel: the main panel first, holding the candle plot then the main
		// templates in order, then one string per lower panel.
		assertEquals(List.of("CandleStick SMA(14) EMA(14) SAR(0.02) BB(20, 2) ENV(14)", "MTM(14)", "RSI(14)", "VOL",
				"MACD(12, 26) SMA(9) Div", "%R(14)", "STO %K(5, 3) STO %D(3)", "ADX(14) DI+(14) DI-(14)"), legends);
		// computed from the bars: the last bar of every panel's first series has a value
		for (PlotContainer panel : panels)
			assertFalse(Double.isNaN(panel.getMaxValue()));
	}
}
