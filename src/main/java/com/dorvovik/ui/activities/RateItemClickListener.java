package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.dorvovik.model.data.Asset;
import com.dorvovik.ui.rates.TooltipPopup;

/**
 * Opens a tooltip of order actions anchored on the tapped rate row.
 */
final class RateItemClickListener implements AdapterView.OnItemClickListener {
    final AllRatesActivity owner;

    RateItemClickListener(AllRatesActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getChildAt indexes visible children only. For example, position 12 with first visible
        // position 10 gives child 2.
        View itemView = adapterView.getChildAt(position - ((ListView) adapterView.getChildAt(0).getParent()).getFirstVisiblePosition());
        // rateUpdater is replaced even when the checks below end up showing nothing.
        this.owner.rateUpdater = new TooltipPopup(itemView);
        String str = (String) this.owner.rateAdapter.getItem(position);
        // Null items and items starting with the group prefix get no popup.
        if ((str != null) && (!str.startsWith("dorvovik_324_group"))) {
            this.owner.symbol = str;
            Asset asset = this.owner.rateFeed.getCache().getItem(str);
            // Without a quote for the symbol no popup is shown, although symbol was already set
            // above.
            if (this.owner.rateFeed.getCache().getEntry(str) != null) {
                // Only one of firstItem and secondItem is added, chosen by maxLot; the other three
                // items are always added.
                if (asset.executionMode == 2) {
                    this.owner.secondItem.setListener(new ItemActionClickListener(this));
                    this.owner.rateUpdater.addItem(this.owner.secondItem);
                } else {
                    this.owner.firstItem.setListener(new PendingOrderDialogClickListener(this));
                    this.owner.rateUpdater.addItem(this.owner.firstItem);
                }
                this.owner.thirdItem.setListener(new RefreshClickListener2(this));
                this.owner.rateUpdater.addItem(this.owner.thirdItem);
                this.owner.fourthItem.setListener(new AllRatesClickListener(this));
                this.owner.rateUpdater.addItem(this.owner.fourthItem);
                this.owner.fifthItem.setListener(new OrderClickListener(this));
                this.owner.rateUpdater.addItem(this.owner.fifthItem);
                this.owner.rateUpdater.setAlignment(3);
                this.owner.rateUpdater.setOnDismissListener(new PopupDismissListener(this));
                this.owner.rateUpdater.showTooltip();
            }
        }
    }
}
