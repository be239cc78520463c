/*
 * Handles the two buttons of the edit-order confirm dialog. Button index 0 submits the change: it
 * reads the volume field, passes it to the account with the order and instrument, and shows a
 * progress dialog. A short delayed task follows. Any other index clears the account's stepReceived
 * flag and cancels the confirm dialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;
import android.os.Handler;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;

final class EditOrderClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final EditOrderActivity activity;
    
    EditOrderClickListener(EditOrderActivity editorderactivity)
    {
        activity = editorderactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
        {
            // -1 stays as the volume when the field text cannot be parsed, so the account call
            // still runs.
            double d = -1D;
            try
            {
                d = Double.valueOf(activity.volumeField.getText().toString()).doubleValue();
            }
            catch(Exception exception) { }
            // The progress dialog is shown only after the request has been handed to the account.
            activity.account.refreshWithPrice(activity.order, activity.instrument, 2, d);
            activity.progressDialog = new ConfirmDialog(activity);
            activity.progressDialog.setTitle(ResourceStrings.getString(StringIds.progress_title));
            activity.progressDialog.setMessage(ResourceStrings.getString(StringIds.progress_message));
            activity.progressDialog.setConfirmListener(activity.confirmListener);
            activity.progressDialog.show();
            (new Handler()).postDelayed(activity.cancelTask, 100L);
            return;
        }
        // Clearing stepReceived comes before the cancel, so the flag is reset even when the cancel
        // throws and the exception is swallowed.
        activity.account.stepReceived = false;
        try
        {
            activity.confirmDialog.cancel();
            return;
        }
        catch(Exception exception1) { }
    }
}
