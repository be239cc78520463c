package com.dorvovik.xap.render;

/*
 * ENUM: HitTestType
 * 
 * PURPOSE: Object selection result.
 * 
 */

public enum HitTestType {
	/**
	 * The specific location on the plot area is empty.
	 */
    CHART_HT_NONE,
    /**
     * Some object is found on specified location.
     */
    CHART_HT_OBJECT,
    /**
     * Some anchor is found on the specified location.
     */
    CHART_HT_ANCHOR
}
