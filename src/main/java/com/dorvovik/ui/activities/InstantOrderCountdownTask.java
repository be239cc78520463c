/*
 * Ticks the requote countdown once per second. While time remains it shows the count in the
 * requote dialog's title, creating the dialog if needed, and posts itself again. At zero it clears
 * stepReceived and cancels the dialog.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;

final class InstantOrderCountdownTask
    implements Runnable
{

    final InstantOrderActivity activity;
    
    InstantOrderCountdownTask(InstantOrderActivity instantorderactivity)
    {
        activity = instantorderactivity;
    }

    public final void run()
    {
        // Starting from 5, as set by the handler, runs show 4, 3, 2 and 1. The fifth run reaches 0
        // and ends the countdown.
        activity.countdown -= 1;
        if(activity.countdown > 0)
        {
            if(activity.requoteDialog != null)
            {
                activity.requoteDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.countdown)));
            } else
            {
                // If the dialog is missing it is rebuilt, with the same choice listener as the
                // handler's dialog.
                activity.requoteDialog = new ChoiceDialog(activity);
                activity.requoteDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.countdown)));
                activity.requoteDialog.setChoiceListener(activity.requoteChoiceListener);
                activity.requoteDialog.show();
            }
            (new Handler()).postDelayed(activity.countdownTask, 1000L);
            return;
        }
        // The flag is cleared before the cancel, so it is reset even when the cancel throws.
        activity.account.stepReceived = false;
        try
        {
            activity.requoteDialog.cancel();
            return;
        }
        catch(Exception exception) { }
    }
}
