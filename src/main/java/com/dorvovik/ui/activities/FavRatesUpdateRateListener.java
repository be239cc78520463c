package com.dorvovik.ui.activities;

import android.view.View;

final class FavRatesUpdateRateListener
    implements android.view.View.OnClickListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesUpdateRateListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    public final void onClick(View view)
    {
        parent.activity.ticker.dismiss();
        // The selected group index must be inside the items array; otherwise the lookup throws.
        String group = parent.activity.dataManager.getGroups().getItems()[parent.activity.dataManager.getGroups().getSelectedIndex()].name;
        parent.activity.dataManager.getSymbols().updateInGroup(parent.activity.symbol, group);
        // Reloaded so the list reflects the symbol's updated group entry.
        parent.activity.adapter.reload();
    }
}
