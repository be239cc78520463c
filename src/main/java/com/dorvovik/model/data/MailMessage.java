/*
 * Describes one mail item by its type, symbol, account, comment, timestamp and read flag.
 */
package com.dorvovik.model.data;

import java.util.Date;

/**
 * Plain holder of fields; read starts false and the rest start null.
 */
public final class MailMessage
{
	public String type;
	public String symbol;
	public String account;
	public String comment;
	public Date timestamp;
	public boolean read=false;
}
