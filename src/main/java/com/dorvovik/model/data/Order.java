package com.dorvovik.model.data;

import java.util.Date;

/**
 * Plain holder of fields; filled starts false and the rest start null.
 */
public final class Order
{
	public String type;
	public String symbol;
	public String account;
	public String comment;
	public Date timestamp;
	public boolean filled=false;
}
