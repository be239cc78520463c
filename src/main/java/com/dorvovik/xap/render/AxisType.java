package com.dorvovik.xap.render;

/*
 * ENUM: AxisType
 * 
 * PURPOSE: Types of axis
 * 
 */

public enum AxisType {
    /**
     * Horizontal axis or time axis.
     */
    CHART_AXIS_HORIZONTAL, 
    /**
     * Vertical axis or value axis.
     */
    CHART_AXIS_VERTICAL
}
