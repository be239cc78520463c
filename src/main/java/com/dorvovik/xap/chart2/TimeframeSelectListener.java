/*
 * Passes the picked Timeframe ordinal to the controller, then relabels the toolbar button; for
 * example, id 6 sets and shows D1.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnActionSelectedListener;

final class TimeframeSelectListener implements OnActionSelectedListener {

	final ChartToolbar owner;
	private final ChartController controller;

	TimeframeSelectListener(ChartToolbar owner, ChartController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onActionSelected(int actionId) {
		this.controller.setTimeframe(actionId);
		this.owner.updateTimeframe(actionId);
	}
}
