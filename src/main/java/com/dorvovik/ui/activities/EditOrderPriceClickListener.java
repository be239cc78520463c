/*
 * Opens PickerActivity for the pending price, seeding it with the price field's value or, when
 * that is zero or unparseable, the order's open price.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class EditOrderPriceClickListener implements View.OnClickListener {
	final EditOrderActivity activity;

	EditOrderPriceClickListener(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void onClick(View v) {
		Intent pickerIntent;
		double previousValue = 0.0;
		try {
			previousValue = Double.parseDouble(activity.priceField.getText()
			        .toString());
			if (previousValue == 0.0) previousValue = activity.order.openPrice;
		} catch (Exception e) {
			previousValue = activity.order.openPrice;
		}
		// The stop-loss and take-profit pickers use the same request code 7; only the "field"
		// extra differs, here "Price", and only this picker sets nonZeroValue.
		pickerIntent = new Intent(activity, PickerActivity.class);
		pickerIntent.putExtra("symDigits", activity.instrument.digits);
		pickerIntent.putExtra("isExt", activity.instrument.hasFractionalPips());
		pickerIntent.putExtra("field", "Price");
		pickerIntent.putExtra("value", previousValue);
		pickerIntent.putExtra("nonZeroValue", true);
		activity.startActivityForResult(pickerIntent, 7);
	}
}
