/*
 * Draws one gallery item as a horizontal line whose stroke width is its position plus one, using
 * the adapter's shared paint and line length and the owner's size.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class ThicknessView extends View {
	final ThicknessAdapter adapter;
	private final int position;

	ThicknessView(ThicknessAdapter adapter, Context context, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is set on every draw because all items share one paint; widths run from 1 to 5.
        adapter.paint.setLineWidth((float) (position + 1));
        // itemSize px wide, centred in owner.width: width 100 with itemSize 66 spans 17 to 83.
        canvas.drawLine((adapter.owner.width - adapter.itemSize)/2, (adapter.owner.itemHeight + 2)/2, 
        		(adapter.owner.width + adapter.itemSize)/2, (adapter.owner.itemHeight + 2)/2, adapter.paint);
    }
}
