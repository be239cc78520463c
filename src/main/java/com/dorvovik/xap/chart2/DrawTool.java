/*
 * Drawing tools; each code is the ordinal plus 0x10, so CHART_DRAW_RAY (ordinal 2) gets 18.
 */
package com.dorvovik.xap.chart2;

public enum DrawTool {
	
	CHART_DRAW_SEGMENT,
	CHART_DRAW_LINE,
	CHART_DRAW_RAY,
	CHART_DRAW_CHANNEL,
	CHART_DRAW_FIB_RETR,
	CHART_DRAW_FIB_CIRC,
	CHART_DRAW_FIB_FAN,
	CHART_DRAW_HLINE,
	CHART_DRAW_VLINE;
	
	private DrawTool() {
		this.code = this.ordinal() + 0x10;
	}

	private final int code;
}
