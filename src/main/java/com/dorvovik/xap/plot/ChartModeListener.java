/*
 * Callback that reports a chart mode change as the mode's ordinal number.
 */
package com.dorvovik.xap.plot;

public interface ChartModeListener {
	void onChartModeChanged(int mode);
}
