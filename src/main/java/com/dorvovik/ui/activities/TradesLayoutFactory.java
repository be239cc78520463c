/*
 * Inflates views for the trades screen, intercepting only the internal icon menu item view. It
 * creates that view itself and posts a task that sets its background. For any other tag, or when
 * creation fails, it returns null so normal inflation proceeds.
 */
package com.dorvovik.ui.activities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

final class TradesLayoutFactory implements LayoutInflater.Factory {
	final TradesActivity activity;

	TradesLayoutFactory(TradesActivity a) {
		this.activity = a;
	}

	public final View onCreateView(String name, Context context, AttributeSet attrs) {
		if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
			try {
				View view = this.activity.getLayoutInflater().createView(name, null, attrs);

				// The background is applied later on this thread's looper, not during inflation.
				new Handler().post(new ViewBackgroundRunnable(this, view));
				return view;
			} catch (InflateException e) {
			} catch (ClassNotFoundException e) {
			}
		}
		return null;
	}
}
