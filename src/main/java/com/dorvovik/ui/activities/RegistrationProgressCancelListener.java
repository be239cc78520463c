/*
 * When the registration progress dialog is cancelled, this stops the fetcher and then waits for
 * the connection to go idle. Either step is skipped if its object is null.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class RegistrationProgressCancelListener implements
		DialogInterface.OnCancelListener {
	final RegistrationSubmitClickListener parent;

	RegistrationProgressCancelListener(RegistrationSubmitClickListener registrationSubmitClickListener) {
		this.parent = registrationSubmitClickListener;
	}

	public final void onCancel(DialogInterface dialog) {
		if (this.parent.registration.fetcher != null)
			this.parent.registration.fetcher.stop();
		if (this.parent.registration.connection != null)
			this.parent.registration.connection.waitUntilIdle();
	}
}
