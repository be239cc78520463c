/* Stand-in for an outside wheel-picker library (kankan.wheel.widget) that can't be had here; not part of the app. */
package kankan.wheel.widget;

/**
 * Stand-in for an outside wheel-picker library (see WheelView): a wheel listener, told the wheel
 * and its current item when the item changes and again when a scroll ends.
 */
public interface WheelChangeListener {
	void onChanged(WheelView wheel, int newValue);
}
