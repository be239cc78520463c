/*
 * On the keyboard's done action, makes sure the take-profit field holds a number, replacing text
 * that cannot be parsed with zero formatted to the instrument's digits, and then hides the soft
 * keyboard.
 */
package com.dorvovik.ui.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import com.dorvovik.format.NumberFormatter;

final class PriceEditorActionListener implements TextView.OnEditorActionListener {
    final InstantOrderActivity owner;

    PriceEditorActionListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // On "done" only the take-profit field is checked, whichever field sent the action.
        // Unparsable text becomes zero, with 5 digits when instrument is null.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                // The parsed value is thrown away; parsing only tests the text, so valid input
                // such as 1.2 stays as typed and is not reformatted.
                Double.parseDouble(this.owner.takeProfitEdit.getText().toString());
            } catch (NumberFormatException e) {
                this.owner.takeProfitEdit.setText(NumberFormatter.format(0.0D, this.owner.instrument == null ? 5 : this.owner.instrument.digits, false));
            }
            ((InputMethodManager) this.owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.takeProfitEdit.getWindowToken(), 0);
        }
        // Returning true marks every editor action as handled, including actions other than done.
        return true;
    }
}
