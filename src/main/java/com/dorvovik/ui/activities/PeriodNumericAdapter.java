package com.dorvovik.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that marks the item at currentIndex in blue.
 */
final class PeriodNumericAdapter extends kankan.wheel.widget.a.d
{

    final HistorySelectPeriodActivity activity;
    int currentIndex;
    int selectedIndex;
    
    public PeriodNumericAdapter(HistorySelectPeriodActivity historyselectperiodactivity, Context context, int i, int j, int k)
    {
        super(context, i, j);
        activity = historyselectperiodactivity;
        currentIndex = k;
        a();
    }

    public final View a(int i, View view, ViewGroup viewgroup)
    {
        // Recorded before delegating so the styling call below compares the index of the item
        // being built.
        selectedIndex = i;
        return super.a(i, view, viewgroup);
    }

    protected final void a(TextView textview)
    {
        super.a(textview);
        if(selectedIndex == currentIndex)
            textview.setTextColor(-16776976);
        textview.setTypeface(Typeface.SANS_SERIF);
    }
}
