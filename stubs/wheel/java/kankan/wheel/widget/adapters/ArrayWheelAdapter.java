/* Stand-in for an outside wheel-picker library (kankan.wheel.widget) that can't be had here; not part of the app. */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for an outside wheel-picker library (see WheelView): the adapter over a String array.
 */
public class ArrayWheelAdapter extends NumericWheelAdapter {
	private final String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		// Unlike the library, where this generic adapter extends AbstractWheelTextAdapter, this
		// stub inherits the numeric range.
		super(context, 0, items.length - 1);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		return (index >= 0 && index < items.length) ? items[index] : null;
	}
}
