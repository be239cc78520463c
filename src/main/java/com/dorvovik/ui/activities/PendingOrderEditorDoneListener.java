/*
 * Makes sure the entry price field holds a number when the keyboard's Done action fires, and then
 * hides the keyboard.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import com.dorvovik.format.NumberFormatter;

/**
 * On Done, replaces unparsable entry text with zero and hides the keyboard. It always acts on
 * entryInput, not on textView.
 */
final class PendingOrderEditorDoneListener implements TextView.OnEditorActionListener
{
	PendingOrderEditorDoneListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(final TextView textView, final int actionId,
			final KeyEvent event)
	{
		// Only Done is acted on, but the method returns true for every action id. So the editor's
		// default handling never runs for this field.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			try {
				Double.parseDouble(this.owner.entryInput.getText().toString());
			} catch (final NumberFormatException e) {
				// With no instrument, zero is formatted with 5 decimals.
				this.owner.entryInput.setText(NumberFormatter
						.format(0.0, (this.owner.instrument == null) ? 5
								: this.owner.instrument.digits, false));
			}
			final InputMethodManager imm = (InputMethodManager) this.owner
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The window token is taken from entryInput, so the keyboard is hidden for that field
			// even if the action came from another view.
			imm.hideSoftInputFromWindow(this.owner.entryInput.getWindowToken(),
					0);
		}
		return true;
	}

	final PendingOrderActivity owner;
}
