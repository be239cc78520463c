/*
 * Sets the menu item background drawable on the view that TradesLayoutFactory created and posted
 * for it.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.res.DrawableIds;

final class ViewBackgroundRunnable implements Runnable {
	final TradesLayoutFactory factory;
	private final View view;

	ViewBackgroundRunnable(TradesLayoutFactory f, View view) {
		this.factory = f;
		this.view = view;
	}

	public final void run() {
		this.view.setBackgroundResource(DrawableIds.menu_item_background);
	}
}
