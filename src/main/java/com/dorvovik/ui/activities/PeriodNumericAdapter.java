package com.dorvovik.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric wheel adapter for the period picker. It draws every label in sans-serif and colours the
 * label at currentIndex.
 */
final class PeriodNumericAdapter extends kankan.wheel.widget.adapters.NumericWheelAdapter
{

    final HistorySelectPeriodActivity activity;
    /**
     * Index of the value to highlight, given at construction.
     */
    int currentIndex;
    int selectedIndex;
    
    public PeriodNumericAdapter(HistorySelectPeriodActivity historyselectperiodactivity, Context context, int i, int j, int k)
    {
        super(context, i, j);
        activity = historyselectperiodactivity;
        currentIndex = k;
        // Asks the wheel to redraw now that currentIndex is set.
        notifyDataChangedEvent();
    }

    public final View getItem(int i, View view, ViewGroup viewgroup)
    {
        // The index is recorded before the view is built, because configureTextView compares it
        // against currentIndex.
        selectedIndex = i;
        return super.getItem(i, view, viewgroup);
    }

    protected final void configureTextView(TextView textview)
    {
        super.configureTextView(textview);
        if(selectedIndex == currentIndex)
            textview.setTextColor(-16776976);
        textview.setTypeface(Typeface.SANS_SERIF);
    }
}
