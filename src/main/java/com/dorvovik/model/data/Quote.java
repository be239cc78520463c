/*
 * Holds a symbol's last bid, ask, direction, day range and time in public fields.
 */
package com.dorvovik.model.data;

import java.util.Date;

/**
 * Last quote of a symbol; prices and the day range are kept as the server's text.
 */
public final class Quote implements Cloneable
{
	public String symbol;
	public String bid;
	public String ask;
	// 1 when the price went up, 0 otherwise
	public int side;
	public String lowValue;
	public String highValue;
	public Date time;

	public final Object clone()
	{
		// super.clone makes a shallow copy, so the clone shares the same Date object for time.
		try { return super.clone(); }
		catch(CloneNotSupportedException e) { throw new AssertionError(e); }
	}
}
