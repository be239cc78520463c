package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesCloseListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesCloseListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * The popup is dismissed before the instant order screen opens.
     */
    public final void onClick(View view)
    {
        parent.activity.ticker.dismiss();
        parent.activity.openInstantOrder();
    }
}
