/*
 * Opens PickerActivity for the take-profit, seeding it with the field's value. A zero field gets a
 * suggestion one point off the rate label or a quote, chosen by order type.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class EditOrderTakeProfitClickListener implements View.OnClickListener {
	final EditOrderActivity activity;

	EditOrderTakeProfitClickListener(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void onClick(View v) {
		Intent pickerIntent;
		double previousValue = 0.0;
		try {
			previousValue = Double.parseDouble(activity.takeProfitField
			        .getText().toString());
			if (previousValue == 0.0) {
				// The bid set first remains the suggestion for an order type outside 0 to 5.
				previousValue = Double.parseDouble(activity.quote.bid);
				Double initial = Double.valueOf(activity.rateLabel.getText()
				        .toString());
				// Point size is precision / 10^digits, so precision 10 with 5 digits gives 0.0001.
				Double point = Double.valueOf(activity.instrument.precision
				        / Math.pow(10, activity.instrument.digits)).doubleValue();
				// Suggest a level one point away from the price, depending on the order kind
				if (activity.order.orderType == 0) {
					// For type 0 the suggestion sits above the rate label and for type 1 below it,
					// the reverse of the stop-loss picker. A label of 1.2345 with point 0.0001
					// gives 1.2346 here.
					previousValue = Double.valueOf(initial + point)
					        .doubleValue();
				} else if (activity.order.orderType == 1) {
					previousValue = Double.valueOf(initial - point)
					        .doubleValue();
				} else if (activity.order.orderType == 2) {
					// Types 2 to 5 use ask minus, bid plus, ask plus and bid minus one point, in
					// that order.
					previousValue = Double.valueOf(Double
					        .valueOf(activity.quote.ask) - point).doubleValue();
				} else if (activity.order.orderType == 3) {
					previousValue = Double.valueOf(Double
					        .valueOf(activity.quote.bid) + point).doubleValue();
				} else if (activity.order.orderType == 4) {
					previousValue = Double.valueOf(Double
					        .valueOf(activity.quote.ask) + point).doubleValue();
				} else if (activity.order.orderType == 5) {
					previousValue = Double.valueOf(Double
					        .valueOf(activity.quote.bid) - point).doubleValue();
				}
			}
		} catch (Exception e) {
			// Any parse failure in the field, the rate label or the quote falls back to the
			// order's stored take-profit.
			previousValue = activity.order.takeProfit;
		}
		// This uses the same request code 7 as the other pickers; the "TP" field extra is what
		// differs.
		pickerIntent = new Intent(activity, PickerActivity.class);
		pickerIntent.putExtra("symDigits", activity.instrument.digits);
		pickerIntent.putExtra("isExt", activity.instrument.hasFractionalPips());
		pickerIntent.putExtra("field", "TP");
		pickerIntent.putExtra("value", previousValue);
		activity.startActivityForResult(pickerIntent, 7);
	}
}
