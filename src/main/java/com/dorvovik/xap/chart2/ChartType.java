/*
 * Chart styles; the ordinals 0 to 3 serve as menu ids and as input to updateChartType.
 */
package com.dorvovik.xap.chart2;

enum ChartType {
	CANDLE,
	BAR,
	LINE,
	AREA
}
