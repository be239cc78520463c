/*
 * When the connect dialog is cancelled, this sets result code 3 for the caller and finishes the
 * connect activity.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class ConnectCancelListener implements
		DialogInterface.OnCancelListener {
	final ConnectActivity activity;

	ConnectCancelListener(ConnectActivity connectActivity) {
		this.activity = connectActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		this.activity.setResult(3);
		this.activity.finish();
	}
}
