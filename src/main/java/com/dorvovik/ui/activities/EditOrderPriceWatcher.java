/*
 * Tracks whether the price field differs numerically from its text at construction, calling
 * activity.beginLoading on the first difference and endLoading on the return.
 */
package com.dorvovik.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class EditOrderPriceWatcher implements TextWatcher {
	final EditOrderActivity activity;
	String currentText;
	String originalText;
	/**
	 * Makes each loading call fire only on a transition.
	 */
	boolean changed;

	EditOrderPriceWatcher(EditOrderActivity editorder, EditText priceField) {
		activity = editorder;
		currentText = null;
		originalText = priceField.getText().toString();
		changed = false;
	}

	@Override
	public final void afterTextChanged(Editable edit) {
		currentText = edit.toString();
		// The comparison is numeric, so "1.10" against an original "1.1" counts as unchanged.
		if (Double.parseDouble(currentText) != Double.parseDouble(originalText)) {
			if (!changed) activity.beginLoading();
			changed = true;
		} else {
			if (changed) activity.endLoading();
			changed = false;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
