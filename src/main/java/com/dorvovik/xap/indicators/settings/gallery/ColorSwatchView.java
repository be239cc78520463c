/*
 * Draws one palette colour as a square swatch centred in its gallery cell: a filled rectangle in
 * the colour, then a black outline, and for entry 0 a cross. It uses the adapter's shared paint,
 * so it sets style and colour before each stroke.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.dorvovik.xap.render.draw.ChartPaint;

final class ColorSwatchView extends View
{
    final ColorAdapter owner;
    private final int position;

    ColorSwatchView(final ColorAdapter owner, final Context context, final int position)
    {
        super(context);
        this.owner = owner;
        this.position = position;
    }

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        owner.paint.applyStyle(ChartPaint.FILL_STYLE);
        owner.paint.applyColor(ColorPreference.palette[position]);
        // With itemWidth 106, itemHeight 66 and swatchSize 26, integer division places the square
        // at x 40 to 66 and y 20 to 46.
        final RectF rectPos = new RectF((owner.owner.itemWidth - owner.swatchSize) / 2,
                (owner.owner.itemHeight - owner.swatchSize) / 2,
                ((owner.owner.itemWidth + owner.swatchSize) / 2),
                ((owner.owner.itemHeight + owner.swatchSize) / 2));
        canvas.drawRect(rectPos, owner.paint);

        owner.paint.applyColor(Color.BLACK);
        owner.paint.applyStyle(ChartPaint.STROKE_STYLE);
        canvas.drawRect(rectPos, owner.paint);

        // The two diagonals reuse the black stroke paint set above, so they are drawn in the
        // outline colour.
        if (position == 0) {
            canvas.drawLine((owner.owner.itemWidth - owner.swatchSize) / 2,
                    (owner.owner.itemHeight - owner.swatchSize) / 2,
                    ((owner.owner.itemWidth + owner.swatchSize) / 2),
                    ((owner.owner.itemHeight + owner.swatchSize) / 2),
                    owner.paint);
            canvas.drawLine((owner.owner.itemWidth - owner.swatchSize) / 2,
                    ((owner.owner.itemHeight + owner.swatchSize) / 2),
                    ((owner.owner.itemWidth + owner.swatchSize) / 2),
                    (owner.owner.itemHeight - owner.swatchSize) / 2,
                    owner.paint);
        }
    }
}
