/*
 * Draws the label for one price source, centred horizontally by its measured width.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class PriceSourceItemView extends View
{
    final PriceSourceAdapter owner;
    private final int        position;

    PriceSourceItemView(final PriceSourceAdapter owner, final Context context, final int position)
    {
        super(context);
        this.owner = owner;
        this.position = position;
    }

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        final String label = owner.labels[position];
        final float width = owner.paint.measureText(label);
        // The baseline is (itemHeight + textSize / 2) / 2 + 1 in integer arithmetic. With
        // itemHeight 66 and textSize 26, that is 79 / 2 + 1 = 40.
        canvas.drawText(label,
                (owner.owner.width - width) / 2,
                (owner.owner.itemHeight + owner.owner.textSize / 2) / 2 + 1,
                owner.paint);
    }
}
