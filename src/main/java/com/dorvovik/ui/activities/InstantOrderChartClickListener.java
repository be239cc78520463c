/*
 * Click handler of the instant order screen that asks its activity to show the chart; the clicked
 * view is not used.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class InstantOrderChartClickListener implements View.OnClickListener {
    final InstantOrderActivity owner;

    InstantOrderChartClickListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // Opens the chart for the order's symbol.
        this.owner.showChart();
    }
}
