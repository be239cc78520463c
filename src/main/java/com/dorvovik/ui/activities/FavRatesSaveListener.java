package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesSaveListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesSaveListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * The popup is dismissed before the pending order screen opens.
     */
    public final void onClick(View view)
    {
        parent.activity.ticker.dismiss();
        parent.activity.openPendingOrder();
    }
}
