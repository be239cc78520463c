/*
 * Tracks one symbol's position: quantity per side, fills grouped by price, volume-weighted average
 * prices and a running profit. Fills arrive through addLongPrice or addShortPrice, and
 * updateAverages must run before updateProfit reads the averages. updateProfit takes the symbol's
 * quote and Asset from TradeClient's cache, and getLegRate converts through the leg symbols'
 * cached quotes.
 */
package com.dorvovik.model.data;

import android.util.Log;

import com.dorvovik.model.TradeClient;

import java.util.HashMap;
import java.util.Map;

public final class Position
{
	public double profit = 0.0;
	public String symbol;
	public double shortQty = 0.0;
	public double longQty = 0.0;
	public double costBasis = 0.0;
	public double marketValue = 0.0;
	public int openLong = 0;
	public int openShort = 0;
	public int lotCount;
	public double avgLongPrice = 0.0;
	public double avgShortPrice = 0.0;
	public int scale=0;
	public int profitMode=0;

	public static int LONG_SIDE=1;
	public static int SHORT_SIDE=2;
	
	public SymbolCode leftLeg = null;
	public SymbolCode rightLeg = null;

	/**
	 * Maps a Double price to the Double quantity summed at that price, so repeated fills at an
	 * equal price share one entry.
	 */
	public Map longPrices = new HashMap();
	public Map shortPrices = new HashMap();

	/**
	 * Prices seen at the last recalculation; because they start at 0, the first nonzero quote
	 * recalculates.
	 */
	public Double lastAsk = new Double(0);
	public Double lastBid = new Double(0);
	
	/**
	 * Builds a conversion factor from the legs' cached quotes, using the ask or the bid as isAsk
	 * says. It takes the left rate, inverted when the leg is compact, times the right rate, also
	 * inverted when compact. For example, a compact left leg with bid 1.25 and a plain right leg
	 * with bid 110 give 0.8 × 110 = 88. If the left leg is null, disabled, empty or has no cached
	 * quote, the result stays 1 and the right leg is never read.
	 */
	private double getLegRate(boolean isAsk)
	{
		double rate = 1;

		if((this.leftLeg != null)&&(!this.leftLeg.disabled))
		if(!this.leftLeg.isEmpty())
		{
			Quote hist = TradeClient.getInstance().getCache().getEntry(this.leftLeg.code);
			
			if(hist != null)
			{
				if(isAsk) rate *= Double.parseDouble(hist.ask);
				else rate *= Double.parseDouble(hist.bid);

				if(!this.leftLeg.isEmpty())
				{
					if(this.leftLeg.compact) rate = 1 / rate;
				}
				else rate = 1;

				if((this.rightLeg != null)&&(!this.rightLeg.disabled))
				if(!this.rightLeg.isEmpty())
				{
					hist = TradeClient.getInstance().getCache().getEntry(this.rightLeg.code);
					
					if(hist != null)
					{
						double rightRate = 1;
					
						if(isAsk) rightRate = Double.parseDouble(hist.ask);
						else rightRate = Double.parseDouble(hist.bid);

						if(this.rightLeg.compact) rate *= 1 / rightRate;
						else rate *= rightRate;
					}
				}
			}
		}
		return rate;
	}
	
	public final void updateAverages()
	{
		double[] longPos = new double[this.longPrices.size()];
		
		Double[] keysLong = new Double[this.longPrices.size()];
        keysLong = (Double[])this.longPrices.keySet().toArray(keysLong);
        
		double longQ = 0;
		double longP = 0;
		
		for(int j=0;j<this.longPrices.size();j++)
		{
			longPos[j] = keysLong[j].doubleValue()*((Double)longPrices.get(keysLong[j])).doubleValue();
        	
        	longP += longPos[j];
        	longQ += ((Double)this.longPrices.get(keysLong[j])).doubleValue();
		}
		
		// Example: fills {1.10: 2, 1.20: 1} give (2.20 + 1.20) / 3 = 1.1333; a zero total quantity
		// gives 0.
		if(longQ != 0) this.avgLongPrice = longP / longQ;
		else this.avgLongPrice = 0;
		
		double[] shortPos = new double[this.shortPrices.size()];
		
		Double[] keysShort = new Double[this.shortPrices.size()];
        keysShort = (Double[])this.shortPrices.keySet().toArray(keysShort);
        
        double shortQ=0;
		double shortP=0;
        
		for(int j=0;j<this.shortPrices.size();j++)
		{
			shortPos[j] = keysShort[j].doubleValue()*((Double)this.shortPrices.get(keysShort[j])).doubleValue();
	        shortP += shortPos[j];
	        
			shortQ += ((Double)this.shortPrices.get(keysShort[j])).doubleValue();
		}
		
		if(shortQ != 0) this.avgShortPrice = shortP / shortQ;
		else this.avgShortPrice = 0;
	}
	
