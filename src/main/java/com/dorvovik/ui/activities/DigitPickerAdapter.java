/*
 * Adapts a picker wheel to single digits. Item text is the index plus minValue, taken modulo 10
 * when a format is set. Rows whose index matches the selection modulo 10 are drawn blue, sans
 * serif and centred.
 */
package com.dorvovik.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

final class DigitPickerAdapter extends PickerAdapter {
	final PickerActivity activity3;

	public DigitPickerAdapter(PickerActivity activity,Context context, String fmt, int min) {
		super(activity, context, fmt, android.view.Gravity.CENTER, min);
		this.activity3 = activity;
		// notifyDataChangedEvent() already ran once in the PickerAdapter constructor before gravity
		// was set; this second call runs with gravity assigned.
		notifyDataChangedEvent();
	}

	@Override
	public CharSequence getItemText(int index) {
		String retval = null;
		if ((index >= 0) && (index < getCount())) {
			int currItem = index + minValue;
			// For example minValue 0, index 13 and format "%d" give "3"; with no format the text
			// is "13". An index outside 0 to getCount() - 1 returns null.
			retval = (format != null) ? String.format(format, currItem % 10) : Integer.toString(currItem);
		}
		return retval;
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// With ten or more rows, every row a multiple of ten away from the selection is also
		// highlighted.
		if (itemIndex % 10 == selectedIndex % 10) {
			view.setTextColor(0xFF0000F0);
		}
		view.setTypeface(Typeface.SANS_SERIF);
		view.setGravity(gravity);
	}
}
