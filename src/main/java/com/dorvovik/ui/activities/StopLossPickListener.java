/*
 * Opens PickerActivity for a result with request code 7, passing the instrument's digits, its
 * fractional-pips flag, the field tag SL and a starting value.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class StopLossPickListener implements View.OnClickListener {
    final InstantOrderActivity owner;

    StopLossPickListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        double value;
        // The starting value is the typed stop loss, or the bid when the field is zero or cannot
        // be parsed; e.g. empty text starts the picker at the bid.
        try {
            value = Double.parseDouble(this.owner.stopLossEdit.getText().toString());
            if (value == 0.0D) {
                value = Double.parseDouble(this.owner.quote.bid);
            }
        } catch (Exception e) {
            value = Double.parseDouble(this.owner.quote.bid);
        }

        Intent intent = new Intent(this.owner, PickerActivity.class);
        intent.putExtra("symDigits", this.owner.instrument.digits);
        intent.putExtra("isExt", this.owner.instrument.hasFractionalPips());
        intent.putExtra("field", "SL");
        intent.putExtra("value", value);
        this.owner.startActivityForResult(intent, 7);
    }
}
