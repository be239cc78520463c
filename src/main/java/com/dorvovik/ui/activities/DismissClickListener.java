/*
 * Dismisses the trades activity's progress dialog on click, reaching that activity through the
 * owning item-click listener.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final TradesItemClickListener parent;

	DismissClickListener(TradesItemClickListener tradesItemClickListener) {
		this.parent = tradesItemClickListener;
	}

	@Override
	public final void onClick(View view) {
		this.parent.activity.progressDialog.dismiss();
	}
}
