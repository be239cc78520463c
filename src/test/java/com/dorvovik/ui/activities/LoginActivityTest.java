/*
 * Runs the login screen through Host. loginScreen() launches the app and returns the login screen,
 * and type() fills both fields. restart() finishes every screen before launching again, so only
 * saved settings carry over between runs. The tests follow a login through the connect screen to
 * the tab screen, a refused password back to the login screen, the field checks and button
 * enabling, the remember-password box and the saved accounts list. TradeClient's state is expected
 * to be 2 after a login and 0 after a failed one.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvovik.host.Host;
import com.dorvovik.host.StandIn;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Host host;

	@Before
	public void start() throws Exception {
		StandIn.ensure();
		host = new Host(System.out);
	}

	/** Starts the app and waits out the splash: the login screen over the main screen. */
	private Activity loginScreen() {
		host.launch();
		Activity login = host.run(2100);
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		return login;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, String login, String password) {
		((EditText) screen.findViewById(ViewIds.login_edit)).setText(login);
		((EditText) screen.findViewById(ViewIds.password_edit)).setText(password);
	}

	/** Ends the app as the system would and starts it again. */
	private Activity restart() {
		// Finishing the top screen and running the host brings up the screen below it, until no
		// screen is left.
		while (host.top() != null) {
			host.top().finish();
			host.run(100);
		}
		return loginScreen();
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(ViewIds.toast_text)).getText().toString();
	}

	@Test
	public void logInStepsThroughConnectScreenToRates() {
		Activity login = loginScreen();
		type(login, "1001", "demo123");
		login.findViewById(ViewIds.login_button).performClick();
		// host.run(1) returns as soon as the connect screen is on top, so the listener below is
		// attached before most steps have passed.
		Activity connect = host.run(1);
		assertTrue(connect instanceof ConnectActivity);
		List<String> steps = new ArrayList<>();
		((TextView) connect.findViewById(ViewIds.connectStep)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				steps.add(s.toString());
			}
		});
		assertTrue(host.until(() -> host.top() instanceof TabActivity, 20));
		// The steps up to 10 follow one by one (the first ones may pass while the screen opens).
		assertTrue(steps.toString(), steps.size() >= 6);
		for (int i = 0; i < steps.size(); i++)
			assertEquals("Step " + (i + 11 - steps.size()) + " of 10", steps.get(i));
		TabActivity main = (TabActivity) host.top();
		assertEquals("rates", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof AllRatesActivity);
		// State 2 holds once the rates tab is shown.
		assertEquals(2, TradeClient.getInstance().getState());
	}

	@Test
	public void wrongPasswordShowsConnectErrorThenLoginScreen() {
		Activity login = loginScreen();
		type(login, "1001", "nope");
		login.findViewById(ViewIds.login_button).performClick();
		// The error dialog appears while the connect screen is still on top.
		assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(), 20));
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(host.top() instanceof ConnectActivity);
		assertEquals("Connection error", ((TextView) error.findViewById(ViewIds.title)).getText().toString());
		assertEquals("Authorization failed: wrong login or password.",
				((TextView) error.findViewById(ViewIds.message)).getText().toString());
		error.findViewById(ViewIds.okButton).performClick();
		Activity again = host.run(100);
		assertTrue(again instanceof LoginActivity);
		// The state is back to 0 after the failed attempt.
		assertEquals(0, TradeClient.getInstance().getState());
	}

	@Test
	public void emptyLoginOrPasswordShowsErrorAndStays() {
		Activity login = loginScreen();
		EditText loginEdit = login.findViewById(ViewIds.login_edit);
		EditText passwordEdit = login.findViewById(ViewIds.password_edit);
		View button = login.findViewById(ViewIds.login_button);
		// The button starts out enabled, so the empty-field errors come from the click itself.
		assertTrue(button.isEnabled());
		button.performClick();
		assertEquals("Please enter your login", String.valueOf(loginEdit.getError()));
		loginEdit.setText("1001");
		button.performClick();
		assertEquals("Please enter your password", String.valueOf(passwordEdit.getError()));
		// Focus moves to the field that failed the check.
		assertTrue(passwordEdit.hasFocus());
		// Running the host changes nothing: the same screen stays on top.
		assertEquals(login, host.run(100));
		// After an edit the button is enabled only while both fields hold more than blanks.
		passwordEdit.setText("  ");
		assertFalse(button.isEnabled());
		passwordEdit.setText("x");
		assertTrue(button.isEnabled());
		loginEdit.setText("");
		assertFalse(button.isEnabled());
	}

	@Test
	public void rememberPasswordSavesOrForgetsIt() {
		Activity login = loginScreen();
		CheckBox remember = login.findViewById(ViewIds.remember_password);
		assertFalse(remember.isChecked());
		// Each tap on the box announces its new meaning in a toast.
		remember.performClick();
		assertEquals("Password will be saved", toast());
		type(login, "1001", "demo123");
		login.findViewById(ViewIds.login_button).performClick();
		assertTrue(host.until(() -> host.top() instanceof TabActivity, 20));

		// After a restart the login and password come back, and the box is still checked.
		login = restart();
		assertEquals("1001", text(login, ViewIds.login_edit));
		assertEquals("demo123", text(login, ViewIds.password_edit));
		remember = login.findViewById(ViewIds.remember_password);
		assertTrue(remember.isChecked());
		remember.performClick();
		assertEquals("Password will not be saved", toast());

		// Unchecking the box drops the saved password but keeps the login.
		login = restart();
		assertEquals("1001", text(login, ViewIds.login_edit));
		assertEquals("", text(login, ViewIds.password_edit));
		assertFalse(((CheckBox) login.findViewById(ViewIds.remember_password)).isChecked());
	}

	@Test
	public void savedAccountsListPickAndRemove() {
		Activity login = loginScreen();
		// The saved accounts button is hidden while no account is saved.
		assertEquals(View.INVISIBLE, login.findViewById(ViewIds.saved_accounts_button).getVisibility());
		type(login, "1002", "secret42");
		login.findViewById(ViewIds.login_button).performClick();
		assertTrue(host.until(() -> host.top() instanceof TabActivity, 20));

		login = restart();
		// Both fields are cleared so the row pick below can be seen filling the login.
		type(login, "", "");
		View accounts = login.findViewById(ViewIds.saved_accounts_button);
		assertEquals(View.VISIBLE, accounts.getVisibility());
		accounts.performClick();
		Activity list = host.run(100);
		assertTrue(list instanceof AccountListActivity);
		ListView rows = ((AccountListActivity) list).getListView();
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("1002", text(row, ViewIds.nameView));
		assertEquals("Demo", text(row, ViewIds.valueView));
		// Picking a row closes the list and puts that row's login on the login screen.
		rows.performItemClick(row, 0, 0);
		assertEquals(login, host.run(100));
		assertEquals("1002", text(login, ViewIds.login_edit));

		accounts.performClick();
		list = host.run(100);
		rows = ((AccountListActivity) list).getListView();
		// The row's remove button takes the entry out of the adapter and out of the saved settings
		// together.
		rows.getAdapter().getView(0, null, rows).findViewById(ViewIds.removeButton).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, TradeClient.getInstance().getSettings().getEntries().size());
		host.back();
		assertEquals(login, host.top());
		// Back on the login screen the button is hidden again, because the list is now empty.
		assertEquals(View.INVISIBLE, accounts.getVisibility());
	}
}
