/*
 * Creates the shared TradeClient when the app starts and, on low memory, calls clearOthers on its
 * quote cache.
 */
package com.dorvovik.model;

import android.app.Application;

public class DorvovikApp extends Application {

	static public TradeClient core = null;
	
	@Override
	public void onCreate() {
		TradeClient.init(this);
		DorvovikApp.core = TradeClient.getInstance();
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		DataCache cache = core.getQuotes();
		if (cache != null) {
			cache.clearOthers();
		}
		super.onLowMemory();
	}
	
}
