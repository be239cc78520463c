/*
 * A View that, on every layout pass, scrolls the chart to a bar index derived from the chart's
 * first index, visible count and zoom.
 */
package com.dorvovik.xap.plot;

import android.content.Context;
import android.view.View;

import com.dorvovik.xap.NativeMath;

/**
 * View that scrolls the chart to its current index when laid out.
 */
final class ChartOverlayView extends View {

    final FinanceChart chart;
    
    ChartOverlayView(FinanceChart chart, Context context) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rounded up. Example: firstIndex 100, visibleCount 50 and zoom 1.5 give ceil(148.5) =
        // 149.
        int curIndex = (int)NativeMath.ceil(this.chart.firstIndex + this.chart.visibleCount - this.chart.zoom);

        this.chart.scrollToIndex(curIndex);
    }

}
