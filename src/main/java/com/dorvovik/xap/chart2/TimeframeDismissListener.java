/*
 * Dismiss callback for the timeframe menu; it keeps only the owning toolbar.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnDismissCallback;

final class TimeframeDismissListener implements OnDismissCallback {

	final ChartToolbar owner;

	TimeframeDismissListener(ChartToolbar owner) {
		this.owner = owner;
	}

}
