/*
 * Steps in only for the icon menu item view. It returns null for every other name, so the inflater
 * creates those views as usual. The matched view is created directly, and a
 * PendingOrderMenuBackgroundRunnable is posted for it, which runs only after this method has
 * returned the view.
 */
package com.dorvovik.ui.activities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

final class PendingOrderLayoutFactory implements LayoutInflater.Factory
{
	PendingOrderLayoutFactory(final PendingOrderActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final View onCreateView(final String name, final Context context,
			final AttributeSet attrs)
	{
		if (!name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
			return null;
		}
		try {
			final View view = this.owner.getLayoutInflater().createView(name, null, attrs);
			// The Handler is bound to the current thread's looper, so the runnable runs on a later
			// pass of that loop.
			new Handler().post(new PendingOrderMenuBackgroundRunnable(this, view));
			return view;
		} catch (final InflateException e) {
			// Returning null on failure leaves creation of this view to the inflater's default
			// path as well.
			return null;
		} catch (final ClassNotFoundException e) {
			return null;
		}
	}

	final PendingOrderActivity owner;
}
