package com.dorvovik.xap.render;

import android.graphics.DashPathEffect;

/*
 * ENUM: DashStyle
 * 
 * PURPOSE: A list of possible line dash patterns
 *          for rendering.
 * 
 */

public enum DashStyle {
	/**
	 * No dash pattern.
	 */
    CHART_DASH_NO(0, new float[] { 1, 0 }),
    /**
     * Thin dash pattern.
     */
    CHART_DASH_1(1, new float[] { 1, 1 }),
    /**
     * Regular dash pattern.
     */
    CHART_DASH_2(2, new float[] { 2, 2 }),
    /**
     * Medium dash.
     */
    CHART_DASH_3(3, new float[] { 6, 2 }),
    /**
     * Dash-dot pattern.
     */
    CHART_DASH_4(4, new float[] { 6, 2, 1, 2 }),
    /**
     * Total number of dash patterns.
     */
    CHART_DASH_TOTAL(0, null);
    
    /**
     * Interval lengths alternate on and off along the stroke.
     */
    private final float[] intervals;
    private final int index;
    
    private DashStyle(int index, float[] intervals) {
        this.index = index;
        this.intervals = intervals;
    }
    
    public final DashPathEffect createEffect() {
        // The second argument is the phase, an offset into the pattern where dashing starts. Every
        // call returns a new effect.
        return new DashPathEffect(intervals, 32);
    }
    
    /**
     * Returns the array itself, so a caller that writes to it changes this constant for every
     * later effect.
     */
    public final float[] getIntervals() {
        return intervals;
    }
}
