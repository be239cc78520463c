package com.dorvovik.xap.render.draw;

import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Shader;

/*
 * CLASS: ChartPaint
 * 
 * PURPOSE: Wrapper for android.graphics.Paint.
 * 
 */

public final class ChartPaint extends Paint {
    /**
     * Aliases of the Paint.Style constants, for use with applyStyle and readStyle.
     */
    public static final Style FILL_STYLE = Style.FILL;
    public static final Style STROKE_STYLE = Style.STROKE;
    
    /**
     * Function retrieves the size of text applicable.
     * 
     * @return
     * Current text size.
     */
    public final float readTextSize() {
        // The size is in pixels, as set by setTextScale.
        return super.getTextSize();
    }
    
    /**
     * Set dash effect for drawing.
     * 
     * @param effect
     * Effect to apply.
     * @return
     * The effect passed in.
     */
    public final PathEffect setDashEffect(PathEffect effect) {
        // Passing null removes any dash effect. The return value is whatever Paint.setPathEffect
        // returns.
        return super.setPathEffect(effect);
    }
    
    /**
     * Sets new shader to use in filling functions.
     * 
     * @param shader
     * Shader to use.
     * @return
     * The shader passed in.
     */
    public final Shader useShader(Shader shader) {
        // Passing null removes the shader, so fills go back to the plain color.
        return super.setShader(shader);
    }
    
    /**
     * Sets style for drawing.
     * 
     * @param style
     * Style to apply.
     */
    public final void applyStyle(Style style) {
        super.setStyle(style);
    }
    
    /**
     * Sets antialias.
     * 
     * @param antialias
     * Is antialias on.
     */
    public final void setSmoothing(boolean antialias) {
        // Smooths the edges of lines, curves and text.
        super.setAntiAlias(antialias);
    }
    
    /**
     * Sets line width for drawing.
     * 
     * @param width
     * Width of the line.
     */
    public final void setLineWidth(float width) {
        // Width 0 draws hairlines one pixel wide, whatever the transform.
        super.setStrokeWidth(width);
    }
    
    /**
     * Sets color for drawing/filling.
     * 
     * @param color
     * Color to use.
     */
    public final void applyColor(int color) {
        // The color is packed ARGB, so an alpha byte of 0 draws nothing visible.
        super.setColor(color);
    }
    
    /**
     * Retrieves current drawing style.
     * 
     * @return
     * Drawing style.
     */
    public final Style readStyle() {
        return super.getStyle();
    }
    
    /**
     * Set text size for drawing text.
     * 
     * @param size
     * Text size to use.
     */
    public final void setTextScale(float size) {
        // The size is in pixels and applies only to text drawing.
        super.setTextSize(size);
    }
    
    /**
     * Get dash effect used in drawing.
     * 
     * @return
     * Dash effect used.
     */
    public final PathEffect readDashEffect() {
        return super.getPathEffect();
    }
}
