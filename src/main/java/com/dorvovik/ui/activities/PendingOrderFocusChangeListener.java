/*
 * Normalizes the volume field each time it loses focus. Here the result of normalizeVolumeInput is
 * ignored, unlike on submit, where true blocks sending.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class PendingOrderFocusChangeListener implements View.OnFocusChangeListener
{
	PendingOrderFocusChangeListener(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(final View view, final boolean hasFocus)
	{
		if (!hasFocus) {
			this.owner.normalizeVolumeInput();
		}
	}

	final PendingOrderActivity owner;
}
