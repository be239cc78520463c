package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.stuff.MessageToast;

/**
 * One listener serves four buttons, and the clicked view selects the order type stored in orderType.
 */
final class PendingOrderSubmitClickListener implements View.OnClickListener
{
	PendingOrderSubmitClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		// A true result from normalizeVolumeInput blocks submission: focus goes back to the volume
		// field and a hint is shown.
		if (this.owner.normalizeVolumeInput()) {
			this.owner.volumeInput.requestFocus();
			MessageToast.showMessage(this.owner, this.owner.getResources()
					.getString(StringIds.priceInputMessage));
		} else {
			// The && chain stops at the first field that fails, so later checks do not run.
			if (PendingOrderActivity.validateOptional(this.owner, this.owner.volumeInput)
					&& PendingOrderActivity.validateOptional(this.owner, this.owner.stopLossInput)
					&& PendingOrderActivity.validateOptional(this.owner, this.owner.takeProfitInput)
					&& PendingOrderActivity
							.validateRequired(this.owner, this.owner.entryInput)) {
				int type;
				// Mapping: buy limit is 2, sell limit is 3, buy stop is 4, and any other view is 5.
				if (v == this.owner.buyLimitButton) {
					type = 2;
				} else if (v == this.owner.sellLimitButton) {
					type = 3;
				} else if (v == this.owner.buyStopButton) {
					type = 4;
				} else {
					type = 5;
				}
				this.owner.order = new Statement();
				this.owner.order.orderType = type;
				this.owner.order.symbol = this.owner.instrument.name;

				// The volume is stored in hundredths, so 1.23 becomes 123.
				this.owner.order.volume = Math.round(Double
						.parseDouble(this.owner.volumeInput.getText().toString()) * 100.0);
				// Take profit, stop loss and entry price are stored
				// as plain doubles.
				this.owner.order.takeProfit = Double
						.parseDouble(this.owner.takeProfitInput.getText()
								.toString());
				this.owner.order.stopLoss = Double
						.parseDouble(this.owner.stopLossInput.getText()
								.toString());
				this.owner.order.interest = 0.0;
				this.owner.order.openPrice = Double
						.parseDouble(this.owner.entryInput.getText()
								.toString());

				// The order is sent here. The dialog's single button cancels it.
				this.owner.account.refresh(
						this.owner.order, this.owner.instrument,
						1);

				this.owner.progressDialog = new ConfirmDialog(this.owner);
				this.owner.progressDialog.setTitle(ResourceStrings
						.getString(StringIds.placeOrderTitle));
				this.owner.progressDialog.setMessage(ResourceStrings
						.getString(StringIds.placeOrderMessage));
				this.owner.progressDialog
						.setConfirmListener(this.owner.dialogClickListener);
				this.owner.progressDialog.show();
			}
		}
	}

	final PendingOrderActivity owner;
}
