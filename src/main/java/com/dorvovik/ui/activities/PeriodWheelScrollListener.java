package com.dorvovik.ui.activities;

import kankan.wheel.widget.WheelView;

/**
 * Each call recomputes the day wheels from all three wheels; the wheel and index passed in are
 * ignored.
 */
final class PeriodWheelScrollListener
    implements kankan.wheel.widget.WheelChangeListener
{

    final HistorySelectPeriodActivity activity;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    
    PeriodWheelScrollListener(HistorySelectPeriodActivity historyselectperiodactivity, WheelView wheelview, WheelView wheelview1, WheelView wheelview2)
    {
        activity = historyselectperiodactivity;
        wheel1 = wheelview;
        wheel2 = wheelview1;
        wheel3 = wheelview2;
    }

    public final void onChanged(WheelView wheelview, int i)
    {
        activity.setupDayWheels(wheel1, wheel2, wheel3);
    }
}
