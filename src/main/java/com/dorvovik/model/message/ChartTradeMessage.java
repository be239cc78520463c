/*
 * Carries chart and trade data under separate Bundle keys: an error, a chart symbol and range
 * type, a news body and a trade message. Getters return null, or 0 for the range type, when a key
 * was never set. setError and getError are not final, so SymbolRangeMessage overrides them with
 * the same key.
 */
package com.dorvovik.model.message;

import android.os.Message;

public class ChartTradeMessage extends BaseMessage
{
	public ChartTradeMessage(int arg) { super(arg); }
	
	public ChartTradeMessage(Message msg) { super(msg); }
	
	public void setError(String error) { this.getData().putString("error", error); }
	
	public final void setChartRangeType(int rangeType) { this.getData().putInt("chartRangeType", rangeType); }
	
	public String getError() { return this.getData().getString("error"); }
	
	public final void setNewsBody(String body) { this.getData().putString("newsBody", body);}
	
	public final void setChartSymbol(String symbol) { this.getData().putString("chartSymbol", symbol); }
	
	public final void setTradeMessage(String message) { this.getData().putString("tradeMessage", message); }
	
	public final String getNewsBody() { return this.getData().getString("newsBody"); }
	
	public final String getChartSymbol() { return this.getData().getString("chartSymbol"); }
	
	public final int getChartRangeType() { return this.getData().getInt("chartRangeType"); }
	
	public final String getTradeMessage() { return this.getData().getString("tradeMessage"); }
}
