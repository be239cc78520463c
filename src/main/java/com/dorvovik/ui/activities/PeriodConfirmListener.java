package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.stuff.MessageToast;

import java.util.Date;

import kankan.wheel.widget.WheelView;

final class PeriodConfirmListener
    implements android.view.View.OnClickListener
{

    final HistorySelectPeriodActivity activity;
    private final int baseYear;
    private final WheelView yearFromWheel;
    private final WheelView monthFromWheel;
    private final WheelView dayFromWheel;
    private final WheelView yearToWheel;
    private final WheelView monthToWheel;
    private final WheelView dayToWheel;
    
    PeriodConfirmListener(HistorySelectPeriodActivity historyselectperiodactivity, int i, WheelView yearFrom, WheelView monthFrom, WheelView dayFrom, WheelView yearTo, WheelView monthTo, WheelView dayTo)
    {
        activity = historyselectperiodactivity;
        baseYear = i;
        yearFromWheel = yearFrom;
        monthFromWheel = monthFrom;
        dayFromWheel = dayFrom;
        yearToWheel = yearTo;
        monthToWheel = monthTo;
        dayToWheel = dayTo;
    }

    public final void onClick(View view)
    {
        // Date takes years since 1900: with baseYear 2010 and getCurrentItem() returning 3, fromYear
        // is 113, meaning 2013.
        int fromYear = (baseYear + yearFromWheel.getCurrentItem()) - 1900;
        // Used unchanged as Date's zero-based month.
        int fromMonth = monthFromWheel.getCurrentItem();
        // Date counts days from 1, so a getCurrentItem() value of 0 maps to day 1.
        int fromDay = dayFromWheel.getCurrentItem() + 1;
        int toYear = (baseYear + yearToWheel.getCurrentItem()) - 1900;
        int toMonth = monthToWheel.getCurrentItem();
        int toDay = dayToWheel.getCurrentItem() + 1;
        // Midnight local time.
        Date dateFrom = new Date(fromYear, fromMonth, fromDay, 0, 0, 0);
        // The period ends at the start of the day after the last selected day
        Date dateTo = new Date(toYear, toMonth, toDay + 1, 0, 0, 0);
        // Equal days pass this check because dateTo is always one day after its selected day; a
        // start day after the end day gives dateFrom >= dateTo.
        if(dateFrom.getTime() >= dateTo.getTime())
        {
            MessageToast.showLongMessage(activity, ResourceStrings.getString(StringIds.invalid_period));
            return;
        } else
        {
            Intent intent = new Intent();
            // Both values are milliseconds since the epoch.
            intent.putExtra("dateFrom", dateFrom.getTime());
            intent.putExtra("dateTo", dateTo.getTime());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        }
    }
}
