/*
 * Click handler that moves the popup's symbol one place down in the favourites of the selected
 * server entry, then reloads the adapter so the list shows the new order.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesMoveDownListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesMoveDownListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    public final void onClick(View view)
    {
        parent.activity.ratePopup.dismiss();
        // The selected index must be inside the server list; otherwise the lookup throws.
        String group = parent.activity.dataManager.getSettings().getServers()[parent.activity.dataManager.getSettings().getSelectedIndex()].label;
        // The server entry's label is passed with the symbol and selects which favourites the move
        // applies to.
        parent.activity.dataManager.getCache().moveFavoriteDown(parent.activity.symbol, group);
        // Reloaded so the list shows the symbol one place lower.
        parent.activity.adapter.loadSymbols();
    }
}
