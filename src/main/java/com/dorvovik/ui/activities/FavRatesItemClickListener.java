package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.dorvovik.ui.rates.TooltipPopup;

final class FavRatesItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final FavRatesActivity activity;
    
    FavRatesItemClickListener(FavRatesActivity favratesactivity)
    {
        activity = favratesactivity;
    }

    /**
     * Builds a new popup on every tap, before the null check, so an empty row leaves an unshown
     * popup.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.ticker = new TooltipPopup(view);
        String item = (String)activity.adapter.getItem(i);
        if(item == null)
            return;
        // Remembered so the popup actions below operate on this symbol.
        activity.symbol = item;
        // Symbols with maxLot 2 get chartItem and all others get favoritesItem; both open the
        // instant order screen.
        if(activity.dataManager.getCache().getItem(item).executionMode == 2)
        {
            activity.chartItem.setListener(new FavRatesRefreshListener(this));
            activity.ticker.addItem(activity.chartItem);
        } else
        {
            activity.favoritesItem.setListener(new FavRatesCloseListener(this));
            activity.ticker.addItem(activity.favoritesItem);
        }
        // Items appear in the order they are added.
        activity.historyItem.setListener(new FavRatesSaveListener(this));
        activity.ticker.addItem(activity.historyItem);
        activity.alertsItem.setListener(new FavRatesDeleteListener(this));
        activity.ticker.addItem(activity.alertsItem);
        activity.instantItem.setListener(new FavRatesAddRateListener(this));
        activity.ticker.addItem(activity.instantItem);
        activity.pendingItem.setListener(new FavRatesUpdateRateListener(this));
        activity.ticker.addItem(activity.pendingItem);
        activity.newsItem.setListener(new FavRatesRemoveRateListener(this));
        activity.ticker.addItem(activity.newsItem);
        activity.ticker.setAlignment(4);
        activity.ticker.setOnDismissListener(new FavRatesPopupDismissListener(this));
        activity.ticker.showTooltip();
    }
}
