/*
 * On the keyboard's Done action, rewrites the volume field with the result of
 * EditOrderActivity.normalizeVolume, formatted to two decimals.
 */
package com.dorvovik.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorvovik.format.NumberFormatter;

final class EditOrderEditorActionListener implements TextView.OnEditorActionListener {
	final EditOrderActivity activity;

	EditOrderEditorActionListener(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Empty or unparseable text leaves 0.0, which still goes through normalizeVolume.
			double value = 0.0;
			try {
				value = Double.parseDouble(activity.volumeField.getText()
				        .toString());
			} catch (NumberFormatException nfe) {
			}
			String finalText = NumberFormatter.format(
			  EditOrderActivity.normalizeVolume(activity, value), 2, false);
			activity.volumeField.setText(finalText);
		}
		// False leaves the action unconsumed, so the default Done handling still runs.
		return false;
	}
}
