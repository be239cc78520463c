/*
 * Dismiss callback for the mode menu; it keeps only the owning toolbar.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnDismissCallback;

final class ModeDismissListener implements OnDismissCallback {

	final ChartToolbar owner;

	ModeDismissListener(ChartToolbar owner) {
		this.owner = owner;
	}

}
