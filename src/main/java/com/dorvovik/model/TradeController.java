/*
 * Sends one trade request at a time over its own TradeConnection. It keeps the request's position,
 * instrument and mode for TradeMessageHandler, which reads them to word the replies it sends to
 * uiHandler.
 */
package com.dorvovik.model;

import android.os.Handler;

import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;

public final class TradeController {

	private Handler handler = new TradeMessageHandler(TradeController.this);

	Handler uiHandler;
	TradeConnection connection;
	Statement position;
	Asset instrument;
	/**
	 * Set by the handler when a step reply carried prices. While it is false, the next request
	 * first records the position's current price as the close price; it is cleared after every
	 * request.
	 */
	public boolean stepReceived;
	int mode;
	private ConnectionParams config;

	public TradeController(ConnectionParams config, Handler uiHandler) {
		this.config = config;
		this.uiHandler = uiHandler;
		connection = new TradeConnection(config.key, config.host,
				config.port);
		connection.addListener(handler);
	}

	public final void reset() {
		connection.sendTradeCancel();
	}

	public final void refresh(Statement position, Asset instrument, int mode) {
		refreshWithPrice(position, instrument, mode, -1);
	}

	public final void refreshWithPrice(Statement position, Asset instrument,
			int mode, double price) {
		// Waits for the previous exchange to finish before overwriting the fields that its replies
		// are read against.
		connection.waitUntilIdle();
		this.position = position;
		this.instrument = instrument;
		this.mode = mode;
		connection.start();
		connection.sendCredentials(config.login, config.password);
		if (!stepReceived) {
			TradeClient.getInstance().setClosePrice(position.currentPrice);
		}
		// mode 1 opens, 2 closes, 3 deletes and 4 modifies the position
		switch (this.mode) {
		case 1:
			if (this.instrument.executionMode == 2) {
				connection.sendMarketTrade(this.position);
			} else {
				connection.sendTrade(this.position);
			}
			break;
		case 2:
			if (this.instrument.executionMode == 2) {
				// A price of -1 or below means none was given and selects the variants without a
				// price; executionMode 2 selects the market variants.
				if (price > -1) {
					connection.sendMarketTradeClose(this.position, price);
				} else {
					connection.sendMarketClose(this.position);
				}
			} else {
				if (price > -1) {
					connection.sendTradeClose(this.position, price);
				} else {
					connection.sendTradeCloseRaw(this.position);
				}
			}
			break;
		case 3:
			connection.sendTradeDelete(this.position);
			break;
		case 4:
			connection.sendTradeUpdate(this.position);
			break;
		}
		stepReceived = false;
	}
}
