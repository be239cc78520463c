/*
 * A picker over price sources whose value is the selected position, 0 to 6. The cells are width
 * wide, 80 units scaled by density, and drawn by PriceSourceAdapter.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;

public class PriceSourcePreference extends BasePickerPreference {

    int width = 80;

    public PriceSourcePreference(final Context context, final MediaPlayer player) {
        super(context, player);

        float density = context.getResources().getDisplayMetrics().density;
        width = Math.round(width * density);
    }

    @Override
    protected final void createAdapter()
    {
        adapter = new PriceSourceAdapter(this, getContext());
    }
}
