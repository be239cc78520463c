package com.dorvovik.ui.activities;

import android.view.View;

final class EditOrderStepDownListener implements View.OnClickListener {
	final EditOrderQuickAdjustClickListener parent;

	EditOrderStepDownListener(EditOrderQuickAdjustClickListener pa) {
		parent = pa;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Works in hundredths. Example: "0.37" with step 0.1 gives 37 - 10 - 7 = 20, which is
			// 0.20.
			long volume = Math.round(Double.valueOf(parent.activity.volumeField
			        .getText().toString()) * 100);
			long step = Math.round(parent.activity.instrument.volumeStep * 100);
			Double newVolume = Math.round(volume - step - volume % step) / 100.0;
			newVolume = EditOrderActivity.adjustVolume(parent.activity, newVolume, step);
			// "%.2f" follows the default locale, so a comma decimal is turned back into a dot.
			parent.activity.volumeField.setText(String.format("%.2f", newVolume)
			        .replace(',', '.'));
		} catch (Exception exception) {
			// Any failure, such as an empty field or a step under 0.005 rounding to 0 so that %
			// throws, resets the field to the minimum volume.
			Double newVolume = Math.round(Double.valueOf(parent.activity.instrument.minVolume) * 100) / 100.0;
			parent.activity.volumeField.setText(newVolume.toString().replace(',', '.'));
		}
	}
}
