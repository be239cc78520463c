/*
 * Drives the demo-account form end to end through Host. Each test opens the form from the login
 * screen with form() and fills it through field() and select(), which walk the children of the
 * form layout. It then submits and reads the outcome from one of three places: the latest dialog,
 * the latest log entry under the C0- tag, or the error texts on the fields. The first test carries
 * the login and password from the success dialog back to the login screen and logs in with them.
 * The Cyrillic test decodes the request as sent, and the last test checks that failed checks keep
 * the form open.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvovik.host.Host;
import com.dorvovik.host.StandIn;
import com.dorvovik.res.ViewIds;

import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoRegistrationTest {
	/**
	 * Recreated before every test, after StandIn.ensure(), so no test reuses another's screens.
	 */
	private Host host;

	@Before
	public void start() throws Exception {
		StandIn.ensure();
		host = new Host(System.out);
	}

	/** Opens the form through "Open demo account" on the login screen. */
	private DemoRegistration form() {
		host.launch();
		Activity login = host.run(2100);
		login.findViewById(ViewIds.demo_button).performClick();
		// The click starts the form, and host.run(100) returns whichever activity is on top
		// afterwards, which the next line checks.
		Activity form = host.run(100);
		assertTrue(String.valueOf(form), form instanceof DemoRegistration);
		return (DemoRegistration) form;
	}

	/** The form's text input with this hint (labels of mandatory fields end in "*"). */
	private static EditText field(Activity form, String hint) {
		ViewGroup fields = form.findViewById(ViewIds.formLayout);
		for (int i = 0; i < fields.getChildCount(); i++) {
			View child = fields.getChildAt(i);
			// The hint must match exactly, so "Name*" and "Name" are different fields. A view with
			// no hint becomes the string "null" and matches no label.
			if (child instanceof EditText && hint.equals(String.valueOf(((EditText) child).getHint())))
				return (EditText) child;
		}
		// Failing here makes a changed label show up as a missing field rather than as a
		// NullPointerException later on.
		throw new AssertionError("no field " + hint);
	}

	/** The form's index-th select (0 account type, 1 leverage). */
	private static Spinner select(Activity form, int index) {
		ViewGroup fields = form.findViewById(ViewIds.formLayout);
		int seen = 0;
		// seen counts only spinners and is compared before it is incremented, so index 1 is the
		// second spinner in layout order, however many text fields lie between.
		for (int i = 0; i < fields.getChildCount(); i++)
			if (fields.getChildAt(i) instanceof Spinner && seen++ == index)
				return (Spinner) fields.getChildAt(i);
		throw new AssertionError("no select " + index);
	}

	private void fill(Activity form, String email) {
		field(form, "Name*").setText("Test Trader");
		field(form, "Country*").setText("Testland");
		field(form, "City*").setText("Testville");
		field(form, "Phone*").setText("12345");
		field(form, "E-mail*").setText(email);
		field(form, "Deposit*").setText("5000");
		((Spinner) form.findViewById(ViewIds.countrySpinner)).setSelection(1);
		// The host runs once after the country selection and again after the two selects, so each
		// selection is processed before the next step.
		host.run(100);
		select(form, 0).setSelection(1);
		select(form, 1).setSelection(2);
		host.run(100);
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null while no dialog has been shown yet, so the polling lambdas can call it
		// without a null check.
		return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void registersOnStandInAndLogsInWithNewAccount() {
		DemoRegistration form = form();
		fill(form, "test.trader@example.com");
		form.findViewById(ViewIds.submitButton).performClick();
		// Waits, within host.until's limit of 20, for the latest dialog to carry this title.
		assertTrue(host.until(() -> "Demo account opened".equals(dialogText(ViewIds.title)), 20));
		String message = dialogText(ViewIds.message);
		// The login is taken up to the first whitespace and the password to the end of its line.
		// Both need a newline after them, so a message that put either one last would fail find().
		Matcher login = Pattern.compile("Login: (\\S+)\n").matcher(message);
		Matcher password = Pattern.compile("Password: (.+)\n").matcher(message);
		assertTrue(message, login.find() && password.find());
		// The e-mail is the last line of the message, with no newline after it.
		assertTrue(message, message.endsWith("E-mail: test.trader@example.com"));

		ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
		Activity screen = host.run(100);
		assertTrue(screen instanceof LoginActivity);
		// group(1) is valid here only because find() succeeded in the assertion above.
		assertEquals(login.group(1), ((EditText) screen.findViewById(ViewIds.login_edit)).getText().toString());
		assertEquals(password.group(1), ((EditText) screen.findViewById(ViewIds.password_edit)).getText().toString());
		assertEquals("Demo", ((Spinner) screen.findViewById(ViewIds.server_spinner)).getSelectedItem().toString());
		screen.findViewById(ViewIds.login_button).performClick();
		// The login counts as done only once the tab screen is on top and has created its current
		// tab's activity.
		assertTrue(host.until(() -> host.top() instanceof TabActivity
				&& ((TabActivity) host.top()).getCurrentActivity() != null, 20));
	}

	@Test
	public void cyrillicFieldsReachTheServerAsTyped() throws Exception {
		DemoRegistration form = form();
		fill(form, "city.trader@example.com");
		// These overwrite the Latin values that fill() entered, so only the country and city
		// differ from the first test.
		field(form, "Country*").setText("Россия");
		field(form, "City*").setText("Москва");
		form.findViewById(ViewIds.submitButton).performClick();
		assertTrue(host.until(() -> "Demo account opened".equals(dialogText(ViewIds.title)), 20));
		// C0|name|group|country|state|city|...: each field the Base64 of its Cp1251 bytes.
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("C0-");
		// split takes a regex, hence the escaped bar. In the field order the comment above shows,
		// index 3 is the country and index 5 is the city.
		String[] fields = sent.get(sent.size() - 1).msg.split("\\|");
		// The text decoded from these bytes with Cp1251 must equal what was typed, so any other
		// encoding on the sending side fails here.
		assertEquals("Россия", new String(Base64.getDecoder().decode(fields[3]), "Cp1251"));
		assertEquals("Москва", new String(Base64.getDecoder().decode(fields[5]), "Cp1251"));
	}

	@Test
	public void missingFieldsAndBadEmailShowErrors() {
		DemoRegistration form = form();
		View submit = form.findViewById(ViewIds.submitButton);
		// Submitting the empty form sets errors on the fields instead of sending anything.
		submit.performClick();
		assertEquals("This field is required", String.valueOf(field(form, "Name*").getError()));
		assertEquals("This field is required", String.valueOf(field(form, "Deposit*").getError()));
		// A select shows its error on its selected item view, which is why that view is cast to
		// TextView.
		assertEquals("This field is required", String.valueOf(((TextView) select(form, 0).getSelectedView()).getError()));
		assertEquals("Please select a server", String.valueOf(((TextView)
				((Spinner) form.findViewById(ViewIds.countrySpinner)).getSelectedView()).getError()));
		// Optional fields are shown without "*" and not checked.
		assertNull(field(form, "State").getError());

		// With every field now filled, only the e-mail check can fail.
		fill(form, "Not An Email");
		submit.performClick();
		assertEquals("Invalid e-mail address", String.valueOf(field(form, "E-mail*").getError()));
		// No dialog at all means nothing was sent, and the form is still the top screen.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(form, host.top());
	}
}
