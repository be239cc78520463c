/*
 * Adds a symbol, a range type and an add-bar flag under their own keys, kept apart from
 * chartSymbol and chartRangeType. The error overrides keep the "error" key, so both classes read
 * the same value. An unset flag reads false and an unset range type reads 0.
 */
package com.dorvovik.model.message;

import android.os.Message;

public final class SymbolRangeMessage extends ChartTradeMessage
{
	public SymbolRangeMessage(int arg) { super(arg); }
	
	public SymbolRangeMessage(Message msg) { super(msg); }
	
	public final void setRangeType(int rangeType) { this.getData().putInt("rangeType", rangeType); }
	
	@Override
	public final void setError(String error) { this.getData().putString("error", error); }
	
	public final void setAddBar(boolean addbar) { this.getData().putBoolean("addBar", addbar); }
	
	public final void setSymbol(String symbol) { this.getData().putString("symbol", symbol); }
	
	@Override
	public final String getError() { return this.getData().getString("error"); }
	
	public final String getSymbol() { return this.getData().getString("symbol"); }
	
	public final int getRangeType() { return this.getData().getInt("rangeType"); }
	
	public final boolean isAddBar() { return this.getData().getBoolean("addBar"); }
}
