/*
 * A picker over the whole steps from minimum to maximum, whose value is minimum plus the position.
 * The bounds are passed to RangeAdapter when it is created, and setMinimum and setMaximum push
 * them into an adapter that already exists.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;

public class RangePreference extends BasePickerPreference
{

    protected double minimum = 0;
    protected double maximum = 0;

    public RangePreference(final Context context, final MediaPlayer player)
    {
        super(context, player);
    }

    @Override
    public Object getItem(final int position)
    {
        return minimum + position;
    }

    @Override
    protected void createAdapter()
    {
        adapter = new RangeAdapter(this, getContext());
        ((RangeAdapter)adapter).setMinimum(minimum);
        ((RangeAdapter)adapter).setMaximum(maximum);
    }

    @Override
    public void setValue(final double newValue)
    {
        // Only the stored selection changes here. The gallery picks it up the next time the view
        // is built. With minimum 5, setValue(8) selects position 3.
        selected = (int)(newValue - minimum);
    }


    public final void setMinimum(final double value)
    {
        minimum = value;
        if (adapter != null) {
            ((RangeAdapter)adapter).setMinimum(minimum);
        }
    }

    public final void setMaximum(final double value)
    {
        maximum = value;
        if (adapter != null) {
            ((RangeAdapter)adapter).setMaximum(maximum);
        }
    }

}
