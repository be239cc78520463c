/*
 * Finishes the demo registration activity when its dialog is cancelled. No result is set here.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class RegistrationCancelListener implements DialogInterface.OnCancelListener {
	final DemoRegistration registration;

	RegistrationCancelListener(DemoRegistration demoRegistration) {
		this.registration = demoRegistration;
	}

	public final void onCancel(DialogInterface dialog) {
		this.registration.finish();
	}
}
