package com.dorvovik.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Numeric wheel adapter over positions 0 to 20000. Every item is drawn right-aligned in sans
 * serif, and the item at selectedIndex is drawn in opaque blue.
 */
class PickerWheelAdapter extends NumericWheelAdapter
{

    public PickerWheelAdapter(final PickerActivity owner,
    		final Context context, final String itemsFormat, final int index)
    {
        super(context, 0, 20000, itemsFormat);
        
        this.owner = owner;
        this.selectedIndex = index;

        notifyDataChangedEvent();
    }

    @Override
    public final View getItem(final int index, final View cachedView, final ViewGroup parent)
    {
        // configureTextView receives only the view, so the index being built is stored here before
        // super.getItem creates that view.
        this.itemIndex = index;
        return super.getItem(index, cachedView, parent);
    }

    @Override
    protected void configureTextView(final TextView view)
    {
        super.configureTextView(view);
        // Only the item whose position equals selectedIndex is colored; every other item keeps the
        // base text color.
        if (this.itemIndex == this.selectedIndex) {
            view.setTextColor(0xFF0000F0);
        }
        view.setTypeface(Typeface.SANS_SERIF);
        view.setGravity(Gravity.RIGHT);
    }
    
    /**
     * The highlighted position, set once from the constructor argument.
     */
    int selectedIndex;
    /**
     * Set on each getItem call and read by configureTextView for the item being drawn.
     */
    int itemIndex;
    final PickerActivity owner;
}
