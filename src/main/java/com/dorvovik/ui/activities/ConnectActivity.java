/*
 * Connection screen that starts the TradeClient connection and shows its progress. onCreate builds
 * a ProgressBarView that drives the connection animation, starts the step text at 1 of 10,
 * registers a ConnectHandler under toString() and connects in non-secure mode. reconnect retries
 * with a chosen secure flag, or shows an error dialog when no server group is set. onDestroy
 * removes the handler under the same key.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvovik.model.TradeClient;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.dialogs.MessageDialog;
import com.dorvovik.ui.stuff.ProgressBarView;

public class ConnectActivity extends Activity {
	TradeClient dataStore;
	ProgressBarView loadingView;
	TextView messageView;
	TextView countView;

	/**
	 * Started for result with request code 4, which the caller's onActivityResult receives.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ConnectActivity.class);
		activity.startActivityForResult(intent, 4);
	}

	void showError(ChartTradeMessage message) {
		MessageDialog dialog;
		// When hosted inside a parent activity, the dialog uses the parent as its context. A null
		// or empty error text is replaced by the default error string.
		if (getParent() != null) {
			dialog = new MessageDialog((Activity) getParent());
		} else {
			dialog = new MessageDialog(this);
		}
		dialog.setTitle(getResources().getString(StringIds.connectErrorTitle));
		String error = message.getError();
		if (error == null || error.length() == 0)
			error = getResources().getString(StringIds.connectErrorDefault);
		dialog.setMessage(error);
		dialog.setOnCancelListener(new ConnectCancelListener(this));
		dialog.show();
	}

	void reconnect(boolean secure, ChartTradeMessage message) {
		// With no server group in settings there is nothing to reconnect to, so the message's
		// error is shown instead.
		if (dataStore.getSettings().getServerGroup() == null) {
			showError(message);
		} else {
			dataStore.setSecure(secure);
			// Clears usedSavedResults on the singleton, then registers the handler again before
			// connecting.
			TradeClient.initAndGetInstance(this).usedSavedResults = false;
			dataStore = TradeClient.initAndGetInstance(this);
			dataStore.addHandler(toString(), handler);
			dataStore.connect();
		}
	}

	Handler handler = new ConnectHandler(this);

	@Override
	public void onBackPressed() {
		// Logs out only while progress is below 9. super is never called, so Back never closes
		// this screen directly.
		int progress = loadingView.getCurrentValue();
		if (progress < 9) {
			dataStore.logout();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			setContentView(LayoutIds2.connectActivity);
			loadingView = new ProgressBarView(this);			
			loadingView.setBackgroundColor(Color.TRANSPARENT);
			((RelativeLayout) findViewById(ViewIds.connectLayout)).addView(loadingView);
			ImageView image = (ImageView) findViewById(ViewIds.connectAnimation);
			image.setBackgroundResource(DrawableIds.connectAnimation);
			final AnimationDrawable animation = (AnimationDrawable) image
					.getBackground();
			loadingView.setAnimation(animation);
			messageView = ((TextView) findViewById(ViewIds.connectMessage));
			countView = ((TextView) findViewById(ViewIds.connectStep));
			messageView.setText(getResources().getString(StringIds.connectingMessage));
			// Step text starts at 1 of 10, matching the progress view's initial value set below.
			countView.setText(getResources().getString(StringIds.connectStepFormat, 1, 10));
			loadingView.setCurrentValue(1);
			dataStore = TradeClient.initAndGetInstance(this);
			dataStore.setSecure(false);
			dataStore.addHandler(toString(), handler);
			dataStore.connect();
		} catch (Exception ex) {
			Intent intent = new Intent(ConnectActivity.this,MainActivity.class);
    		startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		TradeClient.initAndGetInstance(this).removeHandler(toString());
		super.onDestroy();
	}
}
