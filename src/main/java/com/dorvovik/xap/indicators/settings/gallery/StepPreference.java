/*
 * A range picker whose choices are multiples of a step, shown by StepAdapter with a fixed number
 * of decimals. The step and decimals are stored here and copied into the adapter when it is
 * created and whenever their setters run, in the same way as the inherited bounds.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;

public class StepPreference extends RangePreference
{

    private double stepValue = 0;
    private double decimals  = 0;

    public StepPreference(final Context context, final MediaPlayer player)
    {
        super(context, player);
    }

    /**
     * This replaces the parent's createAdapter rather than calling it, so it passes all four
     * values to the new adapter itself.
     */
    @Override
    protected final void createAdapter()
    {
        adapter = new StepAdapter(this, getContext());
        ((StepAdapter)adapter).setMinimum(minimum);
        ((StepAdapter)adapter).setMaximum(maximum);
        ((StepAdapter)adapter).setStep(stepValue);
        ((StepAdapter)adapter).setDecimals(decimals);
    }

    @Override
    public final Object getItem(final int position)
    {
        // The same values as the labels: step, 2*step and so on.
        return (position + 1) * stepValue;
    }

    /**
     * Like RangePreference, this changes only the stored selection, not the gallery shown now.
     */
    @Override
    public final void setValue(final double newValue)
    {
        // Inverse of getItem: 0.05 with step 0.01 selects position 4.
        selected = (int)Math.round(newValue / stepValue) - 1;
    }

    public final void setStep(final double value)
    {
        stepValue = value;
        if (adapter != null) {
            ((StepAdapter)adapter).setStep(stepValue);
        }
    }

    public final void setDecimals(final double value)
    {
        decimals = value;
        if (adapter != null) {
            ((StepAdapter)adapter).setDecimals(decimals);
        }
    }
}
