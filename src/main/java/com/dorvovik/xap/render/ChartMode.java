package com.dorvovik.xap.render;

/*
 * ENUM: ChartMode
 * 
 * PURPOSE: List of possible chart mode.
 * Indicates, what operation is currently
 * being performed with the chart.
 * 
 */

public enum ChartMode {
    /**
     * None or scrolling.
     */
    CHART_MODE_NONE, 
    /**
     * Using cross hair to review data on chart.
     */
    CHART_MODE_CROSSHAIR, 
    /**
     * Plot area resizing with splitter.
     */
    CHART_MODE_SPLITTER, 
    /**
     * Drawing object resizing.
     */
    CHART_MODE_RESIZE, 
    /**
     * Drawing object deletion.
     */
    CHART_MODE_DELETE, 
    /**
     * Drawing a new object.
     */
    CHART_MODE_DRAW
}
