/*
 * Dispatches messages for the chart screen by wrapping each in a ChartTradeMessage and switching
 * on its arg code. The codes close the activity, report a chart load or update, show an error, or
 * add or remove a trade drawing before redrawing the chart. Unlisted codes are ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.model.message.SymbolRangeMessage;

final class ChartHandler extends Handler {
	final  ChartActivity activity;

	ChartHandler(ChartActivity chartActivity) {
		this.activity = chartActivity;
	}

	public final void handleMessage(Message message) {
		ChartTradeMessage msg = new ChartTradeMessage(message);
		SymbolRangeMessage smsg;
		String symbol;
		int range;
		switch (msg.getArg()) {
		case 7:
			this.activity.finish();
			break;
		
		// Hands the chart symbol and range type to ChartActivity.onChartLoaded.
		case 22:
			symbol = msg.getChartSymbol();
			range = msg.getChartRangeType();

			this.activity.onChartLoaded(symbol, range);
			break;
		case 21:
			this.activity.showMessage(msg.getError());
			break;
		case 12:
			// payload is "id|state|openPrice"
			String s1 = msg.getTradeMessage();
			if (s1 != null) {
				String[] ss = s1.split("\\|");
				if (ss.length == 3) {
					// For example "5|1|1.2345" adds drawing 5 with state 1 at price 1.2345. A
					// payload that does not split into exactly three fields adds nothing.
					int id = Integer.parseInt(ss[0]);
					int state = Integer.parseInt(ss[1]);
					double openPrice = Double.parseDouble(ss[2]);
					this.activity.chart.addDrawing(id, state, openPrice);
				}
			}
			// The chart is redrawn whether or not a trade was set.
			this.activity.chart.invalidateChart();
			break;
		case 13:
			s1 = msg.getTradeMessage();
			if (s1 != null) {
				// The payload here is a bare id, such as "5", which removes drawing 5.
				int id = Integer.parseInt(s1);
				this.activity.chart.removeDrawing(id);
			}
			this.activity.chart.invalidateChart();
			break;
		case 23:
			// The same Message is read again as a SymbolRangeMessage, which also carries the
			// add-bar flag.
			smsg = new SymbolRangeMessage(message);
			this.activity.onChartUpdated(smsg.getChartSymbol(),
					smsg.getChartRangeType(), smsg.isAddBar());
			break;

		}
	}
}
