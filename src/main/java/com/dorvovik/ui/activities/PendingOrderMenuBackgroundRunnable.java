/*
 * Runnable that, once run, gives a single view the menu item background drawable; it holds that
 * view and the layout factory passed in.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.res.DrawableIds;

/**
 * Applies the menu item background when the post runs. The owner is stored but never read.
 */
final class PendingOrderMenuBackgroundRunnable implements Runnable
{
	PendingOrderMenuBackgroundRunnable(final PendingOrderLayoutFactory owner,
			final View v)
	{
		this.owner = owner;
		this.view = v;
	}

	@Override
	public final void run()
	{
		this.view.setBackgroundResource(DrawableIds.menuItemBackground);
	}

	private final View view;
	final PendingOrderLayoutFactory owner;
}
