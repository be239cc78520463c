/*
 * Draws one horizontal sample line, lineLength long and centred in its cell, using the dash effect
 * that ChartConfig builds for this position.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.dorvovik.xap.render.ChartConfig;

final class LineStyleItemView extends View
{
    final LineStyleAdapter owner;
    private final int      position;

    LineStyleItemView(final LineStyleAdapter owner, final Context context, final int position)
    {
        super(context);
        this.owner = owner;
        this.position = position;
    }

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        owner.paint.setDashEffect(ChartConfig.createDashEffect(position));
        // The y value (itemHeight + 2) / 2 puts the line one pixel below centre. With itemHeight
        // 66, the line is at y 34.
        canvas.drawLine((owner.owner.width - owner.lineLength) / 2,
                (owner.owner.itemHeight + 2) / 2,
                (owner.owner.width + owner.lineLength) / 2,
                (owner.owner.itemHeight + 2) / 2,
                owner.paint);
    }
}
