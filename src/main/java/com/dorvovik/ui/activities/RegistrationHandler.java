/*
 * Handles replies to the registration fetch. Codes 0 and 2 pass the result text to
 * DemoRegistration, codes 1 and 3 show the error text, and other codes are ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ResultMessage;

final class RegistrationHandler extends Handler {
	final RegistrationSubmitClickListener parent;

	RegistrationHandler(RegistrationSubmitClickListener s) {
		this.parent = s;
	}

	public final void handleMessage(Message message) {
		// The state is read under the registration's lock. While it is 0, each message is dropped
		// before it is parsed.
		synchronized (parent.registration.lock) {
			if (parent.registration.registrationState == 0)
				return;
		}

		ResultMessage msg = new ResultMessage(message);
		switch (msg.getArg()) {
		case 0:
			DemoRegistration.onServerAddressReceived(parent.registration, msg.getResult());
			break;
		case 1:
			parent.registration.showError(msg.getError());
			break;
		case 2:
			DemoRegistration.onKeyReceived(parent.registration, msg.getResult());
			break;
		case 3:
			parent.registration.showErrorMessage(msg.getError());
			break;
		}
	}
}
