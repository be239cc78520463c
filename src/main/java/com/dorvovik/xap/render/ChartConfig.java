package com.dorvovik.xap.render;

import android.graphics.DashPathEffect;
import android.graphics.RectF;

/*
 * CLASS: ChartConfig
 * 
 * PURPOSE: Configuration constants and presets.
 * 
 */

public final class ChartConfig {
    // ****************************************************************************
    // Configuration data
    // ****************************************************************************
    /**
     * Default bar width and padding in pixels.
     */
    public static double minBarSpacing		    = 30.0;
    /**
     * Minimum candle width, in pixels.
     */
    public static double minCandleWidth	        = 25.0;
    /**
     * Default bar padding, in pixels.
     */
    public static double axisPadding	        = 2.0 * (minBarSpacing - 5.0);
    /**
     * Default label offset, in pixels.
     */
    public static double labelOffset	        = 15.0;
    /**
     * Default plot line width, in pixels.
     */
    public static double lineWidth		        = 2.0;
    /**
     * Default point width, in pixels.
     */
    public static double pointRadius            = 4.0;
    /**
     * "Thick" line width, in pixels.
     */
    public static double thickLineWidth	        = 3.0 * lineWidth;
    /**
     * "Thicker" line width, in pixels.
     */
    public static double thickerLineWidth	    = 5.0 * lineWidth;
    /**
     * Padding for title text, in pixels.
     */
    public static double textPadding	        = 10.0;
    /**
     * Default small text size, in pixels.
     */
    public static double smallTextSize	        = 7.0;
    /**
     * Default label width to anticipate, in pixels.
     */
    public static double axisLabelWidth 	    = 45.0;
    /**
     * Default label height, in pixels.
     */
    public static double timeLabelHeight 	    = 17.0;
    /**
     * Tick length into the axis strip, in pixels.
     */
    public static int	tickSize		    = 3;
    /**
     * Default large text size.
     */
    public static float	textSizeLarge		    = 10.0f;
    /**
     * Default small text size.
     */
    public static float	textSizeSmall		    = 9.0f;
    /**
     * Default dash pattern.
     */
    public static final float[] dashPattern = {3.0f, 3.0f};
    
    // ****************************************************************************
    // Utility functions
    // ****************************************************************************
    
    /**
     * Convenience function retrieves specified enumerator
     * as DashPathEffect.
     * 
     * @param style
     * Style enumerator index.
     * @return
     * DashPathEffect object.
     */
    public static DashPathEffect createDashEffect(int style) {
        // The style indexes DashStyle by declaration order, not by its index field. A value below
        // zero or past the last constant throws ArrayIndexOutOfBoundsException. Each call builds a
        // new effect object.
        return DashStyle.values()[style].createEffect();
    }
    
    /**
     * @param x
     * X coordinate of top left corner.
     * @param y
     * Y coordinate of top left corner.
     * @param width
     * Width of the rect.
     * @param height
     * Height of the rect.
     * @return
     * RectF object filled with given values.
     */
    public static RectF createRect(float x, float y, float width, float height) {
        // Converts origin plus size into the corner form RectF stores. For example, (10, 20, 30,
        // 40) gives right 40 and bottom 60. A negative width or height leaves right below left or
        // bottom above top.
        return new RectF(x, y, x + width, y + height);
    }
}
