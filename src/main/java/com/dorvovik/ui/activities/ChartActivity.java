/*
 * Shows a price chart for the symbol passed in the launching intent's "symbol" extra, using data
 * held by the shared TradeClient instance. onCreate registers a ChartHandler with TradeClient
 * under this instance's toString() key. It then either restores the chart from a retained state or
 * loads the stored indicator JSON, and calls refreshChart. refreshChart draws the cached
 * TickSeries with open-position markers, or hides the chart and shows a loading dialog until
 * onChartLoaded delivers matching data. Toolbar callbacks change timeframe, chart type, mode and
 * theme. Settings are written back as JSON on theme change and in onPause, and onDestroy
 * unregisters the handler and clears the quote symbol.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvovik.model.ChartModel;
import com.dorvovik.model.DataCache;
import com.dorvovik.model.PositionManager;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.stuff.MessageToast;
import com.dorvovik.xap.chart2.ChartController;
import com.dorvovik.xap.chart2.ChartTheme;
import com.dorvovik.xap.chart2.ChartToolbar;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.ChartModeListener;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.preferences.ActiveIndicators;
import com.dorvovik.xap.preferences.ThemePreferences;
import com.dorvovik.xap.studies.TickSeries;

@SuppressWarnings("deprecation")
public class ChartActivity extends Activity implements ChartController, ChartModeListener {

	/**
	 * Timeframe values in minutes (refreshChart labels 60 as H1 and 240 as H4), indexed by the
	 * toolbar. setTimeframe maps an index to a value, for example 4 to 60, and getTimeframe maps
	 * the stored value back to its index.
	 */
	final int[] periods = { 1, 5, 15, 30, 60, 240, 60 * 24, 60 * 24 * 7, 60 * 24 * 30 };
	/**
	 * TradeClient singleton set in onCreate. It supplies quotes, open trades, settings and the
	 * persisted chart interval.
	 */
	TradeClient dataStore;

	/**
	 * Non-null only while refreshChart's loading dialog may be open. onChartLoaded and onDestroy
	 * dismiss it and clear it.
	 */
	ConfirmDialog progressDialog;

	/**
	 * Quote entry for symbol, fetched in refreshChart or lazily in setTimeframe. While it is null,
	 * onChartLoaded and onChartUpdated ignore all notifications.
	 */
	ChartModel chartSeries;

	/**
	 * Set in onCreate from requestFeature's result. When true, titles go to the custom title-bar
	 * views; otherwise they go to the standard window title.
	 */
	private boolean customTitle = false;
	private TextView titleView;
	private TextView subtitleView;

	FinanceChart chart;
	ChartToolbar toolbarPanel;

	String symbol;

	void showMessage(String message) {
		MessageToast.showMessage(this, message);
	}

	/**
	 * Acts only when the notification matches both the shown symbol and the model's current
	 * timeframe, so data arriving late for an old timeframe is dropped. It closes the loading
	 * dialog first, so if the series is still null the dialog disappears but the chart stays
	 * hidden.
	 */
	void onChartLoaded(String loadedSymbol, int timeframe) {
		if (chartSeries != null) {
			int current = chartSeries.getTimeframe();
			if (loadedSymbol.equals(symbol) && timeframe == current) {
				if (progressDialog != null && progressDialog.isShowing()) {
					// Exceptions from dismiss are ignored so that closing a dialog whose window is
					// gone cannot abort the chart update.
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
					}
					progressDialog = null;
				}
				TickSeries series = chartSeries.getChart(current);
				if (series != null) {
					chart.setVisibility(View.VISIBLE);
					toolbarPanel.setVisibility(View.VISIBLE);
					// Passes lazy=false because the data is freshly loaded.
					chart.setData(series, symbol, false);
					PositionManager positions = dataStore.getTrades();
					int count = positions.getOpenCount();
					// Adds one drawing per open position on this symbol, keyed by ticket, with its
					// order type and open price. Positions on other symbols are skipped.
					for (int i = 0; i < count; i++) {
						Statement position = positions.getOpenPosition(i);
						if (position.symbol.compareTo(loadedSymbol) == 0) {
							chart.addDrawing(position.ticket, position.orderType,
									position.openPrice);
						}
					}
					chart.refreshAll();
				}
			}
		}
	}

	/**
	 * Uses the same symbol and timeframe filter as onChartLoaded. fullRedraw picks onScrollUpdate()
	 * over the cheaper refreshAll().
	 */
	void onChartUpdated(String updatedSymbol, int timeframe, boolean fullRedraw) {
		if (chartSeries != null) {
			int current = chartSeries.getTimeframe();
			if (updatedSymbol.equals(symbol) && timeframe == current) {
				if (!fullRedraw) {
					chart.refreshAll();
				} else {
					chart.onScrollUpdate();
				}
			}
		}
	}

	/**
	 * With a custom title, title and subtitle go into separate views; otherwise they are joined as
	 * "title - subTitle" in the standard title.
	 */
	private void updateTitle(String title, String subTitle) {
		if (customTitle) {
			// titleView and subtitleView are only assigned when customTitle is true. onCreate
			// assigns them before its own updateTitle call.
			titleView.setText(title);
			subtitleView.setText(subTitle);
			((Button) findViewById(ViewIds.titleButton)).setVisibility(View.GONE);

			// Builds new layout params on every call, replacing any rules the layout XML gave the
			// subtitle view. It right-aligns the subtitle, centres it vertically and leaves a
			// 5-pixel right margin.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			param.setMargins(0, 0, 5, 0);
			subtitleView.setLayoutParams(param);
		} else {
			super.setTitle(title + " - " + subTitle);
		}
	}

	/**
	 * lazy is passed through to chart.setData; onCreate passes true only when restoring retained
	 * state. The model's timeframe is always taken from the persisted chart interval, so callers
	 * must store a new interval before calling.
	 */
	private void refreshChart(boolean lazy) {
		chartSeries = dataStore.getQuotes().getEntry(symbol);

		int tf = dataStore.getChartInterval();

		chartSeries.setTimeframe(tf);

		chartSeries = dataStore.getQuotes().getEntry(symbol);
		
		int index = dataStore.getChartInterval();
		
		String name = ResourceStrings.getString(StringIds.appName);
		String chartTitle = ResourceStrings.getString(StringIds.chartTitle);
		String periodLabel = "?";
		// Maps the interval to a localized label for the subtitle. For example, 240 gives the H4
		// label and the subtitle "chartTitle - symbol - H4 label". A value not in periods leaves
		// the label as "?".
		switch (index) {
		case 5: {
			periodLabel = ResourceStrings.getString(StringIds.periodM5);
			break;
		}
		case 15: {
			periodLabel = ResourceStrings.getString(StringIds.periodM15);
			break;
		}
		case 30: {
			periodLabel = getResources().getString(StringIds.periodM30);
			break;
		}
		case 60: {
			periodLabel = ResourceStrings.getString(StringIds.periodH1);
			break;
		}
		case 240: {
			periodLabel = ResourceStrings.getString(StringIds.periodH4);
			break;
		}
		case 60 * 24: {
			periodLabel = ResourceStrings.getString(StringIds.periodD1);
			break;
		}
		case 60 * 24 * 7: {
			periodLabel = ResourceStrings.getString(StringIds.periodW1);
			break;
		}
		case 60 * 24 * 30: {
			periodLabel = ResourceStrings.getString(StringIds.periodMN);
			break;
		}
		case 1: {
			periodLabel = getResources().getString(StringIds.periodM1);
			break;
		}
		}
		updateTitle(name, chartTitle + " - " + symbol + " - " + periodLabel);
		// No cached series for this timeframe: the chart and toolbar are hidden, the model is
		// asked to reconnect, and a loading dialog appears. onChartLoaded later dismisses that
		// dialog when matching data arrives.
		TickSeries current = chartSeries.getChart(tf);
		if (current == null) {
			chart.setVisibility(View.GONE);
			toolbarPanel.setVisibility(View.GONE);
			chartSeries.reconnect();
			progressDialog = new ConfirmDialog(this);
			progressDialog.setTitle(ResourceStrings.getString(StringIds.chartLoadingTitle));
			progressDialog.setMessage(ResourceStrings.getString(StringIds.chartLoadingMessage));
			// The confirm and cancel listeners receive this activity so they can act on it when
			// the user leaves the loading dialog.
			progressDialog.setConfirmListener(new ChartExitClickListener(this));
			progressDialog
					.setOnCancelListener(new ChartCancelListener(this));
			progressDialog.show();
		} else {
			chart.setVisibility(View.VISIBLE);
			toolbarPanel.setVisibility(View.VISIBLE);
			chart.setData(current, symbol, lazy);
			PositionManager positions = dataStore.getTrades();
			int count = positions.getOpenCount();
			for (int i = 0; i < count; i++) {
				Statement position = positions.getOpenPosition(i);
				if (position.symbol.compareTo(symbol) == 0) {
					chart.addDrawing(position.ticket, position.orderType,
							position.openPrice);
				}
			}
		}
	}

	/**
	 * Serializes the chart's current settings, indicators and style alike, to JSON and stores them
	 * as the default chart settings. onCreate and onActivityResult load them back from there.
	 */
	private void saveIndicators() {
		String indicators = chart.getSettings().toJson();
		dataStore.getSettings().setChartDefSettings(indicators);		
	}

	/**
	 * Created with the instance, so it already exists when onCreate registers it with TradeClient.
	 */
	private Handler refreshHandler = new ChartHandler(this);

	@Override
	public void onChartModeChanged(int chartMode) {
		toolbarPanel.updateMode(chartMode, true);
	}

	@Override
	public void setTheme(ChartTheme theme) {		
		JsonSettings settings = chart.getSettings();
		switch (theme) {
		case REUTERS_WHITE:{
			// The string array is the key path into the JSON settings tree: section "style", then
			// group, then key. Colors are written as hex strings.
			settings.putValue("0xFFF4F9FC", new String[] { "style", "chart_general", "chart_bg_color"});
			settings.putValue("0xFF868A8D", new String[] { "style", "chart_general", "chart_frame_color"});
			settings.putValue("0xFFCCD1D5", new String[] { "style", "chart_general", "chart_grid_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_margin_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_font_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_cursor_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_cursor_textcolor"});
								
			settings.putValue("0xFF000000", new String[] { "style", "draw", "color"});

			settings.putValue("0xFF99CC00", new String[] { "style", "candles", "candle_up"});
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_up_border"});
			settings.putValue("0xFF993366",  new String[] { "style", "candles", "candle_down"});
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_down_border"});
			
			settings.putValue("0xFFFF9900", new String[] { "style", "bars", "chart_bars_color"});

			settings.putValue("0xFFFF0000", new String[] { "style", "main_line", "color"});
			
			settings.putValue("0xFF008000", new String[] { "style", "area", "area_fill_color"});
			settings.putValue("0xFF000000", new String[] { "style", "area", "area_stroke_color"});
			
			settings.putValue("0xFF0000FF", new String[] { "style", "annotations", "chart_bid_color"});
			break;
		}case ORIGINAL_WHILE:{
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_bg_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_frame_color"});
			settings.putValue("0xFFCCCCCC", new String[] { "style", "chart_general", "chart_grid_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_margin_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_font_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_cursor_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_cursor_textcolor"});
						
			settings.putValue("0xFF000000", new String[] { "style", "draw", "color"});
			
			settings.putValue("0xFF96C984", new String[] { "style", "candles", "candle_up"});
			settings.putValue("0xFF288728", new String[] { "style", "candles", "candle_up_border"});
			settings.putValue("0xFFD86363",  new String[] { "style", "candles", "candle_down"});
			settings.putValue("0xFF881000", new String[] { "style", "candles", "candle_down_border"});
			
			settings.putValue("0xFF000000", new String[] { "style", "bars", "chart_bars_color"});
			
			settings.putValue("0xFF316396", new String[] { "style", "main_line", "color"});
			
			settings.putValue("0xFF3333FF", new String[] { "style", "area", "area_fill_color"});
			settings.putValue("0xFF316396", new String[] { "style", "area", "area_stroke_color"});
			
			settings.putValue("0xFF0000FF", new String[] { "style", "annotations", "chart_bid_color"});
			break;
		}case MT4_BLACK:{
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_bg_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_frame_color"});
			settings.putValue("0xFF778899", new String[] { "style", "chart_general", "chart_grid_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_margin_color"});
			settings.putValue("0xFFEEEEEE", new String[] { "style", "chart_general", "chart_font_color"});
			settings.putValue("0xFFEEEEEE", new String[] { "style", "chart_general", "chart_cursor_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_cursor_textcolor"});
				
			settings.putValue("0xFFFF0000", new String[] { "style", "draw", "color"});
			
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_up"});
			settings.putValue("0xFF00FF00", new String[] { "style", "candles", "candle_up_border"});
			settings.putValue("0xFFFFFFFF",  new String[] { "style", "candles", "candle_down"});
			settings.putValue("0xFF00FF00", new String[] { "style", "candles", "candle_down_border"});
			
			settings.putValue("0xFF00FF00", new String[] { "style", "bars", "chart_bars_color"});
			
			settings.putValue("0xFF00FF00", new String[] { "style", "main_line", "color"});
			
			settings.putValue("0xFFFF9900", new String[] { "style", "area", "area_fill_color"});
			settings.putValue("0xFFEEEEEE", new String[] { "style", "area", "area_stroke_color"});
			
			settings.putValue("0xFFFFFFFF", new String[] { "style", "annotations", "chart_bid_color"});			
			break;
		}
		case VIVID_WHITE:{
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_bg_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_frame_color"});
			settings.putValue("0xFFCCCCCC", new String[] { "style", "chart_general", "chart_grid_color"});
			settings.putValue("0xFFEEEEEE", new String[] { "style", "chart_general", "chart_margin_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_font_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_cursor_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_cursor_textcolor"});
								
			settings.putValue("0xFF000000", new String[] { "style", "draw", "color"});
			
			settings.putValue("0xFF00FF00", new String[] { "style", "candles", "candle_up"});
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_up_border"});
			settings.putValue("0xFFFF0000",  new String[] { "style", "candles", "candle_down"});
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_down_border"});
			
			settings.putValue("0xFF000000", new String[] { "style", "bars", "chart_bars_color"});
			
			settings.putValue("0xFF316396", new String[] { "style", "main_line", "color"});
			
			settings.putValue("0xFF3333FF", new String[] { "style", "area", "area_fill_color"});
			settings.putValue("0xFF316396", new String[] { "style", "area", "area_stroke_color"});			
			
			settings.putValue("0xFF0000FF", new String[] { "style", "annotations", "chart_bid_color"});
			
			break;
		}case BLOOMBERG_BLACK:{
			settings.putValue("0xFF23313C", new String[] { "style", "chart_general", "chart_bg_color"});
			settings.putValue("0xFFBFC6CC", new String[] { "style", "chart_general", "chart_frame_color"});			
			settings.putValue("0xFF545b65", new String[] { "style", "chart_general", "chart_grid_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_margin_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_font_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "chart_general", "chart_cursor_color"});
			settings.putValue("0xFF000000", new String[] { "style", "chart_general", "chart_cursor_textcolor"});
			
								
			settings.putValue("0xFFFFFFFF", new String[] { "style", "draw", "color"});
			
			settings.putValue("0xFF0E7C95", new String[] { "style", "candles", "candle_up"});
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_up_border"});
			settings.putValue("0xFFFFFFFF",  new String[] { "style", "candles", "candle_down"});
			settings.putValue("0xFF000000", new String[] { "style", "candles", "candle_down_border"});
			
			settings.putValue("0xFFFF9900", new String[] { "style", "bars", "chart_bars_color"});
			
			settings.putValue("0xFFFF9900", new String[] { "style", "main_line", "color"});
			
			settings.putValue("0xFF0E7C95", new String[] { "style", "area", "area_fill_color"});
			settings.putValue("0xFFFFFFFF", new String[] { "style", "area", "area_stroke_color"});			
			
			settings.putValue("0xFF0E7C95", new String[] { "style", "annotations", "chart_bid_color"});		
			break;
		}
		case CUSTOM:
			startActivityForResult(new Intent(this, ThemePreferences.class), 1);
			break;
		}
		
		saveIndicators();
		
		chart.reload();
	}

	@Override
	public int getChartType() {
		return chart.getChartTypeOrdinal();
	}

	@Override
	public int getMode() {
		return chart.getChartModeOrdinal();
	}

	@Override
	public int getTimeframe() {
		// Reverse lookup of the stored interval in periods; for example, 240 gives index 5. An
		// interval not in the array yields 0, the same index as the 1-minute entry.
		int count = 0;
		for (int i = 0; i < periods.length; i++) {
			if (periods[i] == dataStore.getChartInterval()) {
				count = i;
			}
		}
		return count;
	}

	@Override
	public void openSettings() {
		// Request code 0. On RESULT_OK, onActivityResult reloads the chart from the stored
		// settings.
		startActivityForResult(new Intent(this, ActiveIndicators.class), 0);
	}

	@Override
	public void setChartType(int chartType) {
		chart.setChartType(chartType);
	}

	@Override
	public void setDrawTool(int toolType) {
		chart.setDrawMode(toolType);
	}

	@Override
	public void setMode(int mode) {
		chart.setChartModeByIndex(mode);
	}

	@Override
	public void setTimeframe(int timeframe) {
		if (chartSeries == null)
			chartSeries = dataStore.getQuotes().getEntry(symbol);
		int oldx = chartSeries.getTimeframe();
		if (periods[timeframe] != oldx) {
			chartSeries.setTimeframe(periods[timeframe]);
			// The interval must be persisted before refreshChart, because refreshChart resets the
			// model's timeframe from the stored interval.
			dataStore.setChartInterval(periods[timeframe]);
			refreshChart(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 (indicator settings) and 1 (custom theme) both reload the chart from the
		// saved default settings, but only on RESULT_OK.
		switch (requestCode) {
		case 0:
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				String indicators = dataStore.getSettings().getChartDefSettings();
				chart.loadSettings(indicators);
				chart.reload();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// requestFeature has to run before setContentView, since Android rejects window
			// features once content has been added.
			customTitle = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			dataStore = TradeClient.initAndGetInstance(this);
			// Registered under toString(), the same key onDestroy passes to removeHandler.
			dataStore.addHandler(toString(), refreshHandler);
			Intent data = getIntent();
			symbol = data.getStringExtra("symbol");
			setContentView(LayoutIds2.chartActivity);
			if (customTitle) {
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds2.titleBar);
				titleView = (TextView) findViewById(ViewIds.titleText);
				subtitleView = (TextView) findViewById(ViewIds.subtitleText);
				updateTitle(ResourceStrings.getString(StringIds.appName), ResourceStrings.getString(StringIds.chartTitle));
			}
	
			chart        = (FinanceChart) findViewById(ViewIds.financeChart);
			toolbarPanel = new ChartToolbar((ViewGroup)findViewById(ViewIds.chartToolbar));
			
			// Sets the quotes cache's symbol to the one shown; onDestroy sets it back to null.
			dataStore.getQuotes().setSymbol(symbol);
			// Holds what onRetainNonConfigurationInstance returned before a configuration change.
			// When it is present, the chart restores that state and refreshes lazily instead of
			// reloading settings.
			Object data2 = getLastNonConfigurationInstance();
			if (data2 != null) {
				chart.restoreState(data2);
				refreshChart(true);
			} else {
				chart.reset();
				boolean loaded = false;
				String indicators;
				indicators = dataStore.getSettings().getChartDefSettings();
				// If the stored JSON fails to load, the defaults are reset and loaded once more. A
				// second failure propagates to the outer catch.
				try {
					chart.loadSettings(indicators);
					loaded = true;					
				} catch (Exception ex) {
					dataStore.getSettings().resetDefaultSettings();				
				}
				// stored indicators could not be loaded, retry with the reset ones
				if (!loaded) {
					indicators = dataStore.getSettings().getChartDefSettings();
					chart.loadSettings(indicators);
				}
				refreshChart(false);
			}
	
			// The mode listener and toolbar binding come last, after the chart and its data are
			// set up.
			chart.setModeListener(this);
			toolbarPanel.bind(this);
		} catch (Exception ex) {
			// Any failure during setup resets the default settings, opens MainActivity and
			// finishes this screen.
			dataStore.getSettings().resetDefaultSettings();			
			Intent intent = new Intent(ChartActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items 0 and 1 zoom in by 1.1 and 1.5, and items 2 and 3 zoom out by 0.9 and 0.5. The
		// "x1" and "x10" labels mark the small and large steps.
		menu.add(Menu.NONE, 2, Menu.NONE, "x1").setIcon(DrawableIds.zoomOut);
		menu.add(Menu.NONE, 0, Menu.NONE, "x1").setIcon(DrawableIds.zoomIn);
		menu.add(Menu.NONE, 3, Menu.NONE, "x10").setIcon(DrawableIds.zoomOut);
		menu.add(Menu.NONE, 1, Menu.NONE, "x10").setIcon(DrawableIds.zoomIn);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Dismisses an open loading dialog before the activity goes away, ignoring any failure
		// from dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
			}
			progressDialog = null;
		}
		// Closes any indicator (0) or theme (1) screen still open from a request made here.
		finishActivity(0);
		finishActivity(1);

		// Same toString() key that onCreate used with addHandler.
		TradeClient.initAndGetInstance(this).removeHandler(
				toString());

		DataCache quotes = dataStore.getQuotes();
		if (quotes != null) {
			quotes.setSymbol(null);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			chart.setZoom(1.5f);
			break;
		}
		case 0: {
			chart.setZoom(1.1f);
			break;
		}
		case 2: {
			chart.setZoom(0.9f);
			break;
		}
		case 3: {
			chart.setZoom(0.5f);
			break;
		}

		default:
			break;
		}
		// Posts OpenMenuRunnable, delayed by one millisecond, on a Handler bound to the calling
		// thread's looper. Returning false lets normal menu processing go on.
		new Handler().postDelayed(new OpenMenuRunnable(this), 1);
		return false;
	}

	@Override
	protected void onPause() {
		// Settings are saved every time the activity leaves the foreground, so indicator changes
		// survive even if onDestroy never runs.
		chart.refreshPanels();
		saveIndicators();
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The returned object reaches the next instance through getLastNonConfigurationInstance in
		// onCreate.
		return chart.saveState();
	}

	@Override
	public void setTitle(CharSequence title) {
		if (customTitle) {
			titleView.setText(title);
			subtitleView.setText("");
			
			((Button) findViewById(ViewIds.titleButton)).setVisibility(View.GONE);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			param.setMargins(0, 0, 5, 0);
			subtitleView.setLayoutParams(param);
		} else {
			super.setTitle(title);
		}
	}
}
