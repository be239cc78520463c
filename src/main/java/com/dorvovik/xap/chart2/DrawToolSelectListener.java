/*
 * Forwards the chosen drawing tool's id, a DrawTool ordinal rather than its code, to the
 * controller; the toolbar itself shows no change.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnActionSelectedListener;

final class DrawToolSelectListener implements OnActionSelectedListener {

	final ChartToolbar owner;
	private final ChartController controller;

	DrawToolSelectListener(ChartToolbar owner, ChartController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onActionSelected(int actionId) {
		this.controller.setDrawTool(actionId);
	}
}
