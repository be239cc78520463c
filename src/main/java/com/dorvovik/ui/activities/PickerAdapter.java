/*
 * Adapts a picker wheel to two-digit values with a configurable text gravity. Item text is the
 * index plus minValue, taken modulo 100 when a format is set. The row matching the selection
 * modulo 100 is drawn blue in sans serif.
 */
package com.dorvovik.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

class PickerAdapter extends PickerWheelAdapter {
	final PickerActivity activity2;
	int gravity;

	public PickerAdapter(PickerActivity activity,Context context, String fmt, int gravity, int min) {
		super(activity, context, fmt, min);
		this.activity2 = activity;
		// notifyDataChangedEvent() runs before gravity is assigned, so anything it does sees gravity
		// still 0.
		notifyDataChangedEvent();
		this.gravity = gravity;
	}

	@Override
	public CharSequence getItemText(int index) {
		String retval = null;
		if ((index >= 0) && (index < getCount())) {
			int currItem = index + minValue;
			// For example minValue 2000, index 24 and format "%02d" give "24". An index outside 0
			// to getCount() - 1 returns null.
			retval = (format != null) ? String.format(format, currItem % 100) : Integer.toString(currItem);
		}
		return retval;
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// Rows a multiple of 100 away from the selection are highlighted as well.
		if (itemIndex % 100 == selectedIndex % 100) {
			view.setTextColor(0xFF0000F0);
		}
		view.setTypeface(Typeface.SANS_SERIF);
		view.setGravity(gravity);
	}
}
