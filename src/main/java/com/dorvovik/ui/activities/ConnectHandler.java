/*
 * Drives the connect screen from messages posted during a connection attempt. Each Message is
 * wrapped in a ChartTradeMessage and switched on its arg. Progress codes update the status text,
 * the step counter and the loading view. Failure codes clear stored credentials and then
 * reconnect, show an error or finish. Codes 16 and 30 set the activity result and finish. Unlisted
 * codes are ignored.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;

final class ConnectHandler extends Handler {
	final ConnectActivity activity;

	 ConnectHandler(ConnectActivity connectActivity) {
		this.activity = connectActivity;
	}

	public final void handleMessage(Message message) {
		ChartTradeMessage msg = new ChartTradeMessage(message);
		// Progress args map to steps out of 10 as 0→2, 2→3, 4→4, 8→5, 9→6, 10→7, 11→8, 14→9 and
		// 15→10. No arg shows step 1.
		switch(msg.getArg()) {
		// Args 1, 5 and 3 resolve the attempt. Reconnecting while disconnected calls reconnect
		// with false. Disconnected otherwise calls it with true. Only a live connection reaches
		// showError.
		case 1:
		case 5:
		case 3:
			try {
				// The cached server address and token are cleared before the session state is read.
				this.activity.dataStore.getSettings().clearCredentials();
				if (this.activity.dataStore.isSecure()
						&& !this.activity.dataStore.usedSavedResults) {
					this.activity.reconnect(false, msg);
					// This break leaves the switch, so showError is skipped.
					break;
				}
				if (!this.activity.dataStore.usedSavedResults) {
					this.activity.reconnect(true, msg);
					break;
				}
				// showError runs only when usedSavedResults is true, whatever isSecure returns.
				this.activity.showError(msg);
			} catch (Exception e) {
			    // Any exception in this block, whether from the data store, reconnect or
			    // showError, abandons the connect screen and starts MainActivity instead.
			    Intent intent = new Intent(this.activity, MainActivity.class);
		        this.activity.startActivity(intent);
		        this.activity.finish();
			}
			break;
		case 6:
		case 7:
            // Args 6 and 7 also clear credentials first. State 1 shows the error, state 3 finishes
            // with result 4, and any other state leaves the screen open unchanged.
            activity.dataStore.getSettings().clearCredentials();
            if (activity.dataStore.getState() == 1) {
                activity.showError(msg);
            } else if (activity.dataStore.getState() == 3) {
                activity.setResult(4);
                activity.finish();
            }
			break;
		case 16:
			// RESULT_OK is the only exit for arg 16.
			this.activity.setResult(Activity.RESULT_OK);
			this.activity.finish();
			break;
						
		
		case 0:
			// Each progress step sets three views together: the step message, a counter formatted
			// from the step and the total 10, and the loading view.
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step2));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(2), Integer.valueOf(10) }));
			// The loading view value always equals the step number shown in the counter, here 2.
			this.activity.loadingView.setCurrentValue(2);
			break;
		case 2:
		    this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step3));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(3), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(3);
			break;
		case 4:
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step4));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(4), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(4);
			break;
		case 8:
            this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step5));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(5), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(5);
			break;
		case 9:
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step6));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(6), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(6);
			break;
		case 10:
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step7));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(7), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(7);
			break;
		case 11:
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step8));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(8), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(8);
			break;
		case 14:
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step9));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(9), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(9);
			break;
		case 15:
			this.activity.messageView.setText(this.activity.getResources().getString(
					StringIds.connect_status_step10));
			this.activity.countView.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(10), Integer.valueOf(10) }));
			this.activity.loadingView.setCurrentValue(10);
			break;
		case 30:
		    // Arg 30 finishes with RESULT_CANCELED.
		    this.activity.setResult(Activity.RESULT_CANCELED);
		    this.activity.finish();
		    break;
		}
		
	}
}
