/*
 * Click handler of the pending order screen that builds a tooltip anchored at the clicked view,
 * with four tick-step items. Each item gets its icon drawable and a listener built around this
 * handler rather than around the activity. The finished tooltip is kept in the activity's
 * volumePopup field and shown.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.ui.rates.PopupItem;
import com.dorvovik.ui.rates.TooltipPopup;

/**
 * Shows a tooltip of four tick-step buttons anchored at the clicked view, each bound to its own
 * price listener.
 */
final class PendingOrderVolumeClickListener implements View.OnClickListener
{
	PendingOrderVolumeClickListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view)
	{
		// Each click builds a new tooltip and overwrites the activity's volumePopup field with it.
		this.owner.volumePopup = new TooltipPopup(view);
		final PopupItem plusTick = new PopupItem();
		plusTick.setDrawable(this.owner.getResources().getDrawable(
				DrawableIds.plusTickIcon));
		// The tick listeners receive this handler, not the activity, so they reach the activity
		// through owner.
		plusTick.setListener(new PlusTickPriceClickListener(this));

		final PopupItem minusTick = new PopupItem();
		minusTick.setDrawable(this.owner.getResources().getDrawable(
				DrawableIds.minusTickIcon));
		minusTick.setListener(new MinusTickPriceClickListener(this));

		final PopupItem plusTenTicks = new PopupItem();
		plusTenTicks.setDrawable(this.owner.getResources().getDrawable(
				DrawableIds.plusTenTicksIcon));
		plusTenTicks.setListener(new PlusTenTicksClickListener(this));

		final PopupItem minusTenTicks = new PopupItem();
		minusTenTicks.setDrawable(this.owner.getResources().getDrawable(
				DrawableIds.minusTenTicksIcon));
		minusTenTicks.setListener(new MinusTenTicksClickListener(this));

		// Items are added as minus ten, minus one, plus one, plus ten ticks.
		this.owner.volumePopup.setAlignment(3);
		this.owner.volumePopup.addItem(minusTenTicks);
		this.owner.volumePopup.addItem(minusTick);
		this.owner.volumePopup.addItem(plusTick);
		this.owner.volumePopup.addItem(plusTenTicks);
		// Shown only after all four items have been added.
		this.owner.volumePopup.showTooltip();
	}

	final PendingOrderActivity owner;
}
