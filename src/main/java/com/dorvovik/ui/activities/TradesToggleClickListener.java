package com.dorvovik.ui.activities;

import android.view.View;

/**
 * Toggles the balance panel on the trades screen.
 */
final class TradesToggleClickListener implements View.OnClickListener {
	final  TradesActivity activity;

	TradesToggleClickListener(TradesActivity tradesActivity) {
		this.activity = tradesActivity;
	}

	public final void onClick(View view) {
		// Hides the balance when it is shown; otherwise shows it.
		if (!this.activity.balanceHidden)
			this.activity.hideBalance();
		else
			TradesActivity.showBalance(this.activity);
	}
}
