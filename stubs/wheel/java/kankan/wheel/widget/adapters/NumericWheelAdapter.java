/* Stand-in for an outside wheel-picker library (kankan.wheel.widget) that can't be had here; not part of the app. */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for an outside wheel-picker library (see WheelView): the numeric item adapter. Items are
 * minValue..maxValue, shown through format when one is given; each item is a TextView.
 */
public class NumericWheelAdapter {
	protected final Context context;
	protected int minValue;
	protected int maxValue;
	protected String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getCount())
			return null;
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/** Builds the view of item index, reusing convertView when it is a TextView. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// For an index out of range this stub returns a TextView with empty text, while the
		// library's text adapter returns null.
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		configureTextView(view);
		return view;
	}

	/** Styles an item; subclasses call this first and then change colour, typeface or gravity. */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF101010);
		view.setTextSize(22);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setPadding(8, 6, 8, 6);
	}

	/** The items changed. The wheel builds its rows afresh on each change, so nothing is kept to drop. */
	protected void notifyDataChangedEvent() {
	}
}
