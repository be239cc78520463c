/*
 * Sends the edit-order request for whichever button was pressed, then shows a fresh progress
 * dialog wired to activity.confirmListener.
 */
package com.dorvovik.ui.activities;

import android.view.View;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;

final class EditOrderSubmitListener implements View.OnClickListener {
	final EditOrderActivity activity;

	EditOrderSubmitListener(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void onClick(View v) {
		// The submit button modifies the order. Stop-loss, take-profit and then price are
		// validated in that order, and any failure returns before a request or dialog.
		if (v == activity.submitButton) {
			if (!EditOrderActivity.isValidStopLevel(activity, activity.stopLossField)) return;
			if (!EditOrderActivity.isValidStopLevel(activity, activity.takeProfitField)) return;
			if (!EditOrderActivity.isValidPrice(activity, activity.priceField)) return;
			Statement item = new Statement();
			item.ticket = activity.order.ticket;
			item.orderType = activity.order.orderType;
			item.symbol = activity.order.symbol;
			item.volume = activity.order.volume;
			item.takeProfit = Double.parseDouble(activity.takeProfitField.getText().toString());
			item.stopLoss = Double.parseDouble(activity.stopLossField.getText().toString());
			item.interest = 0.0;
			// Types 0 and 1 keep the order's open price; other types take the edited price from
			// priceField.
			item.openPrice = activity.order.orderType < 2 ? activity.order.openPrice
			        : Double.parseDouble(activity.priceField.getText().toString());

			activity.account.refresh(item, activity.instrument, 4);
		} else {
			// Any other button sends action 2 for types 0 and 1, with the volume typed in
			// volumeField, or action 3 for other types. The volume stays -1 when none is read or
			// parsing fails.
			int action = activity.order.orderType < 2 ? 2 : 3;
			double reqVolume = -1;
			if (action == 2) {
				try {
					reqVolume = Double.valueOf(activity.volumeField.getText()
					        .toString());
				} catch (Exception e) {
				}
			}
			activity.account.refreshWithPrice(activity.order, activity.instrument, action, reqVolume);
		}
		activity.progressDialog = new ConfirmDialog(activity);
		activity.progressDialog.setTitle(ResourceStrings
		        .getString(StringIds.orderDialogTitle));
		activity.progressDialog.setMessage(ResourceStrings.getString(StringIds.progress_message));
		activity.progressDialog.setConfirmListener(activity.confirmListener);
		activity.progressDialog.show();
	}
}
