/*
 * Rebuilds the picker's text value whenever a wheel moves. The moved wheel updates only its own
 * part, and all four parts are then joined into formattedValue. Parts for wheels that did not move
 * keep their earlier text.
 */
package com.dorvovik.ui.activities;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.WheelChangeListener;

final class PickerWheelScrollListener implements WheelChangeListener
{
	PickerWheelScrollListener(final PickerActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChanged(final WheelView wheel, final int newValue)
	{
		if (wheel == this.owner.wheelInteger) {
			if (this.owner.digits == 0) {
				this.owner.intPart = String.format("%d", newValue);
			} else {
				// The integer part carries the decimal point unless the instrument has no
				// decimals.
				this.owner.intPart = String.format("%d.", newValue);
			}
		} else if (wheel == this.owner.wheelFirstDecimals) {
			if (this.owner.digits == 1) {
				// Decimal wheels take their digits from the position's last one or two places.
				// With digits 5, positions 1, 4023, 4045 and 4007 give "1." + "23" + "45" + "7" =
				// "1.23457".
				this.owner.firstPart = String.format("%01d", (newValue % 10));
			} else {
				this.owner.firstPart = String.format("%02d", (newValue % 100));
			}
		} else if (wheel == this.owner.wheelSecondDecimals) {
			if (this.owner.digits == 3) {
				this.owner.secondPart = String.format("%01d", (newValue % 10));
			} else {
				// The second decimal wheel adds one digit when digits is 3 and two digits
				// otherwise.
				this.owner.secondPart = String.format("%02d", (newValue % 100));
			}
		} else if (wheel == this.owner.wheelThirdDecimals) {
			this.owner.thirdPart = String.format("%01d", (newValue % 10));
		}
		this.owner.formattedValue = this.owner.intPart
				+ this.owner.firstPart + this.owner.secondPart
				+ this.owner.thirdPart;
		this.owner.formattedValue = this.owner.formattedValue.trim();
	}

	final PickerActivity owner;
}
