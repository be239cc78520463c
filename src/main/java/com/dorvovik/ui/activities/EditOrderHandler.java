/*
 * Reacts to messages about the order being edited by updating the edit-order activity's dialogs. A
 * rate update refreshes the labels, and code 7 finishes the activity. An error or result opens a
 * message dialog, and progress text goes to the existing progress dialog. A requote opens a
 * countdown choice dialog. Each dialog outcome also schedules dismissProgressTask 100 ms later.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.MessageDialog;

final class EditOrderHandler extends Handler
{

    final EditOrderActivity activity;
    
    EditOrderHandler(EditOrderActivity editorderactivity)
    {
        super();
        activity = editorderactivity;
    }

    public final void handleMessage(Message message)
    {
        com.dorvovik.model.message.ChartTradeMessage charttrademessage = new ChartTradeMessage(message);
        switch(charttrademessage.getArg())
        {
        default:
            return;

        case 16:
            // Code 16 redraws only the rate labels and leaves the dialogs as they are.
            activity.updateRateLabels();
            return;

        case 7:
            activity.finish();
            return;

        case 24:
            // Error path: shows the error text and schedules dismissProgressTask 100 ms later.
            activity.alertDialog = new MessageDialog(activity);
            activity.alertDialog.setTitle(ResourceStrings.getString(StringIds.error_title));
            activity.alertDialog.setMessage(charttrademessage.getError());
            activity.alertDialog.show();
            (new Handler()).postDelayed(activity.dismissProgressTask, 100L);
            return;

        case 25:
            // Progress text arriving when no progress dialog exists is dropped.
            if(activity.progressDialog != null)
                activity.progressDialog.setMessage(charttrademessage.getTradeMessage());
            return;

        case 27:
            activity.alertDialog = new MessageDialog(activity);
            activity.alertDialog.setTitle(ResourceStrings.getString(StringIds.result_title));
            activity.alertDialog.setMessage(charttrademessage.getTradeMessage());
            activity.alertDialog.show();
            // Cancelling the result dialog finishes the activity through EditOrderCancelListener.
            activity.alertDialog.setOnCancelListener(new EditOrderCancelListener(this));
            (new Handler()).postDelayed(activity.dismissProgressTask, 100L);
            return;

        case 26:
            break;
        }
        // Code 26 falls through to this block: the countdown starts at 5 and is kept in
        // sourceIndex. The title shows it, and closeTask is posted one second later to continue
        // the countdown.
        activity.sourceIndex = 5;
        activity.confirmDialog = new ChoiceDialog(activity);
        activity.confirmDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.sourceIndex)));
        activity.confirmDialog.setMessage(charttrademessage.getTradeMessage());
        activity.confirmDialog.setChoiceListener(activity.alertDialogListener);
        activity.confirmDialog.show();
        (new Handler()).postDelayed(activity.closeTask, 1000L);
        (new Handler()).postDelayed(activity.dismissProgressTask, 100L);
    }
}
