package com.dorvovik.xap.render.draw;

import android.graphics.RectF;

/*
 * CLASS: FloatRect
 * 
 * PURPOSE: Analogue to IntRect class with a small
 * difference it uses float primitives for coordinates.
 * 
 */

/**
* The FloatRect class represents a rectangle with float corners.
*/
public final class FloatRect {
    public float left = 0.0f;
    public float right = 0.0f;
    public float top = 0.0f;
    public float bottom = 0.0f;
    
    // ****************************************************************************
    // Public interface
    // ****************************************************************************
    
    /**
     * Creates empty rect with origin (0, 0) and zero size.
     */
    public FloatRect() {
    }
    
    /**
     * Public constructor.
     * 
     * @param left
     * The X coordinate of top left corner.
     * @param top
     * The Y coordinate of top left corner.
     * @param width
     * The width.
     * @param height
     * The height.
     */
    public FloatRect(float left, float top, float width,
            float height) {
        // Stores corners, not size. For example, (5, 10, 20, 30) gives right 25 and bottom 40.
        this.left = left;
        this.right = left + width;
        this.top = top;
        this.bottom = top + height;
    }
    
    /**
     * Coping constructor.
     * 
     * @param source
     * Source rect object.
     */
    public FloatRect(FloatRect source) {
        // A null source throws NullPointerException.
        this.left = source.left;
        this.right = source.right;
        this.top = source.top;
        this.bottom = source.bottom;
    }
    
    /**
     * Converts FloatRect to RectF.
     * 
     * @return
     * A new RectF object with coordinates of this rect.
     */
    public final RectF toRectF() {
        // Returns a new RectF on every call, so later changes to this rect do not reach it.
        return new RectF(left, top, right, bottom);
    }
    
    /**
     * Function sets bounds of this rectangle.
     * 
     * @param left
     * The X coordinate of top left corner.
     * @param top
     * The Y coordinate of top left corner.
     * @param right
     * The X coordinate of bottom right corner.
     * @param bottom
     * The Y coordinate of bottom right corner.
     */
    public final void setCorners(float left, float top,
            float right, float bottom) {
        // Corners are stored as given. If right is less than left, nothing is swapped and contains
        // returns false.
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
    
    /**
     * Replaces bounds of this rect with source rect bounds.
     * 
     * @param source
     * Source object.
     */
    public final void copyFrom(FloatRect source) {
        this.left = source.left;
        this.right = source.right;
        this.top = source.top;
        this.bottom = source.bottom;
    }
    
    /**
     * Checks if point is within the rect.
     * 
     * @param x
     * The X coordinate of point.
     * @param y
     * The Y coordinate of point.
     * @return
     * True, if point is inside the rect, false - otherwise.
     */
    public final boolean contains(float x, float y) {
        // Empty or inverted rects contain no point. Left and top edges are inclusive; right and
        // bottom are exclusive. In (0, 0, 10, 10), the point (0, 0) is inside and (10, 5) is not.
        return (left < right) && (top < bottom) && (x >= left) && (x < right)
                && (y >= top) && (y < bottom);
    }
    
    /**
     * Returns height of the rect.
     * 
     * @return
     * The height of the rect.
     */
    public final float height() {
        // Negative when bottom lies above top.
        return bottom - top;
    }
    
    /**
     * Sets new position and size of this rect.
     * 
     * @param left
     * The X coordinate of top left corner.
     * @param top
     * The Y coordinate of top left corner.
     * @param width
     * The width.
     * @param height
     * The height.
     */
    public final void setOriginSize(float left, float top, float width,
            float height) {
        // Same arithmetic as the four-argument constructor: right is left plus width, bottom is
        // top plus height.
        this.left = left;
        this.right = left + width;
        this.top = top;
        this.bottom = top + height;
    }
    
    /**
     * Retrieves width of the rect.
     * 
     * @return
     * The width of the rect.
     */
    public final float width() {
        // Negative when right is less than left.
        return right - left;
    }
}
