/*
 * Maps animation progress t to s²(3s + 2) + 1 with s = t - 1, ignoring the stored tooltip: t=0
 * gives 0, t=0.5 gives 1.125, t=1 gives 1.
 */
package com.dorvovik.ui.rates;

import android.view.animation.Interpolator;

/**
 * Enter curve of the tooltip's items: runs a little past the end, then settles back.
 */
final class TooltipInterpolator implements Interpolator {

	final TooltipPopup owner;

	TooltipInterpolator(TooltipPopup owner) {
		this.owner = owner;
	}

	@Override
	public final float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * (3.0f * t + 2.0f) + 1.0f;
	}
}
