/*
 * Lists the seven price sources as centred text labels. Both the item and its id are the position.
 * The labels follow the order of the PriceSource constants, so that order must stay in step with
 * them.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

final class PriceSourceAdapter extends IndicatorAdapterBase
{

    final PriceSourcePreference owner;
    String[] labels = {
            "Close",
            "Open",
            "High",
            "Low",
            "HL/2",
            "HLC/3",
            "HLCC/4"
    };

    public PriceSourceAdapter(final PriceSourcePreference owner,
                              final Context context)
    {
        super(owner, context);
        this.owner = owner;

        // The text scale comes from the owner's density-scaled textSize, for example 26 at density
        // 2.0.
        paint.setTextScale(owner.textSize);

        paint.setSmoothing(true);
        paint.setFakeBoldText(true);
    }

    @Override
    public final int getCount()
    {
        return labels.length;
    }

    @Override
    public final Object getItem(final int position)
    {
        return position;
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, final View convertView, final ViewGroup parent)
    {
        final View view = new PriceSourceItemView(this, context, position);
        view.setLayoutParams(new Gallery.LayoutParams(owner.width, owner.itemHeight));
        return view;
    }
}
