/*
 * Closes the owner's popup window when a touch lands outside it and consumes that event; every
 * other touch passes through unconsumed.
 */
package com.dorvovik.ui.rates;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {

	final BasePopup owner;
	
	DismissTouchListener(BasePopup owner) {
		super();
		this.owner = owner;
	}
	
	/** {@inheritDoc} */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.window.dismiss();
			result = true;
		}
		return result;
	}
}
