/*
 * Hands a settings button tap to the controller's openSettings; neither the clicked view nor the
 * owner toolbar is used.
 */
package com.dorvovik.xap.chart2;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

	final ChartToolbar owner;
	private final ChartController controller;

	SettingsClickListener(ChartToolbar owner, ChartController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onClick(View item) {
		this.controller.openSettings();
	}
}
