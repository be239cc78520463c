/*
 * Callback surface the chart toolbar uses to read and change the chart's mode, drawing tool, type,
 * timeframe and theme, and to open settings.
 */
package com.dorvovik.xap.chart2;

public interface ChartController {
	void setMode(int mode);
	void setDrawTool(int drawTool);
	void setChartType(int chartType);
	void setTimeframe(int timeframe);
	void setTheme(ChartTheme theme);
	void openSettings();
	int getMode();
	int getChartType();
	int getTimeframe();
}
