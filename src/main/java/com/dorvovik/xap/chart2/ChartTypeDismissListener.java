/*
 * Dismiss callback for the chart type menu; it keeps only the owning toolbar.
 */
package com.dorvovik.xap.chart2;

import app.popup.OnDismissCallback;

final class ChartTypeDismissListener implements OnDismissCallback {

	final ChartToolbar owner;

	ChartTypeDismissListener(ChartToolbar owner) {
		this.owner = owner;
	}

}
