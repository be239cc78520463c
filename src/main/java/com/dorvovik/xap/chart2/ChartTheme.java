/*
 * Chart colour themes; the theme menu items carry each constant's ordinal as their id, so
 * reordering constants changes what an id means.
 */
package com.dorvovik.xap.chart2;

public enum ChartTheme {
	MT4_BLACK,
	ORIGINAL_WHILE,
	REUTERS_WHITE,
	BLOOMBERG_BLACK,
	VIVID_WHITE,
	CUSTOM
}
