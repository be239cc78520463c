/*
 * Shows an action tooltip for a tapped rate row in AllRatesActivity. It maps the adapter position
 * to the visible child view and anchors a new TooltipPopup on it. For a symbol found in the rate
 * cache, it records the symbol, adds order, pending order, chart and add-favorite items with fresh
 * listeners, and then shows the popup.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.dorvovik.model.data.Asset;
import com.dorvovik.ui.rates.TooltipPopup;

final class RateItemClickListener implements AdapterView.OnItemClickListener {
    final AllRatesActivity owner;

    RateItemClickListener(AllRatesActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // tapping position 12 while row 10 is at the top picks child 2.
        View itemView = adapterView.getChildAt(position - ((ListView) adapterView.getChildAt(0).getParent()).getFirstVisiblePosition());
        // ratePopup is replaced even when the checks below end up showing nothing.
        this.owner.ratePopup = new TooltipPopup(itemView);
        String str = (String) this.owner.rateAdapter.getItem(position);
        // Null items and items starting with this prefix open no menu.
        if ((str != null) && (!str.startsWith("dorvovik_324_group"))) {
            // The symbol is recorded before the cache check below, so it changes even when the
            // symbol has no cache entry and no popup appears.
            this.owner.symbol = str;
            Asset asset = this.owner.rateFeed.getCache().getItem(str);
            if (this.owner.rateFeed.getCache().getEntry(str) != null) {
                // Only one of instantOrderItem and marketOrderItem is added, chosen by executionMode; the
                // other three items are always added.
                if (asset.executionMode == 2) {
                    // Execution mode 2 shows the market order item and other modes show the
                    // instant order item, but both branches attach a RateInstantOrderListener.
                    this.owner.marketOrderItem.setListener(new RateInstantOrderListener(this));
                    this.owner.ratePopup.addItem(this.owner.marketOrderItem);
                } else {
                    this.owner.instantOrderItem.setListener(new RateInstantOrderListener(this));
                    this.owner.ratePopup.addItem(this.owner.instantOrderItem);
                }
                this.owner.pendingOrderItem.setListener(new RatePendingOrderListener(this));
                this.owner.ratePopup.addItem(this.owner.pendingOrderItem);
                this.owner.chartItem.setListener(new RateChartListener(this));
                this.owner.ratePopup.addItem(this.owner.chartItem);
                this.owner.addFavoriteItem.setListener(new RateAddFavoriteListener(this));
                this.owner.ratePopup.addItem(this.owner.addFavoriteItem);
                this.owner.ratePopup.setAlignment(3);
                // Alignment and the dismiss listener are set before showTooltip so that they apply
                // to this showing.
                this.owner.ratePopup.setOnDismissListener(new PopupDismissListener(this));
                this.owner.ratePopup.showTooltip();
            }
        }
    }
}
