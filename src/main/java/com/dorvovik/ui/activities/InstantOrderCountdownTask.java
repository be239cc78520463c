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
        // Starting from 5, four runs retitle the dialog with 4, 3, 2 and 1, and the fifth run
        // cancels it.
        activity.orderType -= 1;
        if(activity.orderType > 0)
        {
            if(activity.errorDialog != null)
            {
                activity.errorDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.orderType)));
            } else
            {
                // The dialog is recreated if it was cleared while the countdown was running.
                activity.errorDialog = new ChoiceDialog(activity);
                activity.errorDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.orderType)));
                activity.errorDialog.setChoiceListener(activity.negativeClickListener);
                activity.errorDialog.show();
            }
            (new Handler()).postDelayed(activity.hideTask, 1000L);
            return;
        }
        activity.account.stepReceived = false;
        try
        {
            activity.errorDialog.cancel();
            return;
        }
        catch(Exception exception) { }
    }
}
