/*
 * Lists multiples of a step for StepPreference. Item i is (i + 1) × step, so the first item is one
 * step, not the minimum. The count reads the bounds directly from the owner, while step and
 * decimals are copied in through the setters.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

final class StepAdapter extends RangeAdapter
{

    final StepPreference owner;
    double               step     = 0;
    double               decimals = 0;

    public StepAdapter(final StepPreference owner, final Context context)
    {
        super(owner, context);
        this.owner = owner;
        paint.setTextScale(owner.textSize);
        paint.setSmoothing(true);
        paint.setFakeBoldText(true);
    }

    public final void setDecimals(final double value)
    {
        decimals = value;
    }

    public final void setStep(final double value)
    {
        step = value;
    }

    @Override
    public final int getCount()
    {
        // Minimum 0, maximum 1 and step 0.25 give 1 / 0.25 + 1 = 5 items, shown as 0.25 up to
        // 1.25.
        return (int)((owner.maximum - owner.minimum) / step) + 1;
    }

    @Override
    public final Object getItem(final int position)
    {
        return (position + 1) * step;
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final View view = new StepItemView(this, context, position);
        view.setLayoutParams(new Gallery.LayoutParams(owner.itemWidth, owner.itemHeight));
        return view;
    }
}
