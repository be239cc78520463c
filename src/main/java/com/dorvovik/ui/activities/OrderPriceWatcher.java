package com.dorvovik.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Disables submit while the edited volume differs from the order's volume.
 */
final class OrderPriceWatcher implements TextWatcher {
	final EditOrderActivity editor;

	OrderPriceWatcher(EditOrderActivity editOrderActivity) {
		this.editor = editOrderActivity;
	}

	public final void afterTextChanged(Editable s) {
		try {
			// The compare is exact on parsed doubles: "1.50" equals a volume of 1.5, while
			// "1.5000001" does not.
			if (Double.valueOf(s.toString()).doubleValue() != this.editor.order.volume) {
				this.editor.submitting = true;
				this.editor.submitButton.setEnabled(false);
			} else {
				this.editor.submitting = false;
				// When the volume is back to the original, submit is enabled only if loadCount > 0.
				this.editor.submitButton.setEnabled(this.editor.loadCount > 0);
			}
		} catch (Exception e) {
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
