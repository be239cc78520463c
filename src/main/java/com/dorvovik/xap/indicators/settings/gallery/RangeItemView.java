/*
 * Draws the number minimum + position as a centred integer label, using the same baseline rule as
 * the other text pickers.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class RangeItemView extends View
{
    final RangeAdapter owner;
    private final int  position;

    RangeItemView(final RangeAdapter owner, final Context context, final int position)
    {
        super(context);
        this.owner = owner;
        this.position = position;
    }

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        // The sum is truncated toward zero before printing, so minimum 2.5 at position 0 is drawn
        // as 2.
        final String label = (int)(owner.minimum + position) + "";
        final float width = owner.paint.measureText(label);
        canvas.drawText(label,
                (owner.owner.itemWidth - width) / 2,
                (owner.owner.itemHeight + owner.owner.textSize / 2) / 2 + 1,
                owner.paint);
    }
}
