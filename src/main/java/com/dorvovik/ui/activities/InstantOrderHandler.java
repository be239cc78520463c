/*
 * Updates the instant-order activity from trade messages. Rate updates reload the quote and
 * position volumes, and code 7 finishes the activity. An error or result opens resultDialog;
 * progress text updates the progress dialog. A requote opens a countdown choice dialog driven by
 * countdownTask. Each dialog outcome also posts dismissProgressTask 100 ms later to close the
 * progress dialog.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.MessageDialog;

final class InstantOrderHandler extends Handler
{

    final InstantOrderActivity activity;
    
    InstantOrderHandler(InstantOrderActivity instantorderactivity)
    {
        super();
        activity = instantorderactivity;
    }

    public final void handleMessage(Message message)
    {
        ChartTradeMessage charttrademessage = new ChartTradeMessage(message);
        switch(charttrademessage.getArg())
        {
        default:
            return;

        case 16:
            // The quote is looked up again by instrument name on each rate update; the volumes are
            // then refreshed from it.
            activity.quote = activity.dataService.getCache().getEntry(activity.instrument.name);
            activity.refreshPositionVolumes();
            return;

        case 7:
            activity.finish();
            return;

        case 24:
            activity.resultDialog = new MessageDialog(activity);
            activity.resultDialog.setTitle(ResourceStrings.getString(StringIds.error_title));
            activity.resultDialog.setMessage(charttrademessage.getError());
            // After an error, OK only dismisses the dialog, so the user can try again.
            activity.resultDialog.setOkListener(new InstantOrderDismissListener(this));
            activity.resultDialog.show();
            (new Handler()).postDelayed(activity.dismissProgressTask, 100L);
            return;

        case 25:
            // A progress update is applied only when the progress dialog exists.
            if(activity.progressDialog != null)
                activity.progressDialog.setMessage(charttrademessage.getTradeMessage());
            return;

        case 27:
            activity.resultDialog = new MessageDialog(activity);
            activity.resultDialog.setTitle(ResourceStrings.getString(StringIds.result_title));
            activity.resultDialog.setMessage(charttrademessage.getTradeMessage());
            activity.resultDialog.show();
            // After a result, OK uses finishClickListener rather than the dismiss listener used
            // for errors.
            activity.resultDialog.setOkListener(activity.finishClickListener);
            (new Handler()).postDelayed(activity.dismissProgressTask, 100L);
            return;

        case 26:
            // Code 26 leaves the switch and runs the requote block below; every code not listed
            // returns.
            break;
        }
        // The countdown starts at 5; the title shows it and countdownTask is posted one second
        // later.
        activity.countdown = 5;
        activity.requoteDialog = new ChoiceDialog(activity);
        activity.requoteDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.countdown)));
        activity.requoteDialog.setMessage(charttrademessage.getTradeMessage());
        activity.requoteDialog.setChoiceListener(activity.requoteChoiceListener);
        activity.requoteDialog.show();
        (new Handler()).postDelayed(activity.countdownTask, 1000L);
        (new Handler()).postDelayed(activity.dismissProgressTask, 100L);
    }
}
