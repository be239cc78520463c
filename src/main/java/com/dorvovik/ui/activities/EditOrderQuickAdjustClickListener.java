/*
 * Opens a tooltip popup of four volume-adjust buttons for the edit-order screen. Each button's
 * listener keeps this object as its parent to reach the activity. It reads volumeField and
 * instrument.volumeStep in hundredths, snaps the volume down to a step multiple and moves one or
 * ten steps, then passes the result through EditOrderActivity.adjustVolume.
 */
package com.dorvovik.ui.activities;

import android.view.View;

import com.dorvovik.res.DrawableIds;
import com.dorvovik.ui.rates.PopupItem;
import com.dorvovik.ui.rates.TooltipPopup;

final class EditOrderQuickAdjustClickListener implements View.OnClickListener {
	final EditOrderActivity activity;

	EditOrderQuickAdjustClickListener(EditOrderActivity editorder) {
		activity = editorder;
	}

	@Override
	public final void onClick(View v) {
		// Every tap builds a new popup anchored on the tapped view and replaces activity.volumePopup.
		activity.volumePopup = new TooltipPopup(v);

		PopupItem stepUpItem = new PopupItem();
		stepUpItem.setDrawable(activity.getResources()
		        .getDrawable(DrawableIds.plusTickIcon));
		// Example: volume 0.37 and step 0.1 give 37 and 10. One step up is 37 + 10 - 7 = 40, shown
		// as 0.40, and ten steps up give 1.30.
		stepUpItem.setListener(new EditOrderStepUpListener(this));

		PopupItem stepDownItem = new PopupItem();
		stepDownItem.setDrawable(activity.getResources()
		        .getDrawable(DrawableIds.minusTickIcon));
		stepDownItem.setListener(new EditOrderStepDownListener(this));

		PopupItem bigStepUpItem = new PopupItem();
		bigStepUpItem.setDrawable(activity.getResources()
		        .getDrawable(DrawableIds.plusTenTicksIcon));
		bigStepUpItem.setListener(new EditOrderBigStepUpListener(this));

		PopupItem bigStepDownItem = new PopupItem();
		bigStepDownItem.setDrawable(activity.getResources()
		        .getDrawable(DrawableIds.minusTenTicksIcon));
		bigStepDownItem.setListener(new EditOrderBigStepDownListener(this));

		activity.volumePopup.setAlignment(3);
		activity.volumePopup.addItem(bigStepDownItem);
		activity.volumePopup.addItem(stepDownItem);
		activity.volumePopup.addItem(stepUpItem);
		activity.volumePopup.addItem(bigStepUpItem);
		activity.volumePopup.showTooltip();
	}
}
