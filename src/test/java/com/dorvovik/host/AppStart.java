/*
 * Robolectric test that drives the app through Host for a set span of app time, checking every 250
 * ms and saving a picture whenever a different activity reaches the top.
 */
package com.dorvovik.host;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server, then runs the app from its launcher activity as the
 * host would for -Dhost.seconds (default 5) of the app's time, printing each screen as it opens and writing its
 * picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		StandIn.ensure();
		Host host = new Host(System.out);
		Activity shown = null;
		long seconds = Long.getLong("host.seconds", 5);
		host.launch();
		// With the default of 5 seconds, t runs from 0 to 5000 in 21 steps of 250 ms.
		for (long t = 0; t <= seconds * 1000; t += 250) {
			// shown holds the last activity pictured, so each new top screen is pictured once on
			// arrival.
			if (host.top() != shown && host.top() != null) {
				shown = host.top();
				host.run(0);
				System.out.println("picture: " + host.picture(shown.getClass().getSimpleName()));
			}
			host.until(() -> false, 0);
			host.run(250);
		}
	}
}
