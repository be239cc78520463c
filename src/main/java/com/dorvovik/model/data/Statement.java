package com.dorvovik.model.data;

import java.util.Date;

/**
 * Plain holder of fields; there is no check that the balances and totals agree.
 */
public final class Statement
{
	public int ticket;
	public int openFlag;
	public int sequence;
	public String period;
	public Date startDate;
	public Date endDate;
	public int orderType;
	public String symbol;
	public double volume;
	public double openPrice;
	public double currentPrice;
	public double stopLoss;
	public double takeProfit;
	public double fees;
	public double interest;
	public double profit;
	public String openPriceText;
	public String closePriceText;
}
