/*
 * Serves as the content view of the loupe popup. It draws the captured bitmap scaled into a
 * rounded rectangle inset 5 px from the frame, then draws the frame image over everything. It
 * always measures itself at the frame image's size. The bitmap is set from outside through
 * setBitmap, and until then only the frame is drawn.
 */
package com.dorvovik.xap.plot.series;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

final class LoupeView extends View {
    final Path path;
    final CursorOverlay owner;
    Bitmap bitmap;
    int width;
    int height;
    private Bitmap background;

    LoupeView(CursorOverlay overlay, Context context, Bitmap bg) {
        this(overlay, context, bg, (byte) 0);
    }

    private LoupeView(CursorOverlay overlay, Context context, Bitmap bg, byte priv) {
        super(context);
        path = new Path();
        bitmap = null;
        width = 0;
        height = 0;
        background = null;
        owner = overlay;
        background = bg;
        width = background.getWidth();
        height = background.getHeight();
        // The corner radius is half the frame width, measured on the frame before the 5 px inset.
        int circleRadius = width / 2;
        RectF loupeRect = new RectF(5F, 5F, width - 5, height - 5);
        path.addRoundRect(loupeRect, circleRadius, circleRadius, android.graphics.Path.Direction.CW);
    }

    public final void setBitmap(Bitmap b) {
        bitmap = b;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The capture is stretched to the full frame size over a white fill.
        // The clip is restored before the frame is drawn, so the frame itself is not clipped.
        if (bitmap != null) {
            canvas.save();
            canvas.clipPath(path);
            canvas.drawColor(Color.WHITE);
            Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect r1 = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, r, r1, null);
            canvas.restore();
        }
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        super.onDraw(canvas);
    }

    @Override
    protected final void onMeasure(int measuredWidth, int measuredHeight) {
        // The measure specs are ignored, so the parent's constraints never change the view's size.
        setMeasuredDimension(width, height);
    }
}
