/*
 * Moves the volume field up by one volume step, working in whole hundredths. An off-step value
 * lands on the next step boundary, and the result goes through stepRound and is written with two
 * decimals and a dot. If the text does not parse or the arithmetic fails, the instrument's minimum
 * volume is written instead.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class PlusTickPriceClickListener implements View.OnClickListener
{
	PlusTickPriceClickListener(final PendingOrderVolumeClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0)
	{
		try {
			long price = Math
					.round(Double.valueOf(
							this.owner.owner.volumeInput.getText().toString())
							.doubleValue() * 100.0);
			final long addValue = Math
					.round(this.owner.owner.instrument.volumeStep * 100.0);
			final long mod = price % addValue;
			// With 1.37 and a step of 0.1: price 137, addValue 10, mod 7, so 137 + 10 - 7 = 140,
			// which is 1.40 before stepRound.
			price = price + addValue - mod;
			Double currPrice = Double.valueOf(Math
					.round((double) price) / 100.0);
			currPrice = PendingOrderActivity.stepRound(this.owner.owner, currPrice,
					addValue);
			this.owner.owner.volumeInput.setText(String.format("%.2f", currPrice)
					.replace(',', '.'));
		} catch (final Exception e) {
			// This fallback also covers a volumeStep that rounds to 0 hundredths, because the %
			// above then throws.
			final Double price = Math.round(Double.valueOf(
					this.owner.owner.instrument.minVolume).doubleValue() * 100.0) / 100.0;
			this.owner.owner.volumeInput.setText(price.toString());
		}

	}

	final PendingOrderVolumeClickListener owner;
}
