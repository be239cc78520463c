/*
 * Finishes the period-selection activity on message code 7 and ignores every other code.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;

final class HistorySelectPeriodHandler extends Handler
{

    final HistorySelectPeriodActivity activity;
    
    HistorySelectPeriodHandler(HistorySelectPeriodActivity historyselectperiodactivity)
    {
        super();
        activity = historyselectperiodactivity;
    }

    public final void handleMessage(Message message)
    {
        if((new ChartTradeMessage(message)).getArg() == 7)
            activity.finish();
    }
}
