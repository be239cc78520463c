/*
 * When a spinner gains focus, this passes focus on to its selected item view if there is one. The
 * view must be a Spinner whose selected view is a TextView.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

final class SpinnerFocusListener implements View.OnFocusChangeListener {
	final DemoRegistration registration;

	SpinnerFocusListener(DemoRegistration demoRegistration) {
		this.registration = demoRegistration;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			TextView tv = (TextView) ((Spinner) view).getSelectedView();
			if (tv != null)
				tv.requestFocus();
		}
	}
}
