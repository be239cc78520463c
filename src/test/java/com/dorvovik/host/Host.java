/*
 * Test-side handling of activities in place of the system: a stack of Screen records, each holding
 * its Robolectric controller, starting intent and caller, is kept in step with what the app asks.
 * open builds and sets up a new top screen, pausing the one below. settle drains started intents
 * and tears down finishing screens, delivering their results. run advances the main looper in 100
 * ms slices with a settle after each, and until adds real waits for background threads.
 */
package com.dorvovik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part under Robolectric, as the system does on a device: starts the launcher activity through the
 * launcher intent of the manifest, lets the main looper's time pass so timers fire, builds each activity the app
 * starts on top of the one that started it, and hands a finished activity's result back to its caller.
 */
public final class Host {
	/**
	 * The application whose shadow records activities started through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stack of open screens with the top at the head, where peek and push work.
	 */
	private final Deque<Screen> screens = new ArrayDeque<>();
	private final PrintStream log;
	/**
	 * Counts pictures taken, so file names get rising two-digit prefixes.
	 */
	private int pictures;

	/**
	 * What settle needs to close a screen: its controller, the intent that started it for the
	 * result, and the caller to deliver to, null for the launcher start.
	 */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Activity caller;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
			this.controller = controller;
			this.intent = intent;
			this.caller = caller;
		}
	}

	public Host(PrintStream log) {
		this.log = log;
		// Tab activities start through the activity thread, which needs its system context as on a device.
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
	}

	/** Starts the app as the launcher does. */
	public Activity launch() {
		// Resolves the manifest's launcher activity; open needs the intent to carry a component.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(intent, null);
		// Settles so that activities started during the first screen's setup are stacked too.
		settle();
		return top();
	}

	/**
	 * Starts the app and logs in through its login screen with the stand-in's account; returns the main screen
	 * once its first tab shows the rates.
	 */
	public android.app.TabActivity login(String login, String password) throws Exception {
		StandIn.ensure();
		launch();
		// Gives the first screen 2.5 s of app time before the login fields are looked up on the
		// top screen.
		run(2500);
		Activity screen = top();
		((android.widget.EditText) screen.findViewById(com.dorvovik.res.ViewIds.login_edit)).setText(login);
		((android.widget.EditText) screen.findViewById(com.dorvovik.res.ViewIds.password_edit)).setText(password);
		screen.findViewById(com.dorvovik.res.ViewIds.login_button).performClick();
		// Waits up to 30 s of real time for a TabActivity on top whose current tab is already
		// built.
		if (!until(() -> top() instanceof android.app.TabActivity
				&& ((android.app.TabActivity) top()).getCurrentActivity() != null, 30))
			throw new AssertionError("no main screen after login; top: " + top());
		return (android.app.TabActivity) top();
	}

	public Activity top() {
		// null when no screen is open, as after the last one finishes.
		return screens.isEmpty() ? null : screens.peek().controller.get();
	}

	/** Lets ms of the app's time pass, opening and closing screens as the app asks. */
	public Activity run(long ms) {
		// Slices of at most 100 ms: for ms = 250 it idles 100, 100 and 50, settling after each so
		// screens opened or closed by timers are handled between slices.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
			settle();
		}
		return top();
	}

	/** Runs the app, giving its network threads real time, until the condition holds or seconds pass. */
	public boolean until(BooleanSupplier condition, int seconds) {
		// Wall-clock deadline; each pass still advances the looper by 100 ms, and the 20 ms sleep
		// lets other threads progress.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			run(100);
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait and reports false without a last check.
				return false;
			}
		}
		// Checked once more after the deadline; with seconds 0 the loop never runs and this is the
		// only check.
		return condition.getAsBoolean();
	}

	/** Presses Back on the top screen; the key goes to its focused view, as on a device. */
	public Activity back() {
		// Down, then up, as a real key press arrives; the 100 ms run then settles what Back
		// caused, such as a finish.
		top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
				android.view.KeyEvent.KEYCODE_BACK));
		return run(100);
	}

	/** Writes the top screen's picture to target/screens/ and returns the file. */
	public File picture(String name) throws Exception {
		View view = top().getWindow().getDecorView();
		// At least 1 by 1, since createBitmap rejects a zero width or height, as with a view not
		// yet laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Named like 01-Name.png under build.dir, default target, then screens; the counter keeps
		// repeated screens apart.
		File file = new File(System.getProperty("build.dir", "target") + "/screens",
				String.format("%02d-%s.png", ++pictures, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private void open(Intent intent, Activity caller) {
		try {
			// The class comes from the intent's component; settle passes only intents that have
			// one.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Screen screen = new Screen(Robolectric.buildActivity(type, intent), intent, caller);
			// The old top is paused only when it is not finishing; a finishing one is torn down by
			// settle instead.
			if (!screens.isEmpty() && !top().isFinishing())
				screens.peek().controller.pause();
			// Pushed before setup, so top() already returns the new activity while its creation
			// runs and starts others.
			screens.push(screen);
			screen.controller.setup();
			log.println("screen: " + type.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void settle() {
		// Repeats until a pass neither opens nor closes anything, since each change can cause
		// further starts or finishes.
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// The caller is the activity RealTabs noted as starting an equal intent, else the
				// current top.
				open(next, RealTabs.starters.getOrDefault(new Intent.FilterComparison(next), top()));
				changed = true;
			}
			// Walks a copy because screens are removed inside the loop.
			for (Screen screen : screens.toArray(new Screen[0])) {
				Activity activity = screen.controller.get();
				// isDestroyed keeps an activity from being torn down twice.
				if (activity.isFinishing() && !activity.isDestroyed()) {
					screens.remove(screen);
					screen.controller.pause().stop().destroy();
					log.println("closed: " + activity.getClass().getSimpleName());
					// The result goes back only to a caller still alive; the launcher screen has
					// none.
					if (screen.caller != null && !screen.caller.isDestroyed())
						shadowOf(screen.caller).receiveResult(screen.intent,
								shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					// The new top is resumed, as when returning to it on a device.
					if (!screens.isEmpty())
						screens.peek().controller.resume();
					changed = true;
				}
			}
		}
	}
}
