package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesRefreshListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesRefreshListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * The popup is dismissed before the next screen opens.
     */
    public final void onClick(View view)
    {
        parent.activity.ticker.dismiss();
        parent.activity.openInstantOrder();
    }
}
