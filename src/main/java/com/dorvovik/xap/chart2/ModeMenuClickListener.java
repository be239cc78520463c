/*
 * Shows the mode menu anchored at the clicked view, which bind sets to be the mode button.
 */
package com.dorvovik.xap.chart2;

import android.view.View;
import app.popup.ActionMenu;

final class ModeMenuClickListener implements View.OnClickListener {

	final ChartToolbar owner;
	private final ActionMenu menu;

	ModeMenuClickListener(ChartToolbar owner, ActionMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void onClick(View item) {
		this.menu.showAt(item);
	}
}
