/*
 * Opens the chart type menu anchored at the clicked view, which bind sets to be the chart type
 * button.
 */
package com.dorvovik.xap.chart2;

import android.view.View;
import app.popup.ActionMenu;

final class ChartTypeMenuClickListener implements View.OnClickListener {

	final ChartToolbar owner;
	private final ActionMenu menu;

	ChartTypeMenuClickListener(ChartToolbar owner, ActionMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void onClick(View item) {
		this.menu.showAt(item);
	}
}
