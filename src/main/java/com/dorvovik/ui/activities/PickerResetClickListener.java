/*
 * Puts the picker back to its starting state. If the launching intent's nonZeroValue extra is
 * true, it restores the stored value and the saved wheel positions; otherwise it resets to zero.
 * Both the text and the wheels are reset, so the wheels match what Done would return.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;
import com.dorvovik.format.NumberFormatter;

final class PickerResetClickListener implements View.OnClickListener
{
	PickerResetClickListener(final PickerActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		final Intent intent = this.owner.getIntent();
		final boolean showOriginal = intent.getBooleanExtra(
				"nonZeroValue", false);
		// A missing extra counts as false, so the zero branch runs.
		if (showOriginal) {
			this.owner.formattedValue = NumberFormatter.format(
					this.owner.value, this.owner.digits, false);
			// wheelValues must hold at least four positions, in the order integer, first, second
			// and third decimals.
			this.owner.wheelInteger.setCurrentItem(this.owner.wheelValues[0]);
			this.owner.wheelFirstDecimals
					.setCurrentItem(this.owner.wheelValues[1]);
			this.owner.wheelSecondDecimals
					.setCurrentItem(this.owner.wheelValues[2]);
			this.owner.wheelThirdDecimals
					.setCurrentItem(this.owner.wheelValues[3]);
		} else {
			this.owner.formattedValue = NumberFormatter.format(
					0.0, this.owner.digits, false);
			this.owner.wheelInteger.setCurrentItem(0);
			// 4000 is a multiple of 100, so the scroll listener's % 10 or % 100 gives 0 or 00 at
			// this position.
			this.owner.wheelFirstDecimals.setCurrentItem(4000);
			this.owner.wheelSecondDecimals.setCurrentItem(4000);
			this.owner.wheelThirdDecimals.setCurrentItem(4000);
		}
	}

	final PickerActivity owner;
}
