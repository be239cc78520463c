package com.dorvovik.xap.render.draw;

/*
 * CLASS: IntRect
 * 
 * PURPOSE: Analogue to Rect from android.graphics
 * package.
 * 
 */

/**
* The IntRect class represents a rectangle with integer corners.
*/
public final class IntRect {
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;
    
    /**
     * Returns width of the rect.
     * 
     * @return
     * The width of the rect.
     */
    public final int width() {
        // Negative when right is less than left, since the public fields are never checked.
        return right - left;
    }
}
