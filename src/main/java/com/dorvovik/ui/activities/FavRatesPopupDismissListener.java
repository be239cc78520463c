package com.dorvovik.ui.activities;

import android.widget.PopupWindow;

final class FavRatesPopupDismissListener
    implements android.widget.PopupWindow.OnDismissListener
{

    final FavRatesItemClickListener parent;
    
    FavRatesPopupDismissListener(FavRatesItemClickListener favratesitemclicklistener)
    {
        parent = favratesitemclicklistener;
    }

    /**
     * Dismissing the favourites popup does nothing. It only keeps the item-click listener that
     * created it.
     */
    public final void onDismiss()
    {
    }
}
