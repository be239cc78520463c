/*
 * When the keyboard's done action fires, parses the field's text, passes it through
 * InstantOrderActivity.normalizePrice and writes the result into volumeEdit with two decimals.
 */
package com.dorvovik.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AmountEditorActionListener implements TextView.OnEditorActionListener {
    final InstantOrderActivity owner;

    AmountEditorActionListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Unparsable text is normalized as 0.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            double amount = 0.0D;
            try {
                amount = Double.parseDouble(textView.getText().toString());
            } catch (NumberFormatException e) {
            }
            Double normalized = Double.valueOf(this.owner.normalizePrice(amount));
            // The comma is replaced by a dot so that a locale using a decimal comma still produces
            // text that Double parsing accepts later, e.g. 1,50 becomes 1.50.
            String str = String.format("%.2f", normalized).replace(',', '.');
            this.owner.volumeEdit.setText(str);
        }
        // Returning false lets the default done handling go ahead.
        return false;
    }
}
