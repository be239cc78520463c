/*
 * On a chart type pick, passes the item id (a ChartType ordinal) to the controller first, then
 * refreshes the toolbar icon; for example, id 1 sets and shows BAR.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnActionSelectedListener;

final class ChartTypeSelectListener implements OnActionSelectedListener {

	final ChartToolbar owner;
	private final ChartController controller;

	ChartTypeSelectListener(ChartToolbar owner, ChartController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onActionSelected(int actionId) {
		this.controller.setChartType(actionId);
		this.owner.updateChartType(actionId);
	}
}
