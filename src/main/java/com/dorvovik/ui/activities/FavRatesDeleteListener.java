package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesDeleteListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesDeleteListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * The popup is dismissed before the HTML screen opens.
     */
    public final void onClick(View view)
    {
        parent.activity.ticker.dismiss();
        parent.activity.openHtml();
    }
}
