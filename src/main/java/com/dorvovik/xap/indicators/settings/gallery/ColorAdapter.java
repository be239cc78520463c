/*
 * Supplies the colour picker's gallery with one item per ColorPreference palette entry. An item is
 * the colour int and its id is the position. Each cell is a ColorSwatchView sized to the owner's
 * itemWidth and itemHeight.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

final class ColorAdapter extends IndicatorAdapterBase
{

    final ColorPreference owner;
    int swatchSize = 13;

    public ColorAdapter(final ColorPreference owner, final Context context)
    {
        super(owner, context);
        this.owner = owner;
        float density = context.getResources().getDisplayMetrics().density;
        // The swatch side is 13 units scaled by screen density, for example 26 pixels at density
        // 2.0.
        swatchSize = Math.round(swatchSize * density);
    }

    @Override
    public final int getCount()
    {
        return ColorPreference.palette.length;
    }

    @Override
    public final Object getItem(final int position)
    {
        return ColorPreference.palette[position];
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View view = convertView;
        if (view == null) {
            view = new ColorSwatchView(this, context, position);
            view.setLayoutParams(new Gallery.LayoutParams(owner.itemWidth, owner.itemHeight));
        }
        return view;
    }
}
