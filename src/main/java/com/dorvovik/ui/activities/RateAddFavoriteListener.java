package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup, then adds the symbol to the favourites of the current server entry.
 */
final class RateAddFavoriteListener implements View.OnClickListener {
	final RateItemClickListener holder;

	RateAddFavoriteListener(RateItemClickListener rateItemClickListener) {
		this.holder = rateItemClickListener;
	}

	public final void onClick(View v) {
		this.holder.owner.rateUpdater.dismiss();
		// The selected index must lie within getServers(), or this throws. The value passed as
		// leverage is that server entry's name, the key of its favourites.
		String leverage = this.holder.owner.rateFeed.getSettings()
				.getServers()[this.holder.owner.rateFeed.getSettings().getSelectedIndex()].label;
		this.holder.owner.rateFeed.getCache().addFavorite(
				this.holder.owner.symbol, leverage);
	}
}
