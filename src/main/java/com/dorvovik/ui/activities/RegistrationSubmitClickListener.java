/*
 * The fetcher and dialog are stored on the registration, so RegistrationProgressCancelListener can
 * later stop the fetcher or wait on the connection. Replies reach RegistrationHandler, which is
 * tied back to this listener.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.SoapFetcher;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.MessageDialog;

/**
 * Submits the demo registration: validates, clears the cached server address and token, starts the fetch and shows a progress
 * dialog.
 */
final class RegistrationSubmitClickListener implements View.OnClickListener {
	final DemoRegistration registration;

	RegistrationSubmitClickListener(DemoRegistration demoRegistration) {
		this.registration = demoRegistration;
	}

	public final void onClick(View v) {
		if (this.registration.validateFields()) {
			this.registration.client.getSettings().clearCredentials();

			// The address is the value of the countries entry at the spinner's selected position.
			// LoginResultCancelListener later reads the same position.
			String address = this.registration.countries[
					registration.countrySpinner.getSelectedItemPosition()].value;
			this.registration.fetcher = new SoapFetcher(address,
					new RegistrationHandler(this));
			this.registration.dialog = new MessageDialog(this.registration);
			this.registration.dialog.setTitle(ResourceStrings.getString(StringIds.registration_dialog_title));
			this.registration.dialog.setMessage(ResourceStrings.getString(StringIds.registration_dialog_message));
			this.registration.dialog.setOkText(ResourceStrings.getString(StringIds.registration_dialog_button));
			this.registration.dialog.setOnCancelListener(new RegistrationProgressCancelListener(this));
			// The start mark is set before fetchAddress, and the handlers drop every message while
			// registrationState is 0.
			DemoRegistration.markRegistrationStarted(this.registration);
			this.registration.fetcher.fetchAddress(address);
			this.registration.dialog.show();
		}
	}
}
