/*
 * A picker over line dash styles whose value is the position. Its cells are width wide, which is
 * 80 units scaled by density, instead of itemWidth.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;

public class LineStylePreference extends BasePickerPreference
{

    int width = 80;
    public LineStylePreference(Context context, MediaPlayer player)
    {
        super(context, player);

        float density = context.getResources().getDisplayMetrics().density;
        width = Math.round(width * density);
    }

    @Override
    protected final void createAdapter()
    {
        adapter = new LineStyleAdapter(this, getContext());
    }
}
