/*
 * Opens the action popup for a tapped favourite symbol. It records the symbol on the activity,
 * then attaches order, pending order, chart, move up, move down and remove items in that order.
 * The item objects are shared fields of the activity, so each tap replaces their listeners with
 * new ones bound to this listener. Through it they reach the activity and the recorded symbol.
 */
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

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The popup is created before the null check, so a tap on a null item leaves an unshown
        // popup in ratePopup.
        activity.ratePopup = new TooltipPopup(view);
        String item = (String)activity.adapter.getItem(i);
        if(item == null)
            return;
        // The item listeners read activity.symbol later, so it must be set before the popup is
        // shown.
        activity.symbol = item;
        // Symbols with executionMode 2 get marketOrderItem and all others get instantOrderItem; both open
        // the instant order screen.
        if(activity.dataManager.getCache().getItem(item).executionMode == 2)
        {
            activity.marketOrderItem.setListener(new FavRatesInstantOrderListener(this));
            activity.ratePopup.addItem(activity.marketOrderItem);
        } else
        {
            activity.instantOrderItem.setListener(new FavRatesInstantOrderListener(this));
            activity.ratePopup.addItem(activity.instantOrderItem);
        }
        activity.pendingOrderItem.setListener(new FavRatesPendingOrderListener(this));
        activity.ratePopup.addItem(activity.pendingOrderItem);
        activity.chartItem.setListener(new FavRatesChartListener(this));
        activity.ratePopup.addItem(activity.chartItem);
        activity.moveUpItem.setListener(new FavRatesMoveUpListener(this));
        activity.ratePopup.addItem(activity.moveUpItem);
        activity.moveDownItem.setListener(new FavRatesMoveDownListener(this));
        activity.ratePopup.addItem(activity.moveDownItem);
        activity.removeItem.setListener(new FavRatesRemoveRateListener(this));
        activity.ratePopup.addItem(activity.removeItem);
        activity.ratePopup.setAlignment(4);
        activity.ratePopup.setOnDismissListener(new FavRatesPopupDismissListener(this));
        activity.ratePopup.showTooltip();
    }
}
