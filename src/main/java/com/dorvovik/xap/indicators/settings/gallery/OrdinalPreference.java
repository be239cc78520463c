/*
 * A picker whose value is one-based: position 0 reports 1, and setValue(3) selects position 2. Its
 * cells come from ThicknessAdapter, and its width field is scaled by density.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;

public class OrdinalPreference extends BasePickerPreference
{

    int width = 80;

    public OrdinalPreference(final Context context, final MediaPlayer player)
    {
        super(context, player);

        float density = context.getResources().getDisplayMetrics().density;
        width = Math.round(width * density);
    }

    @Override
    public final Object getItem(final int position)
    {
        return position + 1;
    }

    @Override
    protected final void createAdapter()
    {
        adapter = new ThicknessAdapter(this, getContext());
    }

    @Override
    public final void setValue(final double newValue)
    {
        // Subtracting 1 undoes the shift in getItem, keeping getItem and setValue inverse to each
        // other.
        selected = (int)newValue - 1;
        if (gallery != null) {
            gallery.setSelection(selected);
        }
    }
}
