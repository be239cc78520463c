/*
 * Checks how the connect screen's handler reacts to each kind of session message by calling it
 * directly with hand-built messages and reading texts, progress, dialogs and result codes. screen
 * builds a ConnectActivity, disconnects the shared TradeClient so its own attempt sends nothing
 * more, then sets the private state field by reflection, since the outcome of a message depends on
 * it. broadcast skips the looper, so each message is handled at once, and result asserts the
 * screen is finishing before it reads the code.
 */
package com.dorvovik.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.dorvovik.model.TradeClient;
import com.dorvovik.res.ViewIds;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The connect screen's outcome for each broadcast of the session. */
@RunWith(RobolectricTestRunner.class)
public class ConnectHandlerTest {

	/** Opens the connect screen, stops its own attempt and puts the session in the given state. */
	private static ConnectActivity screen(int state) throws Exception {
		ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		TradeClient.getInstance().disconnect();
		// Runs the main-looper work queued by disconnect before the state is forced, so that work
		// cannot overwrite it.
		shadowOf(Looper.getMainLooper()).idle();
		Field field = TradeClient.class.getDeclaredField("state");
		field.setAccessible(true);
		field.setInt(TradeClient.getInstance(), state);
		return screen;
	}

	private static void broadcast(ConnectActivity screen, int arg, String error) {
		Message message = Message.obtain();
		// arg1 carries the event code; the error text goes into the bundle only when given.
		message.arg1 = arg;
		if (error != null)
			message.getData().putString("error", error);
		screen.handler.handleMessage(message);
	}

	private static int result(Activity screen) {
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getResultCode();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void progressStepsAndBack() throws Exception {
		ConnectActivity screen = screen(1);
		// Event 0 shows the first step's text as step 2 of 10.
		broadcast(screen, 0, null);
		assertEquals("Server address received", screen.messageView.getText().toString());
		assertEquals("Step 2 of 10", screen.countView.getText().toString());
		broadcast(screen, 8, null);
		// Event 8 sets the progress bar to 5.
		assertEquals(5, screen.loadingView.getCurrentValue());
		// Back below step 9 logs out, which ends the screen with result 0.
		screen.onBackPressed();
		assertEquals(0, TradeClient.getInstance().getState());
		// The logout's result only lands once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_CANCELED, result(screen));

		screen = screen(1);
		// Events 14 and 15 bring the count to step 10 of 10.
		broadcast(screen, 14, null);
		broadcast(screen, 15, null);
		assertEquals("Step 10 of 10", screen.countView.getText().toString());
		// From step 9 on, Back is ignored.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		broadcast(screen, 16, null);
		// Event 16 ends the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, result(screen));
	}

	@Test
	public void failuresShowErrorDialogOrEndScreen() throws Exception {
		// A fatal error while connecting (state 1), e.g. a refused login, shows its text; OK gives result 3.
		ConnectActivity screen = screen(1);
		broadcast(screen, 6, "refused");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Connection error", text(dialog, ViewIds.title));
		assertEquals("refused", text(dialog, ViewIds.message));
		dialog.findViewById(ViewIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, result(screen));

		// An error without text, with no backup server to retry on, shows the default text.
		screen = screen(1);
		// An empty error text counts as none and falls back to the default message.
		broadcast(screen, 5, "");
		assertEquals("Could not connect to the server", text(ShadowDialog.getLatestDialog(), ViewIds.message));

		// The connection closed while reconnecting (state 3) ends the screen with result 4.
		screen = screen(3);
		broadcast(screen, 7, null);
		assertEquals(4, result(screen));

		screen = screen(1);
		// Event 30 ends the screen with RESULT_CANCELED.
		broadcast(screen, 30, null);
		assertEquals(Activity.RESULT_CANCELED, result(screen));
	}
}
