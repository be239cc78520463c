/*
 * Button index 0 finishes the favourites activity. Any other index only cancels the activity's
 * dialog and keeps the screen open.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class FavRatesClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final FavRatesActivity activity;
    
    FavRatesClickListener(FavRatesActivity favratesactivity)
    {
        activity = favratesactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
        {
            activity.finish();
            return;
        } else
        {
            activity.dialog.cancel();
            return;
        }
    }
}
