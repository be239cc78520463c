/*
 * Checks the history period picker by starting it with dateFrom and dateTo extras in milliseconds,
 * tapping OK and reading the result it finishes with. confirm() runs TradeClient.init and builds a
 * fresh activity on every call. day() gives each date a time of 15:30, so the test can see the
 * start moved back to midnight and the end moved forward to the next midnight.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.ViewIds;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The period picker: whole days from the first day's start to the last day's end; a start after the end is refused. */
@RunWith(RobolectricTestRunner.class)
public class HistorySelectPeriodActivityTest {
	private static Date day(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// c.clear() drops the seconds and milliseconds of the current time, so each date is exact
		// to the minute.
		c.set(year, month, day, 15, 30);
		return c.getTime();
	}

	private static Activity confirm(Date from, Date to) {
		TradeClient.init(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistorySelectPeriodActivity.class)
				.putExtra("dateFrom", from.getTime()).putExtra("dateTo", to.getTime());
		Activity picker = Robolectric.buildActivity(HistorySelectPeriodActivity.class, intent).setup().get();
		picker.findViewById(ViewIds.ok_button).performClick();
		return picker;
	}

	@Test
	public void periodChecks() {
		Activity picker = confirm(day(2025, Calendar.FEBRUARY, 27), day(2025, Calendar.FEBRUARY, 28));
		// OK is laid out inside the default screen.
		View ok = picker.findViewById(ViewIds.ok_button);
		int[] at = new int[2];
		ok.getLocationInWindow(at);
		// The bottom edge of OK, measured from the top of the window, must not pass the height of
		// the decor view.
		assertTrue(ok.getHeight() > 0 && at[1] + ok.getHeight() <= picker.getWindow().getDecorView().getHeight());
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// Worked number: 15 h 30 min is 930 minutes, or 55,800,000 ms, so subtracting it from the
		// 15:30 time gives the start of that same day.
		assertEquals(day(2025, Calendar.FEBRUARY, 27).getTime() - (15 * 60 + 30) * 60000L,
				HistorySelectPeriodActivity.getDateFrom(result).getTime());
		// The end is the start of the day after the last chosen day: that day at 15:30 minus the
		// same 55,800,000 ms.
		assertEquals(day(2025, Calendar.MARCH, 1).getTime() - (15 * 60 + 30) * 60000L,
				HistorySelectPeriodActivity.getDateTo(result).getTime());

		// One day is a whole day.
		assertTrue(confirm(day(2024, Calendar.DECEMBER, 31), day(2024, Calendar.DECEMBER, 31)).isFinishing());

		// A start one day after the end is refused.
		picker = confirm(day(2025, Calendar.MARCH, 1), day(2025, Calendar.FEBRUARY, 28));
		// A refused period leaves the picker open and reports the refusal as a toast.
		assertFalse(picker.isFinishing());
		assertEquals("The start date is after the end date", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(ViewIds.toast_text)).getText().toString());
	}
}
