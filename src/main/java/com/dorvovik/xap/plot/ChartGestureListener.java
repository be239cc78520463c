/*
 * Lets the GestureDetector in ChartTouchListener consume double taps. onDoubleTap returns true,
 * which makes onTouch return early, while onDown returns false, so press events still reach the
 * listener's own state handling.
 */
package com.dorvovik.xap.plot;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ChartTouchListener touchListener;

    ChartGestureListener(ChartTouchListener touchListener) {
        super();
        this.touchListener = touchListener;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }
}
