/* Stand-in for an outside wheel-picker library (kankan.wheel.widget) that can't be had here; not part of the app. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Stand-in for an outside wheel-picker library (an Apache-2.0 "wheel" widget); no registry serves
 * it. Written from the app's calls only: a vertical wheel showing five of its adapter's items
 * around the current one, dragged and flung by touch and snapped to an item. Listeners hear of each
 * change of the current item and of the end of each scroll.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE = 5;

	private NumericWheelAdapter adapter;
	private int current;
	private float offset;
	private float lastY;
	private int lastScrollerY;
	private final View[] rows = new View[VISIBLE];
	private final ArrayList<WheelChangeListener> listeners = new ArrayList<WheelChangeListener>();
	private final Scroller scroller;
	private VelocityTracker velocity;
	private final Paint framePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		setBackgroundColor(0xFFF4F4F4);
		framePaint.setColor(0x300000F0);
	}

	/** Sets the adapter; the current item stays as it was. */
	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	/** Adds a listener. */
	public void addChangingListener(WheelChangeListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index outside the adapter's items, or a wheel without adapter, is ignored. The move is not animated. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getCount() || index == current)
			return;
		current = index;
		rebuild();
		notifyListeners();
	}

	private void notifyListeners() {
		for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(listeners))
			listener.onChanged(this, current);
	}

	// Rows hold the items current-2..current+2; rows past either end keep their height but stay hidden.
	private void rebuild() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0)
			return;
		for (int i = 0; i < VISIBLE; i++) {
			int index = current + i - VISIBLE / 2;
			boolean inside = index >= 0 && index < adapter.getCount();
			rows[i] = adapter.getItem(inside ? index : current, rows[i], this);
			rows[i].setVisibility(inside ? View.VISIBLE : View.INVISIBLE);
			addView(rows[i], new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int itemHeight() {
		View row = getChildAt(VISIBLE / 2);
		return row != null && row.getHeight() > 0 ? row.getHeight() : 40;
	}

	// Moves the rows by dy pixels, stepping the current item each half row; stops at either end.
	private void scrollRows(float dy) {
		int h = itemHeight();
		offset += dy;
		while (offset > h / 2f && current > 0) {
			offset -= h;
			current--;
			rebuild();
			notifyListeners();
		}
		while (offset < -h / 2f && adapter != null && current < adapter.getCount() - 1) {
			offset += h;
			current++;
			rebuild();
			notifyListeners();
		}
		offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
		scrollTo(0, Math.round(-offset));
	}

	private void endScroll() {
		offset = 0;
		scrollTo(0, 0);
		notifyListeners();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null)
			return false;
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		velocity.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(flingStep);
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollRows(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			int vy = (int) velocity.getYVelocity();
			velocity.recycle();
			velocity = null;
			if (Math.abs(vy) > 300) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
				post(flingStep);
			} else {
				endScroll();
			}
			break;
		}
		return true;
	}

	// One step of a fling, run again every 16 ms until the scroller stops.
	private final Runnable flingStep = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			scrollRows(scroller.getCurrY() - lastScrollerY);
			lastScrollerY = scroller.getCurrY();
			if (scroller.isFinished())
				endScroll();
			else
				postDelayed(this, 16);
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View middle = getChildAt(VISIBLE / 2);
		if (middle != null) {
			int top = getScrollY() + getPaddingTop() + itemHeight() * (VISIBLE / 2);
			canvas.drawRect(0, top, getWidth(), top + itemHeight(), framePaint);
		}
	}
}
