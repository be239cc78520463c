package com.dorvovik.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * String wheel adapter for the period picker. It uses sans-serif text and colours the entry at the
 * index given at construction.
 */
final class PeriodStringAdapter extends kankan.wheel.widget.adapters.ArrayWheelAdapter {
    final HistorySelectPeriodActivity activity;
    int currentIndex;
    int selectedIndex;

    public PeriodStringAdapter(
            HistorySelectPeriodActivity historyselectperiodactivity, Context context,
            String as[], int i) {
        super(context, as);
        activity = historyselectperiodactivity;
        // Position that gets the highlight colour.
        currentIndex = i;
        notifyDataChangedEvent();
    }

    public final View getItem(int i, View view, ViewGroup viewgroup) {
        // configureTextView reads selectedIndex, so it has to be stored before super.getItem
        // builds the label.
        selectedIndex = i;
        return super.getItem(i, view, viewgroup);
    }

    protected final void configureTextView(TextView textview) {
        super.configureTextView(textview);
        if (selectedIndex == currentIndex) {
            textview.setTextColor(-16776976);
        }
        textview.setTypeface(Typeface.SANS_SERIF);
    }
}
