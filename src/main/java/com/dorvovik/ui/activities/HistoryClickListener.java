package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class HistoryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final HistoryActivity activity;
    
    HistoryClickListener(HistoryActivity historyactivity)
    {
        activity = historyactivity;
    }

    /**
     * Button index 0 finishes the history activity. Any other index cancels the confirm dialog.
     * Exceptions from cancelling, such as a null dialog, are swallowed, and the screen stays open.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
        {
            activity.finish();
            return;
        }
        try
        {
            activity.confirmDialog.cancel();
            return;
        }
        catch(Exception exception) { }
    }
}
