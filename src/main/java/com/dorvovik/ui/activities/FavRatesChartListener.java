/*
 * Click handler for the chart item of a favourites rate popup; it reaches the activity through the
 * item click listener it was built with.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesChartListener
    implements android.view.View.OnClickListener
{

    /**
     * Gives access to the activity whose popup and chart opening this handler uses.
     */
    final FavRatesItemClickListener parent;
    
    FavRatesChartListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * The popup is dismissed before the chart screen opens.
     */
    public final void onClick(View view)
    {
        parent.activity.ratePopup.dismiss();
        FavRatesActivity.openChart(parent.activity);
    }
}
