/*
 * Applies one focus rule to the stop loss, take profit and entry fields, picked by comparing the
 * view against each of them. Any other view is ignored. When a field gains focus, the keyboard is
 * shown and text that parses to zero is cleared, so typing starts from blank. When it loses focus,
 * text that does not parse is replaced with a zero formatted to the instrument's digits.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.dorvovik.format.NumberFormatter;

final class PendingOrderFieldFocusListener implements View.OnFocusChangeListener
{
	PendingOrderFieldFocusListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus)
	{
		if (v == this.owner.stopLossInput) {
			if (hasFocus) {
				final InputMethodManager imm = (InputMethodManager) this.owner
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(this.owner.stopLossInput,
						InputMethodManager.SHOW_IMPLICIT);
				// Text that does not parse is left as typed here; the focus-loss branch deals with
				// it.
				try {
					final double slValue = Double.valueOf(
							this.owner.stopLossInput.getText().toString())
							.doubleValue();
					// Cleared text that is left blank fails to parse on focus loss and turns back
					// into zero. For example, "0.00000" becomes "" on focus and then zero again on
					// leaving.
					if (slValue == 0.0) {
						this.owner.stopLossInput.setText("");
					}
				} catch (final Exception e) {
				}
			} else {
				try {
					Double.valueOf(this.owner.stopLossInput.getText()
							.toString()).doubleValue();
				} catch (final Exception e) {
					// With no instrument, the zero gets 5 decimals, the same as in the other two
					// branches.
					this.owner.stopLossInput.setText(NumberFormatter.format(
							0.0, (this.owner.instrument != null) ? this.owner.instrument.digits : 5, false));
				}
			}
		} else if (v == this.owner.takeProfitInput) {
			if (hasFocus) {
				final InputMethodManager imm = (InputMethodManager) this.owner
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(this.owner.takeProfitInput,
						InputMethodManager.SHOW_IMPLICIT);
				try {
					final double tpValue = Double.valueOf(
							this.owner.takeProfitInput.getText().toString())
							.doubleValue();
					if (tpValue == 0.0) {
						this.owner.takeProfitInput.setText("");
					}
				} catch (final Exception e) {
				}
			} else {
				try {
					Double.valueOf(this.owner.takeProfitInput.getText()
							.toString()).doubleValue();
				} catch (final Exception e) {
					this.owner.takeProfitInput.setText(NumberFormatter.format(
							0.0, (this.owner.instrument != null) ? this.owner.instrument.digits : 5, false));
				}
			}
		} else if (v == this.owner.entryInput) {
			if (hasFocus) {
				final InputMethodManager imm = (InputMethodManager) this.owner
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(this.owner.entryInput,
						InputMethodManager.SHOW_IMPLICIT);
				try {
					final double priceValue = Double.valueOf(
							this.owner.entryInput.getText().toString())
							.doubleValue();
					// An entry price of zero is cleared the same way as stop loss and take profit.
					if (priceValue == 0.0) {
						this.owner.entryInput.setText("");
					}
				} catch (final Exception e) {
				}
			} else {
				try {
					Double.valueOf(this.owner.entryInput.getText().toString())
							.doubleValue();
				} catch (final Exception e) {
					this.owner.entryInput.setText(NumberFormatter.format(0.0,
							(this.owner.instrument != null) ? this.owner.instrument.digits : 5, false));
				}
			}
		}
	}

	final PendingOrderActivity owner;
}
