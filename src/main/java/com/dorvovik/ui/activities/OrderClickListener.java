package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Refreshes rates, then opens an order for the currently selected item.
 */
final class OrderClickListener implements View.OnClickListener {
	final RateItemClickListener holder;

	OrderClickListener(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {
		this.holder.owner.rateUpdater.update();
		// The selected position must lie within getItems(), or this throws. The value passed as
		// leverage is that item's symbol.
		String leverage = this.holder.owner.rateFeed.getModel()
				.getItems()[this.holder.owner.rateFeed.getModel().getSelectedPosition()].symbol;
		this.holder.owner.rateFeed.getOrderService().openOrder(
				this.holder.owner.symbol, leverage);
	}
}
