/*
 * Rebuilds the day wheel whenever the year or month wheel it is registered on changes. The new day
 * range then matches the chosen month.
 */
package com.dorvovik.ui.activities;

import kankan.wheel.widget.WheelView;

final class PeriodWheelChangeListener implements kankan.wheel.widget.WheelChangeListener {
    final HistorySelectPeriodActivity activity;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    PeriodWheelChangeListener(HistorySelectPeriodActivity historyselectperiodactivity,
            WheelView year, WheelView month, WheelView day) {
        activity = historyselectperiodactivity;
        yearWheel = year;
        monthWheel = month;
        dayWheel = day;
    }

    public final void onChanged(WheelView wheelview, int i) {
        // Both the changed wheel and the new value are ignored; the days are recomputed from all
        // three stored wheels.
        activity.setupDayWheels(yearWheel, monthWheel, dayWheel);
    }
}
