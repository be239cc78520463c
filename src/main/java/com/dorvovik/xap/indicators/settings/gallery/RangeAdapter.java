/*
 * Lists the whole numbers from minimum to maximum inclusive for a range picker. Each item's value
 * is minimum plus its position. The bounds are copied from the owning RangePreference when the
 * adapter is created and whenever its setters run.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

public class RangeAdapter extends IndicatorAdapterBase
{

    final RangePreference   owner;
    double                  minimum = 0;
    private double          maximum = 0;

    public RangeAdapter(final RangePreference owner, final Context context)
    {
        super(owner, context);
        this.owner = owner;
        paint.setTextScale(owner.textSize);
        paint.setSmoothing(true);
        paint.setFakeBoldText(true);
    }

    public final void setMinimum(final double value)
    {
        minimum = value;
    }

    public final void setMaximum(final double value)
    {
        maximum = value;
    }

    @Override
    public int getCount()
    {
        // Both bounds are truncated before subtracting. Minimum 2 and maximum 10 give 10 - 2 + 1 =
        // 9 items, with values 2 to 10.
        return (int)maximum - (int)minimum + 1;
    }

    @Override
    public Object getItem(final int position)
    {
        return minimum + position;
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final View view = new RangeItemView(this, context, position);
        view.setLayoutParams(new Gallery.LayoutParams(owner.itemWidth, owner.itemHeight));
        return view;
    }
}
