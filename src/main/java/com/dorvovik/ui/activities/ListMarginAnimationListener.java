/*
 * When an animation ends, this gives the trades list a bottom margin of 47 density-independent
 * pixels converted to pixels and sets its other margins to zero.
 */
package com.dorvovik.ui.activities;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ListMarginAnimationListener implements Animation.AnimationListener {
	final TradesActivity activity;

	ListMarginAnimationListener(TradesActivity a) {
		this.activity = a;
	}

	public final void onAnimationEnd(Animation a) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) this.activity.getListView().getLayoutParams();
		// For example at density 1.5 the margin is Math.round(70.5) = 71 pixels.
		p.setMargins(0, 0, 0, Math.round(47.0F * this.activity.getResources()
				.getDisplayMetrics().density));
		this.activity.getListView().setLayoutParams(p);
	}

	public final void onAnimationRepeat(Animation a) {
	}

	public final void onAnimationStart(Animation a) {
	}
}
