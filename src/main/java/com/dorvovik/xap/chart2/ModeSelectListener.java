/*
 * Sets the picked EditMode ordinal on the controller, then refreshes the mode icon with withMenu
 * true. Picking ADD (5) therefore also pops up the drawing tool menu.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnActionSelectedListener;

final class ModeSelectListener implements OnActionSelectedListener {

	final ChartToolbar owner;
	private final ChartController controller;

	ModeSelectListener(ChartToolbar owner, ChartController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onActionSelected(int actionId) {
		this.controller.setMode(actionId);
		this.owner.updateMode(actionId, true);
	}
}
