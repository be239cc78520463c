/*
 * Drives the app's start flow through a Host that launches the first activity, lets simulated time
 * pass with run(ms) and presses back. Each of these calls returns the activity then on top, or
 * null once none is left. The tests check three things. The splash gives way to the login screen
 * after its delay, or at once on a tap, and back on it stops that timer. A saved login and the
 * server list reach the login form. A trace stored on an uncaught exception is shown as an HTML
 * report at the next start and deleted. The shared TradeClient instance carries the saved login
 * into the activities.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorvovik.host.Host;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.ViewIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void splashLeadsToMainScreenAndLoginWithServersAndSavedLogin() {
		// The login is stored in the shared TradeClient settings before launch, so the login
		// screen can only have it from there.
		TradeClient.getInstance().getSettings().setLogin("1001");
		Host host = new Host(System.out);
		assertTrue(host.launch() instanceof StartActivity);
		// At 1500 ms the splash is still on top, and 600 ms later the login screen is. The switch
		// therefore falls between 1500 and 2100 ms after launch.
		assertTrue(host.run(1500) instanceof StartActivity);
		Activity login = host.run(600);
		assertTrue(login instanceof LoginActivity);
		Spinner servers = (Spinner) login.findViewById(ViewIds.server_spinner);
		assertEquals(1, servers.getCount());
		assertEquals("Demo", servers.getSelectedItem().toString());
		assertEquals("1001", ((EditText) login.findViewById(ViewIds.login_edit)).getText().toString());
		// Back on the login screen leaves the main screen as well: the app ends.
		host.back();
		assertNull(host.top());
	}

	@Test
	public void tapLeavesSplashAtOnceAndBackCancelsTimer() {
		Host host = new Host(System.out);
		Activity splash = host.launch();
		// A click on the splash's root view skips the wait, so only 100 ms are needed before the
		// login screen is on top.
		splash.findViewById(ViewIds.splash_root).performClick();
		Activity login = host.run(100);
		assertTrue(login instanceof LoginActivity);
		// The timer no longer runs: no second main screen opens.
		assertEquals(login, host.run(2500));

		// A fresh Host checks the other way out: back on the splash must also stop its timer, so
		// nothing is on top even 3000 ms later.
		Host again = new Host(System.out);
		again.launch();
		again.back();
		assertNull(again.run(3000));
	}

	@Test
	public void crashTraceIsShownOnceThenDeleted() throws Exception {
		// A no-op handler goes in first. The handler fetched after launch must be one the app
		// installed, since the no-op one would leave no trace file behind.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> { });
		try {
			Host host = new Host(System.out);
			host.launch();
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("boom"));
			host.back();
		} finally {
			// Puts back the runner's own handler, so that later tests never meet the app's handler
			// or the no-op one.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		// The trace is looked for in the application's private files directory under the name
		// "stack.trace".
		File trace = RuntimeEnvironment.getApplication().getFileStreamPath("stack.trace");
		assertTrue(trace.exists());

		Host host = new Host(System.out);
		host.launch();
		Activity report = host.top();
		assertTrue(report instanceof HtmlActivity);
		// The file is gone as soon as the report is up, which is what keeps the report to a single
		// showing.
		assertFalse(trace.exists());
		// The WebView is the first child of the content frame, and Robolectric's shadow keeps the
		// HTML last passed to loadDataWithBaseURL.
		WebView page = (WebView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("java.lang.IllegalStateException: boom"));
		assertTrue(html.contains("--------- Stack trace ---------"));
		// Back closes the report and the start screen: the app ends, and no timer opens the main screen.
		host.back();
		assertNull(host.run(2500));

		// The same host launched again, with no trace left, shows the splash as usual.
		host.launch();
		assertTrue(host.top() instanceof StartActivity);
	}
}
