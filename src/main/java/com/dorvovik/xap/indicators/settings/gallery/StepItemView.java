package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.text.NumberFormat;

/**
 * Draws the value (position + 1) × step as a label with exactly decimals fraction digits, centred
 * like the other text pickers.
 */
final class StepItemView extends View
{
    final StepAdapter owner;
    private final int position;

    StepItemView(final StepAdapter owner, final Context context, final int position)
    {
        super(context);
        this.owner = owner;
        this.position = position;
    }

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        // The formatter follows the default locale, including its separators. With decimals 2 and
        // step 0.25, position 1 shows 0.50 in an English locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits((int)owner.decimals);
        nf.setMinimumFractionDigits((int)owner.decimals);
        final String label = nf.format(owner.step * (position + 1));
        final float width = owner.paint.measureText(label);
        canvas.drawText(label,
                (owner.owner.itemWidth - width) / 2,
                (owner.owner.itemHeight + owner.owner.textSize / 2) / 2 + 1,
                owner.paint);
    }
}
