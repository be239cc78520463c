/*
 * Opens PickerActivity for a result with request code 7, passing the instrument's digits, its
 * fractional-pips flag, the field tag TP and a starting value.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class TakeProfitPickListener implements View.OnClickListener {
    final InstantOrderActivity owner;

    TakeProfitPickListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        double value;
        // A zero or unparsable take profit falls back to the ask, just as the stop-loss picker
        // falls back to the bid; an ask that cannot be parsed itself throws out of onClick.
        try {
            value = Double.parseDouble(this.owner.takeProfitEdit.getText().toString());
            if (value == 0.0D) {
                value = Double.parseDouble(this.owner.quote.ask);
            }
        } catch (Exception e) {
            value = Double.parseDouble(this.owner.quote.ask);
        }

        Intent intent = new Intent(this.owner, PickerActivity.class);
        intent.putExtra("symDigits", this.owner.instrument.digits);
        intent.putExtra("isExt", this.owner.instrument.hasFractionalPips());
        intent.putExtra("field", "TP");
        intent.putExtra("value", value);
        this.owner.startActivityForResult(intent, 7);
    }
}
