package com.dorvovik.xap.render.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/*
 * CLASS: ChartCanvas
 * 
 * PURPOSE: Wrapper for android.graphics.Canvas.
 * 
 */

public final class ChartCanvas extends Canvas {
    // ****************************************************************************
    // Constructors
    // ****************************************************************************
    /**
     * Public constructor.
     * 
     * @param bitmap
     * Bitmap to use in this canvas
     */
    public ChartCanvas(Bitmap bitmap) {
        // The bitmap must be mutable, because every drawing call on this canvas writes into it.
        super(bitmap);
    }
    
    // ****************************************************************************
    // Public interface
    // ****************************************************************************
    /**
     * Function pushes the current state into stack and allows to modify
     * parameters of the canvas. One should later use popState() function
     * to restore original state.
     * 
     * @return
     * The save count returned by the canvas.
     */
    public final int pushState() {
        // Each pushState needs exactly one matching popState. Canvas throws if restore is called
        // more times than save.
        return super.save();
    }
    
    /**
     * Function shifts the coordinate system to specified values.
     * 
     * @param x
     * Shift on X axis.
     * @param y
     * Shift on Y axis.
     */
    public final void shift(float x, float y) {
        // The translation composes with earlier transforms and stays in effect until popState
        // restores the saved matrix.
        super.translate(x, y);
    }
    
    /**
     * Function turns the coordinate system by specified angle.
     * 
     * @param angle
     * Rotation angle.
     * @param centerX
     * X coordinate of rotation center.
     * @param centerY
     * Y coordinate of rotation center.
     */
    public final void turn(float angle, float centerX, float centerY) {
        // The angle is in degrees, positive clockwise about (centerX, centerY). Like shift, it
        // composes with the current matrix.
        super.rotate(angle, centerX, centerY);
    }
    
    /**
     * This function draws straight line between specified points
     * with specified pen color.
     * 
     * @param x1
     * The X coordinate of start point.
     * @param y1
     * The Y coordinate of start point.
     * @param x2
     * The X coordinate of end point.
     * @param y2
     * The Y coordinate of end point.
     * @param paint
     * Paint object to use for drawing
     */
    public final void line(float x1, float y1, float x2,
            float y2, Paint paint) {
        // Coordinates pass through the current matrix, so they are relative to any earlier shift
        // or turn.
        super.drawLine(x1, y1, x2, y2, paint);
    }
    
    /**
     * Function draws whole canvas with specified color.
     * 
     * @param color
     * The color for filling canvas.
     */
    public final void fillBackground(int color) {
        // Fills the whole clip area with SRC_OVER blending, so a translucent color leaves earlier
        // content visible.
        super.drawColor(color);
    }
    
    /**
     * Function attaches a new bitmap to this canvas.
     * 
     * @param bitmap
     * Bitmap to attach.
     */
    public final void attachBitmap(Bitmap bitmap) {
        // Later drawing goes into the new bitmap, which Android requires to be mutable. setBitmap
        // resets the matrix and the save stack, so the shift and the open pushState carry over.
        android.graphics.Matrix matrix = getMatrix();
        super.setBitmap(bitmap);
        super.save();
        setMatrix(matrix);
    }
    
    /**
     * Function draws given image at point (x, y).
     * 
     * @param source
     * Bitmap of the image to draw
     * @param x
     * The X coordinate of starting point.
     * @param y
     * The Y coordinate of starting point.
     * @param paint
     * Paint object to use for drawing image.
     */
    public final void drawImage(Bitmap source, float x,
            float y, Paint paint) {
        // (x, y) is the bitmap's top-left corner. The paint may be null for a plain copy.
        super.drawBitmap(source, x, y, paint);
    }
    
    /**
     * Draws given path.
     * 
     * @param path
     * The path to draw.
     * @param paint
     * The pen to use for drawing.
     */
    public final void path(Path path, Paint paint) {
        super.drawPath(path, paint);
    }
    
    /**
     * Draws an oval.
     * 
     * @param rect
     * RectF object with oval boundaries.
     * @param paint
     * Paint object to use for drawing
     */
    public final void oval(RectF rect, Paint paint) {
        // The oval is inscribed in rect and drawn through the current matrix.
        super.drawOval(rect, paint);
    }
    
    /**
     * Draws a rectangle.
     * 
     * @param rect
     * IntRect object with rectangle coordinates
     * @param paint
     * Paint object to use for filling.
     */
    public final void box(IntRect rect, Paint paint) {
        // The int corners are widened to float and drawn as given, with no ordering check.
        super.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }
    
    /**
     * Draws a rectangle.
     * 
     * @param rect
     * FloatRect object with rectangle coordinates
     * @param paint
     * Paint object to use for filling.
     */
    public final void floatBox(FloatRect rect, Paint paint) {
        super.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }
    
    /**
     * Function displays text at given position.
     * 
     * @param string
     * The string to draw.
     * @param x
     * The X coordinate of left bottom corner of text field.
     * @param y
     * The Y coordinate of left bottom corner of text field.
     * @param paint
     * Paint object to use for text output.
     */
    public final void label(String string, float x, float y,
            Paint paint) {
        // y is the text baseline, so descenders extend below it.
        super.drawText(string, x, y, paint);
    }
    
    /**
     * Function restores canvas state, previously saved with pushState().
     */
    public final void popState() {
        // Undoes every shift and turn made since the matching pushState.
        super.restore();
    }
}
