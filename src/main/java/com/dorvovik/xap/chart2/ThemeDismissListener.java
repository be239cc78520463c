/*
 * Dismiss callback for the theme menu; it keeps only the owning toolbar.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnDismissCallback;

final class ThemeDismissListener implements OnDismissCallback {

	final ChartToolbar owner;

	ThemeDismissListener(ChartToolbar owner) {
		this.owner = owner;
	}

}
