/*
 * Routes registration status messages to DemoRegistration by arg code: submit, warning, status,
 * result, info or waiting. Messages are dropped while registrationState, read under the
 * registration's lock, is 0. Unknown codes are ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ErrorMessage;

final class RegistrationStatusHandler extends Handler {
	final DemoRegistration registration;

	RegistrationStatusHandler(DemoRegistration demoRegistration) {
		this.registration = demoRegistration;
	}

	public final void handleMessage(Message message) {
		synchronized (this.registration.lock) {
			if (this.registration.registrationState == 0) {
				return;
			}
		}

		ErrorMessage msg = new ErrorMessage(message);
		switch (msg.getArg()) {
		case 0:
			this.registration.submitRegistration();
			break;
		case 1:
			registration.showWarning(msg.getError());
			break;
		case 2:
			registration.showStatus(msg.getError());
			break;
		case 3:
			// Code 3 passes the message's whole argument set rather than a single error text.
			registration.handleRegistrationResult(msg.getArgs());
			break;
		case 4:
			registration.showInfo(msg.getError());
			break;
		case 5:
			registration.showWaiting();
			break;
		}
	}
}
