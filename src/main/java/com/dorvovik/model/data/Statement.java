package com.dorvovik.model.data;

import java.util.Date;

/**
 * One trade or order record, open, pending or from the history; a plain holder of fields.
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
