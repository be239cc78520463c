/*
 * Removes the tapped symbol from the favourites of the selected server's group. It closes the
 * popup first, then reloads the list.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesRemoveRateListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesRemoveRateListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    public final void onClick(View view)
    {
        parent.activity.ratePopup.dismiss();
        // The selected index must be inside the server list; otherwise the lookup throws.
        String group = parent.activity.dataManager.getSettings().getServers()[parent.activity.dataManager.getSettings().getSelectedIndex()].label;
        // The symbol recorded by the item-click listener is removed under the selected server's
        // label.
        parent.activity.dataManager.getCache().removeFavorite(parent.activity.symbol, group);
        // The adapter reloads its symbols so the removed one disappears from the list.
        parent.activity.adapter.loadSymbols();
    }
}
