package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.stuff.MessageToast;

/**
 * One listener serves four buttons, and the clicked view selects the order type stored in count.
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
		// A true result from normalizePriceInput blocks submission: focus goes back to the price
		// field and a hint is shown.
		if (this.owner.normalizePriceInput()) {
			this.owner.priceInput.requestFocus();
			MessageToast.showMessage(this.owner, this.owner.getResources()
					.getString(StringIds.priceInputMessage));
		} else {
			// The && chain stops at the first field that fails, so later checks do not run.
			if (PendingOrderActivity.validateOptional(this.owner, this.owner.priceInput)
					&& PendingOrderActivity.validateOptional(this.owner, this.owner.stopLossInput)
					&& PendingOrderActivity.validateOptional(this.owner, this.owner.takeProfitInput)
					&& PendingOrderActivity
							.validateRequired(this.owner, this.owner.entryInput)) {
				int type;
				// Mapping: minus is 2, plus is 3, up is 4, and any other view is 5.
				if (v == this.owner.minusButton) {
					type = 2;
				} else if (v == this.owner.plusButton) {
					type = 3;
				} else if (v == this.owner.upButton) {
					type = 4;
				} else {
					type = 5;
				}
				this.owner.quoteSpec = new Statement();
				this.owner.quoteSpec.count = type;
				this.owner.quoteSpec.currency = this.owner.instrument.name;

				// The price is stored in hundredths, so 1.23 becomes 123.
				this.owner.quoteSpec.openBalance = Math.round(Double
						.parseDouble(this.owner.priceInput.getText().toString()) * 100.0);
				// Take profit goes in debits, stop loss in credits, and entry in closeBalance, all
				// as plain doubles.
				this.owner.quoteSpec.debits = Double
						.parseDouble(this.owner.takeProfitInput.getText()
								.toString());
				this.owner.quoteSpec.credits = Double
						.parseDouble(this.owner.stopLossInput.getText()
								.toString());
				this.owner.quoteSpec.interest = 0.0;
				this.owner.quoteSpec.closeBalance = Double
						.parseDouble(this.owner.entryInput.getText()
								.toString());

				// The order is sent here. The dialog's single button cancels it.
				this.owner.account.refresh(
						this.owner.quoteSpec, this.owner.instrument,
						1);

				this.owner.layoutHelper = new ConfirmDialog(this.owner);
				this.owner.layoutHelper.setTitle(ResourceStrings
						.getString(StringIds.placeOrderTitle));
				this.owner.layoutHelper.setMessage(ResourceStrings
						.getString(StringIds.placeOrderMessage));
				this.owner.layoutHelper
						.setConfirmListener(this.owner.dialogClickListener);
				this.owner.layoutHelper.show();
			}
		}
	}

	final PendingOrderActivity owner;
}
