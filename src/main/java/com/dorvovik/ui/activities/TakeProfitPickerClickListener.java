/*
 * Opens the wheel picker for the take profit. It starts from the field's value, or from the ask
 * quote when the field is zero or does not parse, and passes the instrument's digits and
 * fractional-pip flag.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class TakeProfitPickerClickListener implements View.OnClickListener
{
	TakeProfitPickerClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		double value;
		try {
			value = Double.parseDouble(this.owner.takeProfitInput.getText()
					.toString());
			if (value == 0.0) {
				// Take profit falls back to the ask, while the price and stop loss pickers fall
				// back to the bid.
				value = Double.parseDouble(this.owner.quote.ask);
			}
		} catch (final Exception e) {
			value = Double.parseDouble(this.owner.quote.ask);
		}
		final Intent intent = new Intent(this.owner, PickerActivity.class);
		intent.putExtra("symDigits", this.owner.instrument.digits);
		intent.putExtra("isExt", this.owner.instrument.hasFractionalPips());
		intent.putExtra("field", "TP");
		intent.putExtra("value", value);
		// Request code 7 is shared with the other two pickers; the "TP" field tag is what sets
		// this request apart.
		this.owner.startActivityForResult(intent, 7);
	}

	final PendingOrderActivity owner;
}