	public final void addShortPrice(double price,double qty)
	{
		Double p = new Double(price);
		
		if(this.shortPrices.containsKey(p))
		{
			double newQty = ((Double)this.shortPrices.get(p)).doubleValue() + qty;
			this.shortPrices.put(p,new Double(newQty));
		}
		else this.shortPrices.put(p,new Double(qty));
	}
	
	public final void addLongPrice(double price,double qty)
	{
		Double p = new Double(price);
		
		if(this.longPrices.containsKey(p))
		{
			double newQty = ((Double)this.longPrices.get(p)).doubleValue() + qty;
			this.longPrices.put(p,new Double(newQty));
		}
		else this.longPrices.put(p,new Double(qty));
	}
	
	/**
	 * Without a cached quote or asset for the symbol the profit stays as it is. The quotes must
	 * parse as doubles.
	 */
	public final void updateProfit()
	{
		Quote hist = TradeClient.getInstance().getCache().getEntry(this.symbol);
		
		Asset a = TradeClient.getInstance().getCache().getItem(this.symbol);
		if((hist == null)||(a == null)) return;
      
		double ask = Double.parseDouble(hist.ask);
        double bid = Double.parseDouble(hist.bid);
        
        // Recalculates only when at least one quote side moved. It also skips when the ask is
        // unchanged and longQty is 0, or when the bid is unchanged and shortQty is 0.
        if(((ask != this.lastBid.doubleValue()) || (this.longQty != 0))
        &&((bid != this.lastAsk.doubleValue()) || (this.shortQty != 0))
        &&((ask != this.lastBid.doubleValue()) || (bid != this.lastAsk.doubleValue())))
        {
        	// lastAsk receives the bid and lastBid the ask, the pairing the test above compares
        	// against.
        	this.lastAsk = new Double(bid);
    	    this.lastBid = new Double(ask);
    	    
    	    double pointValue = a.tickValue;
    		double leftOriginalRate = this.getLegRate(false);
    		double rightOriginalRate = this.getLegRate(true);
    		
    		// longQty is priced at bid minus avgShortPrice with the bid-side rate, and shortQty at
    		// avgLongPrice minus ask with the ask-side rate.
    		double shortPL = Double.parseDouble(hist.bid) - this.avgShortPrice;
    		double longPL = this.avgLongPrice - Double.parseDouble(hist.ask);
    		
    		// Example for modes 0 and 1: longQty 2, bid 1.30, avgShortPrice 1.20, rate 1 and
    		// tickValue 10 give 2 × 0.10 × 10 = 2.0. Mode 2 scales by multiplier / contractSize
    		// instead, and any other mode leaves profit unchanged.
    		switch(this.profitMode)
    		{
    	    	case 1:
    	    	case 0:
    	    	{
    	    		this.profit = ((longQty*shortPL*leftOriginalRate)+(shortQty*longPL*rightOriginalRate))*pointValue;
    	    		break;
    	    	}
    	    	case 2:
    	    	{
    	    		double capMult = a.multiplier / a.contractSize;
    	    		this.profit = ((longQty*shortPL*leftOriginalRate)+(shortQty*longPL*rightOriginalRate)) * capMult;
    	    		break;
    	    	}
    		}
    		
    		Log.d("","profit");
        }
	}
}
