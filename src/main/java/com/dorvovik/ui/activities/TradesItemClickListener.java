package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;

final class TradesItemClickListener implements AdapterView.OnItemClickListener {
	final TradesActivity activity;

	 TradesItemClickListener(TradesActivity tradesActivity) {
		this.activity = tradesActivity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows of the per-symbol view (never used in search mode) are not orders: they get an information
		// dialog instead of the order editor.
		if (this.activity.dataModel.isAggregated() && !this.activity.searchMode) {
			this.activity.progressDialog.setTitle(ResourceStrings.getString(StringIds.demo_dialog_title));
			this.activity.progressDialog.setMessage(this.activity.getString(StringIds.demo_dialog_message));
			this.activity.progressDialog.setOkListener(new DismissClickListener(this));
			this.activity.progressDialog.show();
		} else {
			// Adapter items are order ids as decimal strings; a non-numeric value makes parseInt
			// throw.
			String marginAll = (String) this.activity.tradesAdapter.getItem(position);
			if (marginAll != null && marginAll != "") {
				int orderId = Integer.parseInt(marginAll);
				// Opens the order editor for the order in the tapped row.
				EditOrderActivity.start(this.activity, orderId);
			}
		}
	}
}
