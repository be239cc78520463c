/*
 * Opens the wheel picker for the entry price. It starts from the field's value, or from the bid
 * quote when the field is zero or does not parse, and passes the instrument's digits and
 * fractional-pip flag along.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class PricePickerClickListener implements View.OnClickListener
{
	PricePickerClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		double value;
		try {
			value = Double.parseDouble(this.owner.entryInput.getText()
					.toString());
			// A zero entry also starts from the bid, so the picker never opens at 0.
			if (value == 0.0) {
				value = Double.parseDouble(this.owner.quote.bid);
			}
		} catch (final Exception e) {
			value = Double.parseDouble(this.owner.quote.bid);
		}
		final Intent intent = new Intent(this.owner, PickerActivity.class);
		intent.putExtra("symDigits", this.owner.instrument.digits);
		intent.putExtra("isExt", this.owner.instrument.hasFractionalPips());
		intent.putExtra("field", "Price");
		intent.putExtra("value", value);
		// Stop loss and take profit also use request code 7, so the code alone does not tell which
		// field a result is for.
		this.owner.startActivityForResult(intent, 7);
	}

	final PendingOrderActivity owner;
}
