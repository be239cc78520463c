/*
 * Gesture states that ChartTouchListener switches between: no touch, single-finger drag, and pinch
 * zoom.
 */
package com.dorvovik.xap.plot;

public enum TouchState {
    NONE,
    DRAG,
    ZOOM,
}
