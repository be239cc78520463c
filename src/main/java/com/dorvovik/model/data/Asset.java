/*
 * Holds one tradable symbol's settings: digit count, trade and profit modes, tick value,
 * multiplier, contract size, volume limits and two SymbolCode rates. Position.updateProfit reads
 * tickValue, multiplier and contractSize from the cached Asset for its symbol.
 */
package com.dorvovik.model.data;

public final class Asset
{
	public String profitCurrency;
	public int type;
	public String name;
	public String description;	
	public int groupId;
	public int digits;
	public int tradeMode;
	public int profitMode;
	public double tickValue;
	public double multiplier;
	public double contractSize;
	public int precision;
	public int minLot;
	public int executionMode;
	public double minVolume;
	public double maxVolume;
	public double volumeStep;
	/**
	 * Both rates stay null until a caller assigns them after construction.
	 */
	public SymbolCode primaryRate;
	public SymbolCode secondaryRate;
	
	/**
	 * Every field except profitCurrency starts at 0, "" or null.
	 */
	public Asset()
	{
		this.type=0;
		this.name="";	
		this.description="";	
		this.groupId=0;
		this.digits=0;
		this.tradeMode=0;
		this.profitMode=0;		
		this.precision=0;

		this.tickValue=0;
		this.multiplier=0;
		this.contractSize=0;

		this.minLot=0;	
		this.executionMode=0;	
		this.minVolume=0;	
		this.maxVolume=0;
		this.volumeStep=0;
		
		this.primaryRate = null;
		this.secondaryRate = null;
	}

	/**
	 * Prices with 3 or 5 digits end in a fractional pip.
	 */
	public final boolean hasFractionalPips() { return ((this.digits==3) || (this.digits==5)); }
}
