/*
 * Tidies the stop-loss and take-profit fields of InstantOrderActivity on focus changes, using the
 * same logic for each; any other view is ignored.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.format.NumberFormatter;

final class PriceFocusListener implements View.OnFocusChangeListener {
    final InstantOrderActivity owner;

    PriceFocusListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // On gaining focus a zero value is cleared so typing starts fresh; unparsable text is
        // kept. On losing focus, empty or unparsable text becomes a formatted zero, with 5 digits
        // when instrument is null.
        if (view == this.owner.stopLossEdit) {
            if (hasFocus) {
                try {
                    // E.g. "0.00000" parses to zero and is cleared, while "1.2" stays.
                    if (Double.valueOf(this.owner.stopLossEdit.getText().toString()).doubleValue() == 0.0D)
                        this.owner.stopLossEdit.setText("");
                } catch (Exception e) {
                }
            } else {
                try {
                    // The parsed value is thrown away; only a parse failure triggers the reset, so
                    // valid text like 1.2 is kept without reformatting.
                    Double.valueOf(this.owner.stopLossEdit.getText().toString()).doubleValue();
                } catch (Exception e) {
                    this.owner.stopLossEdit.setText(NumberFormatter.format(0.0D, this.owner.instrument == null ? 5 : this.owner.instrument.digits, false));
                }
            }
        } else if (view == this.owner.takeProfitEdit) {
            if (hasFocus) {
                try {
                    // Same check as for stop loss: a zero value is cleared.
                    if (Double.valueOf(this.owner.takeProfitEdit.getText().toString()).doubleValue() == 0.0D)
                        this.owner.takeProfitEdit.setText("");
                } catch (Exception e) {
                }
            } else {
                try {
                    // Same as for stop loss: empty text fails to parse and is replaced by a
                    // formatted zero.
                    Double.valueOf(this.owner.takeProfitEdit.getText().toString()).doubleValue();
                } catch (Exception e) {
                    this.owner.takeProfitEdit.setText(NumberFormatter.format(0.0D, this.owner.instrument == null ? 5 : this.owner.instrument.digits, false));
                }
            }
        }
    }
}
