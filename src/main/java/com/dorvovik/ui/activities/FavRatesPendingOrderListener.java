/*
 * Click handler for the pending order item of a favourites rate popup; it acts on the activity
 * held by the item click listener passed in.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesPendingOrderListener
    implements android.view.View.OnClickListener
{

    /**
     * The activity is reached as parent.activity, for both its popup and its order screen.
     */
    final FavRatesItemClickListener parent;
    
    FavRatesPendingOrderListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * The popup is dismissed before the pending order screen opens.
     */
    public final void onClick(View view)
    {
        parent.activity.ratePopup.dismiss();
        parent.activity.openPendingOrder();
    }
}
