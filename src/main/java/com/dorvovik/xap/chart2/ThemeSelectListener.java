/*
 * Converts the picked id back to a ChartTheme by ordinal, for example 3 to BLOOMBERG_BLACK, and
 * passes it to setTheme. An id past 5 throws ArrayIndexOutOfBoundsException.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnActionSelectedListener;

final class ThemeSelectListener implements OnActionSelectedListener {

	final ChartToolbar owner;
	private final ChartController controller;

	ThemeSelectListener(ChartToolbar owner, ChartController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onActionSelected(int actionId) {
		ChartTheme theme = ChartTheme.values()[actionId];
		this.controller.setTheme(theme);
	}
}
