/*
 * Touch interceptor for a QuickPopup window. It closes the window when a touch lands outside it
 * and consumes that event; every other touch is passed on.
 */
package app.popup;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	final QuickPopup owner;

	DismissTouchListener(QuickPopup quickPopup) {
		owner = quickPopup;
	}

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
