/*
 * Turns connection events for the TradeController into messages for its uiHandler. Args 1, 2 and 4
 * carry a failure that is passed on as an error. Arg 3 carries the fields of one server reply: the
 * first names the command and the second the outcome. Results are worded with the controller's
 * stored position and instrument. Every final outcome calls waitUntilIdle so the next request can
 * start; only the intermediate step status leaves the exchange running.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.format.UnixTime;
import com.dorvovik.model.message.ErrorMessage;
import com.dorvovik.model.message.SymbolRangeMessage;
import com.dorvovik.model.message.TextMessage;
import com.dorvovik.res.StringIds;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TradeMessageHandler extends Handler {

	final TradeController owner;

	TradeMessageHandler(TradeController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		ErrorMessage message = new ErrorMessage(msg);
		switch (message.getArg()) {
		case 1:
		case 2:
			owner.connection.waitUntilIdle();
			SymbolRangeMessage failure = new SymbolRangeMessage(1);
			failure.setError(message.getError());
			failure.send(owner.uiHandler);
			break;
		case 3:
			TextMessage msg3;
			String[] data = message.getArgs();
			if (data[0].equals("trade")) {
				if (data[1].equals("step")) {
					// Step replies carry the step position in data[2] and a status code in
					// data[3]; status 0 is ignored.
					int position = Integer.parseInt(data[2]);
					int status = Integer.parseInt(data[3]);
					// A 138 reply with seven fields carries two prices in data[4] and data[5]. An
					// open (mode 1) takes data[5] as the open price for order type 0 and data[4]
					// otherwise, and a close (mode 2) does the reverse. stepReceived keeps the
					// next request from overwriting this close price. Any other field count is
					// reported as an error.
					if (status == 138) {
						if (data.length == 7) {
							owner.stepReceived = true;
							if (owner.mode == 1) {
								owner.position.openPrice = (owner.position.orderType == 0 ? Double
										.parseDouble(data[5])
										: Double.parseDouble(data[4]));
							} else if (owner.mode == 2) {
								double closePrice = (owner.position.orderType == 0 ? Double
										.parseDouble(data[4])
										: Double.parseDouble(data[5]));
								TradeClient.getInstance().setClosePrice(closePrice);
							}
							String detail = ResourceStrings.getFormattedString(
									StringIds.tradePrices,
									NumberFormatter.format(
											Double.parseDouble(data[4]),
											owner.instrument.digits, false),
									NumberFormatter.format(
											Double.parseDouble(data[5]),
											owner.instrument.digits, false));
							msg3 = new TextMessage(3);
							msg3.setMessage(detail);
							msg3.send(owner.uiHandler);
							owner.connection.waitUntilIdle();
						} else {
							msg3 = new TextMessage(1);
							msg3.setError(ResourceStrings
									.getStatusMessage(status));
							msg3.send(owner.uiHandler);
							owner.connection.waitUntilIdle();
						}
					} else if (status == 144) {
						msg3 = new TextMessage(1);
						msg3.setError(ResourceStrings.getStatusMessage(status));
						msg3.send(owner.uiHandler);
						owner.connection.waitUntilIdle();
					} else if (status != 0) {
						// Status 136 or 6 is always an error, as is any status other than 142 at
						// step 0 or other than 143 at step 1. 142 at step 0, 143 at step 1 and any
						// status at other steps become a step status text, and the exchange
						// continues.
						if ((status != 142 && position == 0)
								|| (status != 143 && position == 1)
								|| status == 136 || status == 6) {
							msg3 = new TextMessage(1);
							msg3.setError(ResourceStrings.getStatusMessage(status));
							msg3.send(owner.uiHandler);
							owner.connection.waitUntilIdle();
						} else {
							String statusText = ResourceStrings.getFormattedString(
									StringIds.tradeStepStatus, position,
									ResourceStrings.getStatusMessage(status));
							msg3 = new TextMessage(2);
							msg3.setMessage(statusText);
							msg3.send(owner.uiHandler);
						}
					}
				} else if (data[1].equals("done")) {
					// Volume arrives in hundredths: 150 becomes 1.50 lots.
					String lots = NumberFormatter.format(Double
							.parseDouble(data[4]) / 100.0, 2, false);
					String price = NumberFormatter.format(Double
							.parseDouble(data[5]), owner.instrument.digits,
							false);
					// data[8] holds Unix seconds, formatted in the device's default time zone.
					Date t = UnixTime.fromUnixSeconds(Long
							.parseLong(data[8]));
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd.MM.yyyy HH:mm");
					String timestamp = sdf.format(t);
					String text = ResourceStrings.getFormattedString(
							StringIds.tradeOpenDone, data[2], ResourceStrings
									.getOrderTypeName(owner.position), lots,
							owner.position.symbol, price, timestamp);
					// Stop loss (data[6]) and take profit (data[7]) are appended only when
					// non-zero; a missing or unparsable field keeps the text built so far.
					try {
						if (Double.valueOf(data[6]).doubleValue() != 0.0) {
							text = String.format("%s, S/L: %s", text,
									NumberFormatter.format(Double.valueOf(
											data[6]).doubleValue(),
											owner.instrument.digits, false));
						}
						if (Double.valueOf(data[7]).doubleValue() != 0.0) {
							text = String.format("%s, T/P: %s", text,
									NumberFormatter.format(Double.valueOf(
											data[7]).doubleValue(),
											owner.instrument.digits, false));
						}
					} catch (Exception e) {
					}
					msg3 = new TextMessage(4);
					msg3.setMessage(text);
					msg3.send(owner.uiHandler);
					owner.connection.waitUntilIdle();
				} else if (data[1].equals("error")) {
					msg3 = new TextMessage(1);
					// Only a "send_login" detail gets the login wording.
					if (data.length > 2 && data[2].equals("send_login")) {
						msg3.setError(ResourceStrings.getFormattedString(
								StringIds.tradeLoginError, data[2]));
					} else {
						msg3.setError(ResourceStrings.getFormattedString(
								StringIds.tradeError, data[2]));
					}
					msg3.send(owner.uiHandler);
					owner.connection.waitUntilIdle();
				} else if (data[1].equals("busy")) {
					msg3 = new TextMessage(1);
					msg3.setError(ResourceStrings.getString(StringIds.tradeBusy));
					msg3.send(owner.uiHandler);
					owner.connection.waitUntilIdle();
				}
			} else if (data[0].equals("trade_cancel")) {
				// Only a "0" result is reported; other cancel replies are ignored.
				if (data[1].equals("0")) {
					msg3 = new TextMessage(4);
					msg3.setMessage(ResourceStrings.getString(StringIds.tradeCancelDone));
					msg3.send(owner.uiHandler);
					owner.connection.waitUntilIdle();
				}
			} else if (data[0].equals("trade_close")) {
				if (data[1].equals("done")) {
					String lots = NumberFormatter.format(Double
							.parseDouble(data[4]) / 100.0, 2, false);
					String price = NumberFormatter.format(Double
							.parseDouble(data[5]), owner.instrument.digits,
							false);
					// Close replies carry their time in data[7] rather than data[8].
					Date t = UnixTime.fromUnixSeconds(Long
							.parseLong(data[7]));
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd.MM.yyyy HH:mm");
					String closeTime = sdf.format(t);
					String text = ResourceStrings.getFormattedString(
							StringIds.tradeCloseDone, data[2], ResourceStrings
									.getOrderTypeName(owner.position), lots,
							owner.position.symbol, price, closeTime);
					msg3 = new TextMessage(4);
					msg3.setMessage(text);
					msg3.send(owner.uiHandler);
					owner.connection.waitUntilIdle();
				}
			} else if (data[0].equals("trade_delete")) {
				if (data[1].equals("done")) {
					// The ticket shown comes from the stored position, not from the reply.
					String text = ResourceStrings.getFormattedString(
							StringIds.tradeDeleteDone, owner.position.ticket);
					msg3 = new TextMessage(4);
					msg3.setMessage(text);
					msg3.send(owner.uiHandler);
					owner.connection.waitUntilIdle();
				}
			}
			break;
		case 4:
			owner.connection.waitUntilIdle();
			SymbolRangeMessage error = new SymbolRangeMessage(1);
			error.setError(message.getError());
			error.send(owner.uiHandler);
			break;
		}
	}
}
