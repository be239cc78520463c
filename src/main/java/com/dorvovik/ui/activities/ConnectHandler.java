package com.dorvovik.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;

/**
 * Drives the connect screen: progress steps, outcomes and result codes.
 */
final class ConnectHandler extends Handler {
	final ConnectActivity activity;

	 ConnectHandler(ConnectActivity connectActivity) {
		this.activity = connectActivity;
	}

	public final void handleMessage(Message message) {
		ChartTradeMessage msg = new ChartTradeMessage(message);
		switch(msg.getArg()) {
		// Args 1, 5 and 3 resolve the attempt. Reconnecting while disconnected calls access$200
		// with false. Disconnected otherwise calls it with true. Only a live connection reaches
		// access$100.
		case 1:
		case 5:
		case 3:
			try {
				// Storage is flushed before the session state is read.
				this.activity.session.getStorage().flush();
				if (this.activity.session.reconnecting
						&& !this.activity.session.isConnected()) {
					ConnectActivity.access$200(this.activity, false, msg);
					// This break leaves the switch, so access$100 is skipped.
					break;
				}
				if (!this.activity.session.isConnected()) {
					ConnectActivity.access$200(this.activity, true, msg);
					break;
				}
				ConnectActivity.access$100(this.activity, msg);
			} catch (Exception e) {
			    Intent intent = new Intent(this.activity, MainActivity.class);
		        this.activity.startActivity(intent);
		        this.activity.finish();
			}
			break;
		case 6:
		case 7:
            activity.session.getStorage().flush();
            // State 1 takes the connected path. State 3 finishes with result 4. Any other state
            // leaves the screen open.
            if (activity.session.getState() == 1) {
                ConnectActivity.access$100(activity, msg);
            } else if (activity.session.getState() == 3) {
                activity.setResult(4);
                activity.finish();
            }
			break;
		case 16:
			// Result -1 is the only exit for arg 16.
			this.activity.setResult(-1);
			this.activity.finish();
			break;
						
		
		// Progress args do not follow the steps in order: 0→2, 2→3, 4→4, 8→5, 9→6, 10→7, 11→8,
		// 14→9, 15→10. The bar value equals the step, shown as "step of 10".
		case 0:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step2));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(2), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(2);
			break;
		case 2:
		    this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step3));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(3), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(3);
			break;
		case 4:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step4));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(4), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(4);
			break;
		case 8:
            this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step5));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(5), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(5);
			break;
		case 9:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step6));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(6), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(6);
			break;
		case 10:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step7));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(7), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(7);
			break;
		case 11:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step8));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(8), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(8);
			break;
		case 14:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step9));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(9), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(9);
			break;
		case 15:
			this.activity.statusText.setText(this.activity.getResources().getString(
					StringIds.connect_status_step10));
			this.activity.detailText.setText(this.activity.getResources().getString(
					StringIds.connect_progress_format,
					new Object[] { Integer.valueOf(10), Integer.valueOf(10) }));
			this.activity.progressBar.setProgress(10);
			break;
		case 30:
		    // Arg 30 finishes with result 0.
		    this.activity.setResult(0);
		    this.activity.finish();
		    break;
		}
		
	}
}
