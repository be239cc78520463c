/*
 * When the registration result dialog is cancelled, this returns the login, password and chosen
 * server to the caller as RESULT_OK extras and finishes the registration activity.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginResultCancelListener implements DialogInterface.OnCancelListener {
	final  DemoRegistration registration;
	private final String login;
	private final String password;

	LoginResultCancelListener(DemoRegistration registration, String username, String password) {
		this.registration = registration;
		this.login = username;
		this.password = password;
	}

	public final void onCancel(DialogInterface dialog) {
		Intent intent = new Intent();
		// Extra keys are the package name plus ".login", ".password" and ".server". The server
		// value is the toString of the countries entry at the spinner's selected position.
		intent.putExtra(
				this.registration.getApplicationContext().getPackageName() + ".login",
				this.login).putExtra(
				this.registration.getApplicationContext().getPackageName() + ".password",
				this.password).putExtra(
				this.registration.getApplicationContext().getPackageName() + ".server",
				this.registration.countries[this.registration.countrySpinner
						.getSelectedItemPosition()].toString());
		this.registration.setResult(Activity.RESULT_OK, intent);
		this.registration.finish();
	}
}
