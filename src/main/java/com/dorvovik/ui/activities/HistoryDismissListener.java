/*
 * Any button press on the progress dialog closes it and stops loading, the same steps as
 * cancelling it. A failed dismiss is ignored.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class HistoryDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final HistoryActivity activity;
    
    HistoryDismissListener(HistoryActivity historyactivity)
    {
        activity = historyactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            activity.progressDialog.dismiss();
        }
        catch(Exception exception) { }
        activity.stopLoading();
    }
}
