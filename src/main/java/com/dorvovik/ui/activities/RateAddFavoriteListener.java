/*
 * Click handler for the add favourite item of a rate popup; the activity, its rate feed and the
 * chosen symbol are all reached as owner.owner through the item click listener.
 */
package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Closes the popup, then adds the symbol to the favourites of the current server entry.
 */
final class RateAddFavoriteListener implements View.OnClickListener {
	/**
	 * The item click listener whose own owner is the activity holding ratePopup, rateFeed and
	 * symbol.
	 */
	final RateItemClickListener owner;

	RateAddFavoriteListener(RateItemClickListener rateItemClickListener) {
		this.owner = rateItemClickListener;
	}

	public final void onClick(View v) {
		this.owner.owner.ratePopup.dismiss();
		// The selected index must lie within getServers(), or this throws. The value passed as
		// leverage is that server entry's name, the key of its favourites.
		String leverage = this.owner.owner.rateFeed.getSettings()
				.getServers()[this.owner.owner.rateFeed.getSettings().getSelectedIndex()].label;
		this.owner.owner.rateFeed.getCache().addFavorite(
				this.owner.owner.symbol, leverage);
	}
}
