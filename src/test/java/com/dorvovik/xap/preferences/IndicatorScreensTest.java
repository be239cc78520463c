/*
 * Walks the chart's indicator and theme settings in Robolectric the way a user would. chart() logs
 * in through the Host and opens EURUSD's chart from the rates list. Each test then reaches
 * ActiveIndicators, AvailableIndicators, IndicatorPreferences or ThemePreferences from the toolbar
 * buttons and the options menu. Helpers tap preference rows by title, fire menu items and read
 * legend names by reflection. Each test ends back on the chart and checks that the change reached
 * its settings and legends.
 */
package com.dorvovik.xap.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvovik.R;
import com.dorvovik.host.Host;
import com.dorvovik.ui.activities.ChartActivity;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.plot.legend.LegendItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** The indicator and theme screens as the chart screen's toolbar opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorScreensTest {
	@Before
	public void realSelection() {
		// a device fires a gallery's selection from layout, not inside setSelection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSelection() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private final Host host = new Host(System.out);

	/** Logs in, taps EURUSD in the rates and picks Chart in its popup; returns the chart once it shows bars. */
	private FinanceChart chart() throws Exception {
		ListView rates = ((ListActivity) host.login("1001", "demo123").getCurrentActivity()).getListView();
		// Rates come from the server after login, so this polls until EURUSD is listed instead of
		// reading the list at once.
		assertTrue(host.until(() -> position(rates, "EURUSD") >= 0, 10));
		int p = position(rates, "EURUSD");
		// Scroll the row into view and let layout run, because the click below needs the row's
		// child view, which exists only while the row is visible.
		rates.setSelection(p);
		host.run(100);
		// Children count from the first visible row: with p = 12 and row 10 at the top, the row is
		// child 2.
		rates.performItemClick(rates.getChildAt(p - rates.getFirstVisiblePosition()), p, p);
		ViewGroup items = (ViewGroup) latestPopup().getContentView().findViewById(com.dorvovik.res.ViewIds.tooltip_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView label = items.getChildAt(i).findViewById(com.dorvovik.res.ViewIds.tooltip_item_text);
			// Children without a label are skipped, and the loop does not stop at a match, so
			// every row labelled Chart is clicked.
			if (label != null && label.getText().toString().equals("Chart"))
				items.getChildAt(i).performClick();
		}
		host.run(200);
		FinanceChart chart = host.top().findViewById(R.id.finance_chart);
		assertTrue(host.until(() -> chart.getData() != null && chart.getData().getLastSeriesLength() > 50, 20));
		return chart;
	}

	private static int position(ListView list, Object item) {
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i)))
				return i;
		return -1;
	}

	private static PopupWindow latestPopup() {
		// The shadow keeps the latest popup even after it is dismissed, which is how the tests see
		// isShowing() turn false on the same window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The names in the legends of the chart's panels, main panel first, each panel ended by "|". */
	private static List<String> legends(FinanceChart chart) {
		// The legend's items list is private, so it is read by reflection. The "|" ends each
		// panel, so an item whose index is below that of the first "|" sits in the main panel.
		List<String> names = new ArrayList<>();
		List<PlotContainer> panels = new ArrayList<>();
		panels.add(chart.getMainPanel());
		panels.addAll(chart.getPanels());
		for (PlotContainer panel : panels) {
			for (Object item : (List<?>) ReflectionHelpers.getField(panel.getLegend(), "items"))
				names.add(((LegendItem) item).getName());
			names.add("|");
		}
		return names;
	}

	/**
	 * Builds the menu as the framework would, create and then prepare, so items set up for the
	 * screen's state exist before the item with this id is selected. In these tests 0 enters edit
	 * mode on ActiveIndicators and 1 opens AvailableIndicators.
	 */
	private Activity menu(int item) {
		Activity screen = host.top();
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(item));
		return host.run(100);
	}

	/** Taps the list row titled so. */
	private Preference tapRow(String title) {
		// Items of a PreferenceActivity list are its Preferences, headers included, and the click
		// goes by position with no row view. A missing title fails with its name. The returned
		// row's class tells edit mode (CheckBoxPreference) from normal mode.
		ListView list = ((PreferenceActivity) host.top()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Preference row = (Preference) list.getItemAtPosition(i);
			if (title.equals(String.valueOf(row.getTitle()))) {
				list.performItemClick(null, i, i);
				host.run(100);
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private List<String> rows() {
		host.run(100);
		List<String> titles = new ArrayList<>();
		ListView list = ((PreferenceActivity) host.top()).getListView();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle()));
		return titles;
	}

	@Test
	public void activeIndicatorsEditRemoveAndCancel() throws Exception {
		FinanceChart chart = chart();
		assertTrue(legends(chart).contains("SMA(14)"));
		host.top().findViewById(R.id.chart_settings_button).performClick();
		host.run(200);
		assertEquals(ActiveIndicators.class, host.top().getClass());
		assertEquals(List.of("Main chart", "SMA", "Additional panels", "RSI"), rows());
		host.picture("active-indicators");

		// Edit: rows become check boxes; checking one shows Remove/Cancel, Cancel keeps it
		menu(0);
		assertTrue(tapRow("SMA") instanceof CheckBoxPreference);
		assertTrue(latestPopup().isShowing());
		host.picture("active-indicators-edit");
		latestPopup().getContentView().findViewById(R.id.popup_cancel_button).performClick();
		host.run(100);
		// Cancel dismisses the popup and drops the check without removing anything.
		assertFalse(latestPopup().isShowing());
		assertEquals(List.of("Main chart", "SMA", "Additional panels", "RSI"), rows());

		// Edit, check SMA, Remove
		menu(0);
		tapRow("SMA");
		// Remove deletes only the checked row, and the Main chart header stays with nothing under
		// it.
		latestPopup().getContentView().findViewById(R.id.popup_delete_button).performClick();
		host.run(100);
		assertEquals(List.of("Main chart", "Additional panels", "RSI"), rows());

		// Back: the chart redraws without it
		host.back();
		// The chart found before leaving is checked again, so the removal must reach the existing
		// chart view and not only its settings.
		assertTrue(host.top() instanceof ChartActivity);
		assertFalse(legends(chart).contains("SMA(14)"));
		assertTrue(legends(chart).contains("RSI(14)"));
	}

	@Test
	public void addIndicatorToPanelAndMainChart() throws Exception {
		FinanceChart chart = chart();
		// MACD gets a panel of its own, so the count should grow by one, while Bollinger Bands
		// joins the main panel.
		int panels = chart.getPanels().size();
		host.top().findViewById(R.id.chart_settings_button).performClick();
		host.run(200);
		menu(1);
		assertEquals(AvailableIndicators.class, host.top().getClass());
		assertEquals(List.of("SMA", "EMA", "Parabolic SAR", "Bollinger Bands", "Envelopes", "Momentum", "RSI", "Volume",
				"MACD", "Williams %R", "Stochastic", "DMI/ADX"), rows());
		host.picture("available-indicators");
		tapRow("MACD");
		assertEquals(ActiveIndicators.class, host.top().getClass());
		menu(1);
		tapRow("Bollinger Bands");
		assertEquals(List.of("Main chart", "SMA", "Bollinger Bands", "Additional panels", "RSI", "MACD"), rows());

		host.back();
		assertEquals(panels + 1, chart.getPanels().size());
		List<String> legends = legends(chart);
		// The default parameters show in the legend name, and coming before the first "|" puts it
		// in the main panel.
		assertTrue(legends.toString(), legends.indexOf("BB(20, 2)") < legends.indexOf("|"));
		assertTrue(legends.toString(), legends.contains("MACD(12, 26)"));
		host.picture("chart-with-added");
	}

	@Test
	public void indicatorSettingsSavedOnBack() throws Exception {
		FinanceChart chart = chart();
		host.top().findViewById(R.id.chart_settings_button).performClick();
		host.run(200);
		tapRow("SMA");
		// Outside edit mode a tap opens the indicator's own settings instead of checking it.
		assertEquals(IndicatorPreferences.class, host.top().getClass());
		assertEquals(List.of("Simple moving average", "Apply to", "Period", "Colour", "Line width", "Line style"), rows());
		host.picture("indicator-settings");

		// the Period row's picker: 2..200, showing 14; the user moves it to 20
		ListView list = ((PreferenceActivity) host.top()).getListView();
		// Child 2 is the Period row while the list is scrolled to the top, and its widget_frame
		// holds the picker Gallery as first child.
		Gallery period = (Gallery) ((ViewGroup) list.getChildAt(2).findViewById(R.id.widget_frame)).getChildAt(0);
		// The values run from 2 to 200, so there are 200 - 2 + 1 = 199 entries.
		assertEquals(199, period.getCount());
		// Position 12 stands for 2 + 12 = 14, and position 18, set below, stands for 20.
		assertEquals(12, period.getSelectedItemPosition());
		period.setSelection(18);
		host.run(100);
		host.back();
		assertEquals(ActiveIndicators.class, host.top().getClass());
		host.back();
		assertTrue(host.top() instanceof ChartActivity);
		assertEquals(20, chart.getSettings().getInt("indicators", "sma_0", "sma", "interval"));
		assertTrue(legends(chart).contains("SMA(20)"));
	}

	@Test
	public void customThemeSavedOnBack() throws Exception {
		FinanceChart chart = chart();
		host.top().findViewById(R.id.chart_theme_button).performClick();
		ViewGroup themes = (ViewGroup) latestPopup().getContentView().findViewById(R.id.popup_tracks);
		// The last theme in the popup opens the custom theme editor.
		themes.getChildAt(themes.getChildCount() - 1).performClick();
		host.run(200);
		assertEquals(ThemePreferences.class, host.top().getClass());
		host.picture("custom-theme");

		// the first colour row (background) picks the palette's red
		ListView list = ((PreferenceActivity) host.top()).getListView();
		Gallery colours = null;
		for (int i = 0; colours == null; i++) {
			View frame = list.getChildAt(i).findViewById(R.id.widget_frame);
			if (frame != null)
				colours = (Gallery) ((ViewGroup) frame).getChildAt(0);
		}
		colours.setSelection(1);
		host.run(100);
		host.back();
		assertTrue(host.top() instanceof ChartActivity);
		// The cast keeps the low 32 bits, so a stored 4294901760 and the int literal -65536, both
		// 0xFFFF0000, compare equal.
		assertEquals(0xFFFF0000, (int) chart.getSettings().getLong("style", "chart_general", "chart_bg_color"));
	}
}
