package com.dorvovik.xap.render;

/*
 * ENUM: DrawType
 * 
 * PURPOSE: A list of possible objects available for
 *          drawing.
 * 
 */

public enum DrawType {
	/**
	 * Draw line segment.
	 */
    CHART_DRAW_SEGMENT(16),
    /**
     * Draw line.
     */
    CHART_DRAW_LINE(17),
    /**
     * Draw ray.
     */
    CHART_DRAW_RAY(18),
    /**
     * Draw channel.
     */
    CHART_DRAW_CHANNEL(19),
    /**
     * Draw Fibonacci retracement.
     */
    CHART_DRAW_FIB_RETR(20),
    /**
     * Draw Fibonacci circles.
     */
    CHART_DRAW_FIB_CIRC(21),
    /**
     * Draw Fibonacci fan.
     */
    CHART_DRAW_FIB_FAN(22),
    /**
     * Draw horizontal line.
     */
    CHART_DRAW_HLINE(23),
    /**
     * Draw vertical line.
     */
    CHART_DRAW_VLINE(24);
    
    /**
     * Codes run from 16 to 24, one higher per constant in declaration order. Reordering the
     * constants leaves each code unchanged.
     */
    private final int code;
    
    private DrawType(int code) {
        this.code = code;
    }
}
