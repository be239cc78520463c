/*
 * Lists the dash styles for the line style picker, one item per DashStyle constant before
 * CHART_DASH_TOTAL. Each is drawn by a new LineStyleItemView in a cell as wide as the owner's
 * width. The shared paint is set to black with line width 2 once, and each item view changes only
 * the dash effect.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.dorvovik.xap.render.DashStyle;

final class LineStyleAdapter extends IndicatorAdapterBase
{

    final LineStylePreference owner;
    int                       lineLength = 33;

    public LineStyleAdapter(final LineStylePreference owner, final Context context)
    {
        super(owner, context);
        this.owner = owner;
        paint.applyColor(Color.BLACK);
        paint.setLineWidth(2.0F);
        float density = context.getResources().getDisplayMetrics().density;
        lineLength = Math.round(lineLength * density);
    }

    @Override
    public final int getCount()
    {
        // The ordinal of CHART_DASH_TOTAL equals the number of constants declared before it, so
        // the count leaves that marker out.
        return DashStyle.CHART_DASH_TOTAL.ordinal();
    }

    @Override
    public final Object getItem(final int position)
    {
        return DashStyle.values()[position];
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final View view = new LineStyleItemView(this, context, position);
        view.setLayoutParams(new Gallery.LayoutParams(owner.width, owner.itemHeight));
        return view;
    }
}
