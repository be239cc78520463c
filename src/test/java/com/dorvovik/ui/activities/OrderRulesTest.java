/*
 * Tests the order screens' helper rules directly on activities that Robolectric builds without
 * starting them, setting their instrument, order and field members by hand. lots() gives an asset
 * with a 0.1 step and a volume range of 0.25 to 5. The picker tests start PickerActivity with
 * digits, ext, value and nonZero extras and read each wheel's middle row through wheels(). They
 * then turn wheels with turn() and compare the result with formattedValue.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvovik.R;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Statement;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the order screens rest on: volume snapping, field checks, the picker's split and join of a value. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

	private static Asset lots() {
		Asset asset = new Asset();
		asset.volumeStep = 0.1;
		asset.minVolume = 0.25;
		asset.maxVolume = 5;
		return asset;
	}

	@Test
	public void volumeSnapsToStepWithinMinAndMax() {
		InstantOrderActivity instant = Robolectric.buildActivity(InstantOrderActivity.class).get();
		instant.instrument = lots();
		PendingOrderActivity pending = Robolectric.buildActivity(PendingOrderActivity.class).get();
		pending.instrument = lots();
		// Each pair is the input, then the expected result. 1.37 goes down to 1.3, so the step is
		// applied downward and not to the nearest value. 0.05 is below the 0.25 minimum and goes
		// up to 0.3, the first step above it. 0.3 stays as it is, and 7.77 is capped at 5.
		for (double[] c : new double[][] { { 1.37, 1.3 }, { 0.05, 0.3 }, { 0.3, 0.3 }, { 7.77, 5 } }) {
			// Both screens must agree, one through normalizePrice and the other through
			// roundPrice.
			assertEquals(c[1], instant.normalizePrice(c[0]), 1e-9);
			assertEquals(c[1], pending.roundPrice(c[0]), 1e-9);
		}
		// A minimum with no exact binary form (0.29) still snaps to the step just above it.
		instant.instrument.minVolume = pending.instrument.minVolume = 0.29;
		assertEquals(0.3, instant.normalizePrice(0.05), 1e-9);
		assertEquals(0.3, pending.roundPrice(0.05), 1e-9);
		// Closing: never more than the position's volume.
		EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class).get();
		edit.instrument = lots();
		edit.order = new Statement();
		edit.order.volume = 0.8;
		// 0.55 goes down to 0.5, 1.37 is capped at the position's 0.8, and 0.01 rises to 0.3, the
		// first step at or above the 0.25 minimum.
		assertEquals(0.5, EditOrderActivity.normalizeVolume(edit, 0.55), 1e-9);
		assertEquals(0.8, EditOrderActivity.normalizeVolume(edit, 1.37), 1e-9);
		assertEquals(0.3, EditOrderActivity.normalizeVolume(edit, 0.01), 1e-9);
		edit.instrument.minVolume = 0.29;
		assertEquals(0.3, EditOrderActivity.normalizeVolume(edit, 0.01), 1e-9);
	}

	@Test
	public void fieldChecks() {
		InstantOrderActivity instant = Robolectric.buildActivity(InstantOrderActivity.class).get();
		instant.instrument = lots();
		// The field is attached by hand because the activity was built without its layout.
		instant.volumeEdit = new EditText(instant);
		EditText field = instant.volumeEdit;
		// The volume blocks a send when zero or off the step (then it is put on the step).
		field.setText("0");
		// A true result blocks the send. That is the case for zero, and for 1.37, which is
		// rewritten on the step as 1.30 with two decimals. The rewritten value then gives false,
		// and so does text that is not a number, which validateAmount handles below.
		assertTrue(instant.normalizeAmountInput());
		field.setText("1.37");
		assertTrue(instant.normalizeAmountInput());
		assertEquals("1.30", field.getText().toString());
		assertFalse(instant.normalizeAmountInput());
		field.setText("x");
		assertFalse(instant.normalizeAmountInput());
		// Volume, S/L and T/P: a number, zero or more.
		for (String bad : new String[] { "", "-1", "x" }) {
			field.setText(bad);
			assertFalse(bad, instant.validateAmount(field));
		}
		field.setText("0");
		// Zero passes as a valid amount.
		assertTrue(instant.validateAmount(field));
		assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
		// The pending entry price and an edited price must be above zero; S/L and T/P may be zero.
		PendingOrderActivity pending = Robolectric.buildActivity(PendingOrderActivity.class).get();
		field = new EditText(pending);
		field.setText("0");
		// Zero fails the required check but passes the optional one.
		assertFalse(PendingOrderActivity.validateRequired(pending, field));
		assertTrue(PendingOrderActivity.validateOptional(pending, field));
		EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class).get();
		// The edit screen's price and stop-level checks follow the same split: zero fails as a
		// price but is allowed as a stop level.
		assertFalse(EditOrderActivity.isValidPrice(edit, field));
		assertTrue(EditOrderActivity.isValidStopLevel(edit, field));
		field.setText("-0.5");
		assertFalse(EditOrderActivity.isValidStopLevel(edit, field));
	}

	private static PickerActivity picker(int digits, boolean ext, double value, boolean nonZero) {
		TradeClient.init(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerActivity.class)
				.putExtra("symDigits", digits).putExtra("isExt", ext).putExtra("field", "Price")
				.putExtra("value", value).putExtra("nonZeroValue", nonZero);
		return Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
	}

	/** The middle row of each wheel left in the picker, joined by "|". */
	private static String wheels(PickerActivity picker) {
		ViewGroup wheels = picker.findViewById(R.id.wheel_container);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < wheels.getChildCount(); i++)
			shown.append(i > 0 ? "|" : "").append(((TextView) ((ViewGroup) wheels.getChildAt(i)).getChildAt(2)).getText());
		return shown.toString();
	}

	private static void turn(PickerActivity picker, int wheel, int steps) {
		WheelView view = picker.findViewById(wheel);
		// The new item is the current one plus steps, so negative steps turn the wheel down.
		view.setCurrentItem(view.getCurrentItem() + steps);
	}

	@Test
	public void pickerSplitsAndJoinsValue() {
		// Five digits with a fractional pip: whole, two pairs of decimals and the last digit.
		PickerActivity p = picker(5, true, 1.08512, true);
		// 1.08512 with five digits and ext splits as 1., 08, 51 and 2.
		assertEquals("1.|08|51|2", wheels(p));
		// The first pair up one turns 08 into 09, and the last digit down three turns 2 into 9
		// with no carry into 51, which gives 1.09519.
		turn(p, R.id.wheel_decimals_1, 1);
		turn(p, R.id.wheel_decimals_3, -3);
		assertEquals("1.09519", p.formattedValue);
		// Reset goes back to the value it was opened with when that may not be zero (an edited price).
		p.findViewById(R.id.picker_reset_button).performClick();
		assertEquals("1.|08|51|2", wheels(p));
		assertEquals("1.08512", p.formattedValue);

		p = picker(4, false, 1.2345, false);
		// Four digits without ext give two pairs and no lone digit.
		assertEquals("1.|23|45", wheels(p));
		// 45 turned up 60 wraps past 99 to 05, which gives 1.2305 with no carry into 23.
		turn(p, R.id.wheel_decimals_2, 60);
		assertEquals("1.2305", p.formattedValue);
		p.findViewById(R.id.picker_reset_button).performClick();
		// Opened with nonZero false, reset goes to zero, shown with four decimals.
		assertEquals("0.0000", p.formattedValue);

		p = picker(3, true, 29.415, false);
		// Three digits with ext give one pair and a lone last digit. Turning the whole-number
		// wheel down one takes 29 to 28.
		assertEquals("29.|41|5", wheels(p));
		turn(p, R.id.wheel_integer, -1);
		assertEquals("28.415", p.formattedValue);

		p = picker(2, false, 2338.5, false);
		// Two digits give a single pair, so 2338.5 shows its fraction as 50.
		assertEquals("2338.|50", wheels(p));
		p = picker(1, false, 18420.0, false);
		assertEquals("18420.|0", wheels(p));
		turn(p, R.id.wheel_decimals_1, 7);
		// One digit gives a single decimal wheel: 0 turned up 7 gives 18420.7.
		assertEquals("18420.7", p.formattedValue);
		// No digits: above 99 the hundreds and the last two digits have a wheel each.
		p = picker(0, false, 150, false);
		// 150 splits as 1 and 50, and the second wheel up five gives 155. 42 is below 100 and
		// takes one wheel, while 114 splits as 1 and 14.
		assertEquals("1|50", wheels(p));
		turn(p, R.id.wheel_decimals_1, 5);
		assertEquals("155", p.formattedValue);
		assertEquals("42", wheels(picker(0, false, 42, false)));
		assertEquals("1|14", wheels(picker(0, false, 114, false)));
	}
}
