package com.dorvovik.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * On Done, writes the rounded value back to volumeInput with two decimals and a dot separator,
 * whatever the locale.
 */
final class PendingOrderEditorActionListener implements TextView.OnEditorActionListener
{
	PendingOrderEditorActionListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(final TextView textView, final int actionId,
			final KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Unparsable text stays 0 and is still rounded and written back.
			double priceValue = 0;
			try {
				priceValue = Double.parseDouble(textView.getText().toString());
			} catch (final NumberFormatException e) {
			}
			final String price = String
					.format("%.2f", this.owner.roundPrice(priceValue))
					.replace(',', '.');
			this.owner.volumeInput.setText(price);
		}
		// Returning false lets the default Done handling run as well.
		return false;
	}

	final PendingOrderActivity owner;
}
