/*
 * Opens the wheel picker for the stop loss. It starts from the field's value, or from the bid
 * quote when the field is zero or does not parse, and passes the instrument's digits and
 * fractional-pip flag.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class StopLossPickerClickListener implements View.OnClickListener
{
	StopLossPickerClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		double value;
		try {
			value = Double.parseDouble(this.owner.stopLossInput.getText()
					.toString());
			if (value == 0.0) {
				value = Double.parseDouble(this.owner.quote.bid);
			}
		} catch (final Exception e) {
			value = Double.parseDouble(this.owner.quote.bid);
		}
		final Intent intent = new Intent(this.owner, PickerActivity.class);
		intent.putExtra("symDigits", this.owner.instrument.digits);
		intent.putExtra("isExt", this.owner.instrument.hasFractionalPips());
		// "SL" is the field tag here; the price and take profit pickers send "Price" and "TP" with
		// the same request code 7.
		intent.putExtra("field", "SL");
		intent.putExtra("value", value);
		this.owner.startActivityForResult(intent, 7);
	}

	final PendingOrderActivity owner;
}
